/*
 * Receives the identifier and kind of the cuota whose pay button was tapped.
 */
package es.caldevo.matchpoint.library.AlertaInformacionAltaCuota;

public interface OnBottonPagarCuotaInformacionAltaCuota {

    void onBoton_Click(String identificadorCuota, String tipoCuota);
}
