package es.caldevo.matchpoint.library.partidas;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

/** How a promo code applies to a match: the code, whether it can be used, and the payment concept it adds. */
public class RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida {

    private String producto_Id = "";
    private boolean utilizable;
    private ConceptoPago conceptoEquivalente;

    public String getProducto_Id() { return producto_Id; }

    public boolean isUtilizable() { return utilizable; }

    public ConceptoPago getConceptoEquivalente() { return conceptoEquivalente; }
}
