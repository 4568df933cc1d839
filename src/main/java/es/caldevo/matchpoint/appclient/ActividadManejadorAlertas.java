package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a pushed alert (FcmBroadcastReceiver builds its intent): hands the push's data (extra
 * "intent": appguid, messagetype, messagecontent, idPartida, titulo, ...) and its own extras on to
 * ActividadLogin, with the centre's guid as "guid". The login signs in to that centre and passes
 * them on to ActividadPrincipal.
 */
public class ActividadManejadorAlertas extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent login = new Intent(this, ActividadLogin.class);
		Intent alerta = getIntent().getParcelableExtra("intent");
		if (alerta != null && alerta.getExtras() != null)
			login.putExtras(alerta.getExtras());
		if (login.hasExtra("appguid"))
			login.putExtra("guid", login.getStringExtra("appguid").toLowerCase());

		Bundle propios = getIntent().getExtras();
		if (propios != null)
		{
			propios.remove("intent");
			login.putExtras(propios);
		}
		startActivity(login);
		finish();
	}
}
