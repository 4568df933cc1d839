/*
 * Callback that receives the extra product chosen, its quantity included.
 */
package es.caldevo.matchpoint.library.AlertaConceptos;

public interface OnConceptoSeleccionado {

    /** The product chosen, its quantity in getUsosUtilizados(). */
    void onConceptoSeleccionado_Click(CargoExtraReserva conceptoSeleccionado);
}
