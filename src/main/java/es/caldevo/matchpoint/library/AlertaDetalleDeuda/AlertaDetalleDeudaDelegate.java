/*
 * Receives the debt whose pay button was tapped: the same object the dialog shows.
 */
package es.caldevo.matchpoint.library.AlertaDetalleDeuda;

import es.caldevo.matchpoint.library.perfil.DetalleDeuda;

public interface AlertaDetalleDeudaDelegate {

    void onBotonPago_Click(DetalleDeuda detalle);
}
