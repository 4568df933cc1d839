/*
 * Shows a centre's message in a dialog that cannot be cancelled, so only its own OK button closes
 * it.
 */
package es.caldevo.matchpoint.library.AlertasCentro;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * A centre's message with an OK button. The constructor shows it; only OK closes it, and then the
 * listener, when there is one, is told.
 */
public class AlertasCentro {

    public AlertasCentro(String texto, Activity actividad, OnBotonOkSeleccionadoAlerta alAceptar) {
        View vista = LayoutInflater.from(actividad).inflate(R.layout.alertas_centro, null);
        ((TextView) vista.findViewById(R.id.alertasCentro_textView)).setText(texto);
        // setCancelable(false) ignores back presses and outside touches, so the OK handler is the
        // only way out.
        AlertDialog dialogo = Utils.ObtenerAlertDialogConTheme(actividad).setCancelable(false).setView(vista).show();
        vista.findViewById(R.id.alertasCentro_botonAceptar).setOnClickListener(v -> {
            dialogo.dismiss();
            // A null alAceptar is allowed; the dialog then just closes.
            if (alAceptar != null)
                alAceptar.onBotonOkAlertaSeleccionado();
        });
    }
}
