/*
 * Receives the text of the tapped account option, not its position.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil;

public interface OnOpcionSeleccionadaCuentaPerfil {

    /** opcion is the chosen option's text. */
    void onOpcionSeleccionada_Click(String opcion);
}
