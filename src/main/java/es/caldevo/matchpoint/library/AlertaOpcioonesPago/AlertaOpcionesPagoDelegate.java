/*
 * Callbacks a payment-options dialog makes on its delegate: the way to pay chosen, a cancel, and
 * its checkbox toggled.
 */
package es.caldevo.matchpoint.library.AlertaOpcioonesPago;

public interface AlertaOpcionesPagoDelegate {

    /** 0 pay at the centre, 1 with balance, 2 by card, 3 with a bono, 5 with a promotion code. */
    void onBotonSeleccion_AlertaOpcionesPago_Click(int opcion);

    void onBotonCancelar_AlertaOpcionesPago_Click();

    void onCheckBox_AlertaOpcionesPago_Click(boolean marcado);
}
