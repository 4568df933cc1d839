/*
 * Receives the tapped button's number; AlertaInformacionAltaBono always passes 0.
 */
package es.caldevo.matchpoint.library.AlertaInformacionAltaBono;

public interface OnBottonPagarBonoInformacionAltaBono {

    void onBoton_Click(int numeroBoton);
}
