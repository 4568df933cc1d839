/*
 * Callback for the after-login alert's buttons, invoked after the dialog closes.
 */
package es.caldevo.matchpoint.library.AlertaTrasLogin;

public interface OnBotonSeleccionadoAlertaTrasLogin {
    public void onBotonOkSeleccionado();

    public void onBotonCancelarSeleccionado();
}
