/*
 * Callback with the guid of the centre picked in AlertaCentrosConectar.
 */
package es.caldevo.matchpoint.library.AlertaCentrosConectar;

/** The centre the user chose to connect to, by its guid. */
public interface OnCentroConectarSeleccionado {
    void onCentroSeleccionada(String guid);
}
