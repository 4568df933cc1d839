/*
 * Callback for when the user accepts a centre's message.
 */
package es.caldevo.matchpoint.library.AlertasCentro;

/** The user accepted a centre's message. */
public interface OnBotonOkSeleccionadoAlerta {
    void onBotonOkAlertaSeleccionado();
}
