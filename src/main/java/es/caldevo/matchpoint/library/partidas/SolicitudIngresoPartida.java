/*
 * Read-only join request. Its int id identifies the request, and the name, "" by default, labels
 * it.
 */
package es.caldevo.matchpoint.library.partidas;

/** A member's request to join a private match, as its organiser sees it. */
public class SolicitudIngresoPartida {

    private int idSolicitud;
    private String nombre = "";

    public int getIdSolicitud() { return idSolicitud; }

    public String getNombre() { return nombre; }
}
