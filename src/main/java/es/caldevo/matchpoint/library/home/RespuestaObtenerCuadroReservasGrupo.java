/*
 * Read-only grid row that holds a court's slots in a list. The list starts empty, and the getter
 * returns that same list.
 */
package es.caldevo.matchpoint.library.home;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a booking or match grid: a court (idGrupo is the resource's id) with its name, day
 * and time slots. data1 and data2 carry the schedule's and the modality's ids as text.
 */
public class RespuestaObtenerCuadroReservasGrupo {

    private int idGrupo;
    private String nombre = "";
    private String fecha = "";
    /**
     * data1 and data2 stay text here. A caller that needs them as numbers must parse them, and the
     * empty default would make Integer.parseInt throw.
     */
    private String data1 = "";
    private String data2 = "";
    private List<RespuestaObtenerCuadroReservasEntrada> entradas = new ArrayList<>();

    public int getIdGrupo() { return idGrupo; }

    public String getNombre() { return nombre; }

    public String getFecha() { return fecha; }

    public String getData1() { return data1; }

    public String getData2() { return data2; }

    public List<RespuestaObtenerCuadroReservasEntrada> getEntradas() { return entradas; }
}
