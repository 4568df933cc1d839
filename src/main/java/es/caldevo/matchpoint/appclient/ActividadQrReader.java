/*
 * Polls camera frames through a handler on the main looper: each run grabs a frame, shows it and
 * tries to decode it, then either returns the text and finishes or schedules itself again. Polling
 * starts in onResume and stops in onPause, so no frames are read while the screen is hidden.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import es.caldevo.matchpoint.camara.Camara;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Reads a QR code: shows what the camera sees and, at the first frame that holds a code, hands its
 * text back to the caller as the result extra "result". Back gives up without a result.
 */
public class ActividadQrReader extends Activity {

    /**
     * The delay between tries in milliseconds, so fewer than five frames a second are read.
     */
    private static final int ESPERA_ENTRE_FOTOGRAMAS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView vistaCamara;

    private final Runnable leerFotograma = new Runnable() {
        @Override
        public void run() {
            Bitmap fotograma = Camara.capturar();
            String texto = fotograma == null ? null : Utils.LeerCodigoQR(fotograma);
            // Set even when the capture is null, which clears the view.
            vistaCamara.setImageBitmap(fotograma);
            if (texto != null) {
                // Finishing here does not repost, so the loop ends at the first decoded code.
                setResult(RESULT_OK, new Intent().putExtra("result", texto));
                finish();
            } else
                handler.postDelayed(this, ESPERA_ENTRE_FOTOGRAMAS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        super.onCreate(savedInstanceState);
        vistaCamara = new ImageView(this);
        setContentView(vistaCamara);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(leerFotograma);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending callback ends the loop; otherwise the runnable would keep posting
        // itself while the screen is not shown.
        handler.removeCallbacks(leerFotograma);
    }
}
