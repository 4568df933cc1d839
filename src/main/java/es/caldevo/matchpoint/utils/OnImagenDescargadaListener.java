/*
 * Callback of Utils.DescargarImagenConDelegado, called only after a bitmap was set and never for a
 * failed download.
 */
package es.caldevo.matchpoint.utils;

import android.graphics.Bitmap;

/** Called on the main thread when a downloaded image has been put in its view. */
public interface OnImagenDescargadaListener {
    void onImagenDescargada(Bitmap bitmap);
}
