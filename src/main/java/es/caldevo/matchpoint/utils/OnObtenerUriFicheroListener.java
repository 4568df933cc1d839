/*
 * Single callback through which CargarObtenerUriFichero delivers its result, after it has already
 * shown any error alert.
 */
package es.caldevo.matchpoint.utils;

/** Told the download URL of a file once Utils.CargarObtenerUriFichero has it (null when it failed). */
public interface OnObtenerUriFicheroListener {

    void onUrlObtenida(String fileUrl);
}
