/*
 * Scans for a QR code while a dialog is open. show() starts a daemon thread that grabs camera
 * frames, decodes them, and posts each frame to the main thread for display. The first text read
 * closes the dialog and goes, trimmed, to the listener. Any dismissal clears the shared abierta
 * flag, which ends the loop.
 */
package es.caldevo.matchpoint.library.AlertaQR;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.camara.Camara;
import es.caldevo.matchpoint.library.AlertaCentrosConectar.OnCentroConectarSeleccionado;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Scans a centre's QR code, which holds the centre's guid: while open it reads the camera's frames
 * and shows them; the first frame with a QR code closes it and hands the guid on. Cancel stops it.
 */
public class AlertaQR {

    /**
     * Milliseconds the reader sleeps between frames.
     */
    private static final int ESPERA_ENTRE_FOTOGRAMAS = 200;

    private final Activity actividad;
    private final OnCentroConectarSeleccionado alLeer;
    private final AlertDialog dialogo;
    private final ImageView vistaCamara;
    /**
     * Volatile because the reader thread reads it while the main thread sets it.
     */
    private volatile boolean abierta;

    public AlertaQR(Activity actividad, OnCentroConectarSeleccionado alLeer) {
        this.actividad = actividad;
        this.alLeer = alLeer;
        View vista = LayoutInflater.from(actividad).inflate(R.layout.alerta_qr, null);
        vistaCamara = vista.findViewById(R.id.alertaQR_imageViewCamara);
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad).setView(vista).setNegativeButton(R.string.circuloBotonCancelar, null).create();
        // Covers every way the dialog closes, whether cancel or a code being read, so the reader
        // always stops.
        dialogo.setOnDismissListener(d -> abierta = false);
    }

    public void show() {
        dialogo.show();
        // Set before the thread starts, or the loop would see false and exit at once.
        abierta = true;
        Thread lector = new Thread(this::escanear);
        // A daemon thread, so a scan still running does not keep the process alive.
        lector.setDaemon(true);
        lector.start();
    }

    /** Runs off the main thread: decodes each frame until one holds a code or the dialog closes. */
    private void escanear() {
        while (abierta) {
            Bitmap fotograma = Camara.capturar();
            String texto = fotograma == null ? null : Utils.LeerCodigoQR(fotograma);
            // Runs on the main thread; abierta is checked again because the dialog may have closed
            // after this frame was taken.
            actividad.runOnUiThread(() -> {
                if (!abierta)
                    return;
                vistaCamara.setImageBitmap(fotograma);
                if (texto != null) {
                    dialogo.dismiss();
                    alLeer.onCentroSeleccionada(texto.trim());
                }
            });
            // Stops after a read so no further frame is captured before the posted dismissal
            // clears abierta.
            if (texto != null)
                return;
            try {
                Thread.sleep(ESPERA_ENTRE_FOTOGRAMAS);
            } catch (InterruptedException e) {
                // An interrupt ends the scan without reporting anything.
                return;
            }
        }
    }
}
