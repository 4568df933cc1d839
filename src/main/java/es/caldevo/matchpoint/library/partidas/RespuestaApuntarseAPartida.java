/*
 * Read-only answer to joining a match. It holds the match id, a flag saying whether to go on to a
 * card payment, and that payment's page, which starts as "" rather than null.
 */
package es.caldevo.matchpoint.library.partidas;

/** The answer to joining a match: the match's id (new when it was created) and, for a card payment, the page to pay on. */
public class RespuestaApuntarseAPartida {

    private int idPartida;
    private boolean redirigirAPagoTarjeta;
    private String urlPagoTarjeta = "";

    public int getIdPartida() { return idPartida; }

    public boolean getRedirigirAPagoTarjeta() { return redirigirAPagoTarjeta; }

    public String getUrlPagoTarjeta() { return urlPagoTarjeta; }
}
