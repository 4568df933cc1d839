/*
 * The constructor inflates three buttons and wires each one to dismiss the dialog and pass on its
 * position in BOTONES as the option number. Cancel only closes the dialog.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesConectar;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Asks how to connect to a new centre: by its code (option 0), by its QR code (1) or by its name (2).
 * A tap closes the dialog and hands the option on.
 */
public class AlertaOpcionesConectar {

    /**
     * The order here fixes the option numbers: indexes 0, 1 and 2 are what the listener receives.
     * Reordering the array changes what each number means.
     */
    private static final int[] BOTONES = {R.id.alertaOpcionesConectar_botonCodigo, R.id.alertaOpcionesConectar_botonQR,
            R.id.alertaOpcionesConectar_botonNombre};

    private final AlertDialog dialogo;

    public AlertaOpcionesConectar(Activity actividad, OnOpcionsConectarSeleccionada alSeleccionar) {
        View vista = LayoutInflater.from(actividad).inflate(R.layout.alerta_opciones_conectar, null);
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad).setView(vista).setNegativeButton(R.string.circuloBotonCancelar, null).create();
        for (int i = 0; i < BOTONES.length; i++) {
            // Copied into a fresh final local on each pass, so each lambda captures its own index.
            // A lambda cannot capture the changing loop variable.
            final int opcion = i;
            vista.findViewById(BOTONES[i]).setOnClickListener(v -> {
                // Dismisses before calling back, so the dialog is already gone when the listener
                // opens its next screen or dialog.
                dialogo.dismiss();
                alSeleccionar.onOpcionSeleccionada(opcion);
            });
        }
    }

    public void show() {
        dialogo.show();
    }
}
