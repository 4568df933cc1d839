package es.caldevo.matchpoint.library.AlertaPerfilPlay;

import android.app.Activity;

/** A player's play profile in a sport. For now only its constructor: the chat and results issue completes it. */
public class AlertaPerfilPlay {

    public AlertaPerfilPlay(Activity actividad, int idCliente, int idDeporte) {
    }
}
