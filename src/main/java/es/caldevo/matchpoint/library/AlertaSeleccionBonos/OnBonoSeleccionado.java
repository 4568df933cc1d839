/*
 * Receives the bono picked in the bono-selection dialog.
 */
package es.caldevo.matchpoint.library.AlertaSeleccionBonos;

import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;

public interface OnBonoSeleccionado {

    void onBonoSeleccionado_Click(RegistroListadoBono bono);
}
