/*
 * Stand-in for the device's camera (not a real camera): the frame "in front of the lens" is an
 * image a run or a test puts there; whoever scans (AlertaQR, ActividadQrReader) captures it.
 */
package es.caldevo.matchpoint.camara;

import android.graphics.Bitmap;

public class Camara {

    private static volatile Bitmap delante;

    /** Puts this image in front of the camera (null: nothing in front). */
    public static void ponerDelante(Bitmap imagen) {
        delante = imagen;
    }

    /** The frame the camera sees now, or null when nothing is in front of it. */
    public static Bitmap capturar() {
        return delante;
    }
}
