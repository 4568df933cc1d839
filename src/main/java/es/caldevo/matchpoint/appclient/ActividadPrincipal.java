package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaTrasLogin.AlertaTrasLogin;
import es.caldevo.matchpoint.library.MatrizEnlacesBloqueHorizontal;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroListadoEnlaceMenuPrincipal;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The screen after sign-in (extra "esHome"): the centre and the signed-in member, or a guest. A
 * notification's or link's extras (messagetype, idPartida, ...) arrive with its intent. A member
 * gets a block of links, one for each profile section the centre offers, each opening the profile
 * on it. With the extra "cerrarSesion" (the account was deleted) the session ends and the
 * sign-in screen comes back.
 */
public class ActividadPrincipal extends Activity
{
	/** The tab the home opens on; a new sign-in starts again on the first. */
	private static int idTabBar = 0;

	/** The home open now, whose profile tab the profile screen refreshes. */
	private static WeakReference<ActividadPrincipal> abierta = new WeakReference<>(null);

	public static void resetIdTabBar()
	{
		idTabBar = 0;
	}

	public static ActividadPrincipal ObtenerAbierta()
	{
		return abierta.get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(Config.GetTema());
		super.onCreate(savedInstanceState);

		if (getIntent().getBooleanExtra("cerrarSesion", false))
		{
			DatosSesion.iniciarDatosSesion("", "", 0, 0, "");
			startActivity(new Intent(this, ActividadLogin.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
			return;
		}

		setContentView(R.layout.ventana_principal);
		Utils.cambiarColorStatusBar(this, Utils.obtenerColorPrincipal(this));
		abierta = new WeakReference<>(this);

		((TextView) findViewById(R.id.principal_textViewCentro)).setText(Config.GetNombreCentro());
		MostrarSocioSeleccionado();
		if (DatosSesion.GetTipoAutentificacion() != 1 && !DatosSesion.GetCodCliente().isEmpty())
			cargarEnlacesPerfil();
		if (DatosSesion.GetAlertaTrasLoginPendiente())
			mostrarAlertaTrasLogin();
	}

	/** The centre's after-login notice, once after each sign-in, when the centre has one. */
	private void mostrarAlertaTrasLogin()
	{
		DatosSesion.SetAlertaTrasLoginPendiente(false);
		if (!Utils.StringIsNullOrEmpty(DatosSesion.GetTextoAlertaTrasLogin()))
			new AlertaTrasLogin(DatosSesion.GetTextoAlertaTrasLogin(), getString(R.string.textoBotonOk), getString(R.string.alertaTextoCerrar),
					DatosSesion.GetIdImagenAlertaTrasLogin(), this, null);
	}

	/** The selected member's name and photo (the profile tab); a guest has neither. */
	public void MostrarSocioSeleccionado()
	{
		TextView textViewSocio = findViewById(R.id.principal_textViewSocio);
		ImageView imageViewSocio = findViewById(R.id.principal_imageViewSocio);
		if (DatosSesion.GetTipoAutentificacion() == 1)
		{
			textViewSocio.setText(R.string.principalTextoInvitado);
			imageViewSocio.setVisibility(View.GONE);
			return;
		}
		textViewSocio.setText(DatosSesion.GetNombreUsuarioSeleccionado());
		imageViewSocio.setImageBitmap(Utils.ObtenerAvatar(this, DatosSesion.GetNombreUsuarioSeleccionado()));
		if (DatosSesion.GetImagenIdClienteSeleccionado() > 0)
			Utils.DescargarImagen(imageViewSocio, DatosSesion.GetImagenIdClienteSeleccionado(), this);
	}

	/** The profile tab: a member opens the profile on its menu of sections. */
	public void buttonPerfil_Click(View view)
	{
		if (DatosSesion.GetTipoAutentificacion() != 1 && !DatosSesion.GetCodCliente().isEmpty())
			startActivity(new Intent(this, ActividadPerfil.class));
	}

	/** One link for each profile section the centre's configuration offers, by the extra that opens it. */
	private void cargarEnlacesPerfil()
	{
		final List<RegistroListadoEnlaceMenuPrincipal> enlaces = new ArrayList<>();
		enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "Perfil"));
		if (DatosSesion.GetDisponibleControlSaldo() || DatosSesion.GetDisponibleRecargaSaldo())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "saldo"));
		if (DatosSesion.GetDisponibleControlBonos())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "bonos"));
		if (DatosSesion.GetDisponibleControlCuotas())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "cuotas"));
		if (DatosSesion.GetDisponiblePerfilSeccionNiveles())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "niveles"));
		if (DatosSesion.GetdisponibleTarjetas())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "wallet"));

		RecyclerView recyclerView = findViewById(R.id.principal_recyclerViewEnlaces);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setAdapter(new MatrizEnlacesBloqueHorizontal(this, enlaces, new MatrizEnlacesBloqueHorizontal.OnItemClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
				startActivity(new Intent(ActividadPrincipal.this, ActividadPerfil.class).putExtra(enlaces.get(position).getTipo(), true));
			}
		}));
		recyclerView.setVisibility(View.VISIBLE);
	}
}
