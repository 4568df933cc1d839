package es.caldevo.matchpoint.appclient;

import android.app.Activity;

/** Another member's public profile (opened from the match screen with idCliente). Completed by a later issue. */
public class ActividadPerfilPublico extends Activity {
}
