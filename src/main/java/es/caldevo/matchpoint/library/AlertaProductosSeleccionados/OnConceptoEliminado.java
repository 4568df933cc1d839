/*
 * Receives each product the user removed from the selected-products dialog.
 */
package es.caldevo.matchpoint.library.AlertaProductosSeleccionados;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

public interface OnConceptoEliminado {

    void onConceptoEliminado_Click(ConceptoPago conceptoEliminado);
}
