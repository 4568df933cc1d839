/*
 * Callback of Utils.CargarImagenFromConfig, called from its onPostExecute even when the load
 * failed.
 */
package es.caldevo.matchpoint.utils;

/** Called on the main thread when an image load ends. */
public interface OnImagenCargadaListener {
    void onImagenCargada(ImagenCargadaEventArgs e);
}
