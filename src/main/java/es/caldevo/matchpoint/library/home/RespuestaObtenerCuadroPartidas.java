/*
 * Read-only grid for one day: three ids and a list of rows, each row a
 * RespuestaObtenerCuadroReservasGrupo. The list starts empty, so an empty grid needs no null
 * check.
 */
package es.caldevo.matchpoint.library.home;

import java.util.ArrayList;
import java.util.List;

/** A grid for one day, to open a match on or to book a court: its ids (cuadro, sport, centre) and its rows. */
public class RespuestaObtenerCuadroPartidas {

    private int idCuadro;
    private int idDeporte;
    private int idCentro;
    private List<RespuestaObtenerCuadroReservasGrupo> grupos = new ArrayList<>();

    public int getIdCuadro() { return idCuadro; }

    public int getIdDeporte() { return idDeporte; }

    public int getIdCentro() { return idCentro; }

    public List<RespuestaObtenerCuadroReservasGrupo> getGrupos() { return grupos; }
}
