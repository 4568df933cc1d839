/*
 * Holds the text and query-string link a member shares for a match. Both fields start as "" rather
 * than null and are only read here.
 */
package es.caldevo.matchpoint.library.partidas;

/** The text and link to forward a match (or to ask for a substitute); the link already has a query string. */
public class InformacionDifusionPartida {

    private String descripcion = "";
    private String uri = "";

    public String getDescripcion() { return descripcion; }

    public String getUri() { return uri; }
}
