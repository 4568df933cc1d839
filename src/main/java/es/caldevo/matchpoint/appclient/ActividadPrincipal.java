package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The screen after sign-in (extra "esHome"): the centre and the signed-in member, or a guest. A
 * notification's or link's extras (messagetype, idPartida, ...) arrive with its intent.
 */
public class ActividadPrincipal extends Activity
{
	/** The tab the home opens on; a new sign-in starts again on the first. */
	private static int idTabBar = 0;

	public static void resetIdTabBar()
	{
		idTabBar = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(Config.GetTema());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ventana_principal);
		Utils.cambiarColorStatusBar(this, Utils.obtenerColorPrincipal(this));

		((TextView) findViewById(R.id.principal_textViewCentro)).setText(Config.GetNombreCentro());
		TextView textViewSocio = findViewById(R.id.principal_textViewSocio);
		if (DatosSesion.GetTipoAutentificacion() == 1) textViewSocio.setText(R.string.principalTextoInvitado);
		else textViewSocio.setText(DatosSesion.GetNombreUsuarioSeleccionado());
	}
}
