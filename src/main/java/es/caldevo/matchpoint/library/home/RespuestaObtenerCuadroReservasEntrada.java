/*
 * Read-only slot record. Its three text fields start empty and its three flags start false.
 */
package es.caldevo.matchpoint.library.home;

/**
 * One time slot of a grid's row: its date and times, whether it is free, whether it falls
 * outside the minimum advance, and whether its marker shows green (clicable) or red.
 */
public class RespuestaObtenerCuadroReservasEntrada {

    private String fecha = "";
    private String hora_Inicio = "";
    private String hora_Fin = "";
    /**
     * disponible, fueraMinimoAntelacion and clicable are stored separately, and nothing here
     * derives one from another.
     */
    private boolean disponible;
    private boolean fueraMinimoAntelacion;
    private boolean clicable;

    public String getFecha() { return fecha; }

    public String getHora_Inicio() { return hora_Inicio; }

    public String getHora_Fin() { return hora_Fin; }

    public boolean isDisponible() { return disponible; }

    public boolean isFueraMinimoAntelacion() { return fueraMinimoAntelacion; }

    public boolean isClicable() { return clicable; }
}
