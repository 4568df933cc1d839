/*
 * Receives the promotion code entered in AlertaCodigosPromocion.
 */
package es.caldevo.matchpoint.library.AlertaCodigosPromocion;

public interface OnCodigoSeleccinoado {

    void onCodigoSeleccionado_Click(String codigo);
}
