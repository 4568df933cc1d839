/*
 * Data describing how one bono applies to a match; producto_Id starts as "" rather than null.
 */
package es.caldevo.matchpoint.library.Bonos;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

/** How one of the member's bonos applies to a match: the bono, whether it can be used, and the payment concept it adds. */
public class RespuestaObtenerInformacionAplicacionBonoAPartida {

    private String producto_Id = "";
    private boolean utilizable;
    private ConceptoPago conceptoEquivalente;

    public String getProducto_Id() { return producto_Id; }

    public boolean isUtilizable() { return utilizable; }

    public ConceptoPago getConceptoEquivalente() { return conceptoEquivalente; }
}
