/*
 * Routes a tapped alert, either straight back to the open match screen or through the sign-in with
 * the push's data copied into the extras.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a pushed alert (FcmBroadcastReceiver builds its intent): hands the push's data (extra
 * "intent": appguid, messagetype, messagecontent, idPartida, titulo, ...) and its own extras on to
 * ActividadLogin, with the centre's guid as "guid". The login signs in to that centre and passes
 * them on to ActividadPrincipal. A match chat's push that the receiver hands on at once (its match
 * screen is on top) goes straight to that screen, which loads the new messages.
 */
public class ActividadManejadorAlertas extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent alerta = getIntent().getParcelableExtra("intent");
		// The direct route needs all three conditions: the launch carried
		// FLAG_ACTIVITY_SINGLE_TOP, there is a push intent, and it is a match chat. CLEAR_TOP with
		// SINGLE_TOP then reuses the match screen already in the task instead of stacking a new
		// one.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && alerta != null
				&& "notificacionchatpartida".equals(alerta.getStringExtra("messagetype")))
		{
			startActivity(ActividadPrincipal.intentPartidaNotificada(this, alerta).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
			return;
		}

		Intent login = new Intent(this, ActividadLogin.class);
		if (alerta != null && alerta.getExtras() != null)
			login.putExtras(alerta.getExtras());
		// Only when the push carries appguid; a lower-cased copy goes in as guid, and appguid
		// itself stays as it was received.
		if (login.hasExtra("appguid"))
			login.putExtra("guid", login.getStringExtra("appguid").toLowerCase());

		Bundle propios = getIntent().getExtras();
		if (propios != null)
		{
			// The nested push intent is dropped before copying so it is not passed along. This
			// screen's own extras are put after the push's, so when a key clashes the own value
			// wins.
			propios.remove("intent");
			login.putExtras(propios);
		}
		startActivity(login);
		finish();
	}
}
