package es.caldevo.matchpoint.appclient;

import android.app.Activity;

/** A private chat with a member (opened with IdCliente, IdImagen, Nombre, Codigo). Completed by a later issue. */
public class ActividadMensajes extends Activity {
}
