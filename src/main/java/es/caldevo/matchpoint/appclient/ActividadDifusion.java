package es.caldevo.matchpoint.appclient;

import android.app.Activity;

/** Sharing a match with contacts, groups or chats (opened from the match screen with idPartida and tipo). Completed by a later issue. */
public class ActividadDifusion extends Activity {
}
