/*
 * Callback through which the player picker hands back chosen invitees and ids, true on confirm,
 * false on close.
 */
package es.caldevo.matchpoint.library.AlertaUsuariosReseva;

import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;

import java.util.List;

public interface OnJugadoresSeleccionados {
    void onJugadoresSeleccionados_Click(List<RegistroListadoAmigo> jugadoresSeleccionados, List<Integer> idsJugadoresSeleccionados, boolean hastatoSeleccionado);
}
