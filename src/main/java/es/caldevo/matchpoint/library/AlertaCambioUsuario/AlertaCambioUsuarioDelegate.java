/*
 * Receives the outcome of AlertaCambioUsuario: either Cancel, or the member that was tapped.
 */
package es.caldevo.matchpoint.library.AlertaCambioUsuario;

import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;

public interface AlertaCambioUsuarioDelegate {

    void onBotonCancelarAlertaCambioUsuarioDelegateClick();

    void onBotonSeleccionAlertaCambioUsuarioDelegateClick(RegistroListadoAmigo amigo);
}
