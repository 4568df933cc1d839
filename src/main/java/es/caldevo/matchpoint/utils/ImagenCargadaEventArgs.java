/*
 * Immutable wrapper passed to OnImagenCargadaListener. CargarImagenFromConfig builds it with
 * whatever bitmap it got, null included, so listeners must check GetImagen.
 */
package es.caldevo.matchpoint.utils;

import android.graphics.Bitmap;

/** The image a load gives: the bitmap, or null when it could not be had. */
public class ImagenCargadaEventArgs {

    private final Bitmap imagen;

    public ImagenCargadaEventArgs(Bitmap imagen) {
        this.imagen = imagen;
    }

    public Bitmap GetImagen() {
        return imagen;
    }
}
