package es.caldevo.matchpoint.library.partidas;

import es.caldevo.matchpoint.library.Bonos.RespuestaObtenerInformacionAplicacionBonoAPartida;

/** How a promo code applies to a match: the same answer as a bono's, the code in getProducto_Id(). */
public class RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida extends RespuestaObtenerInformacionAplicacionBonoAPartida {
}
