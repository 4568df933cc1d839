/*
 * Data holder for a member's loyalty status. The string fields start empty and the history starts
 * as an empty list, never null, so readers can use them before anything is filled. Only the bounds
 * of the current level's points have setters; everything else is read through getters.
 */
package es.caldevo.matchpoint.library.Loyalty;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's place in the centre's loyalty programme: points, level (with its colour, "#RRGGBB",
 * and the date it was reached), the points range of that level, the next level ("" at the top)
 * and the history of points earned.
 */
public class LoyaltyInformacionCliente {

    private float puntos;
    private String nivel = "";
    private String color = "";
    private String fechaAlcanceNivel = "";
    /**
     * The lower and upper points of the current level; these are the only fields that can change
     * after the record is built, through the setters below.
     */
    private int nivelActualPuntosMinimo;
    private int nivelActualPuntosMaximo;
    private String nivelSiguiente = "";
    private List<MovimientoPuntos> historialPuntos = new ArrayList<>();

    public float getPuntos() { return puntos; }

    public String getNivel() { return nivel; }

    public String getColor() { return color; }

    public String getFechaAlcanceNivel() { return fechaAlcanceNivel; }

    public int getNivelActualPuntosMinimo() { return nivelActualPuntosMinimo; }

    public void setNivelActualPuntosMinimo(int puntos) { nivelActualPuntosMinimo = puntos; }

    public int getNivelActualPuntosMaximo() { return nivelActualPuntosMaximo; }

    public void setNivelActualPuntosMaximo(int puntos) { nivelActualPuntosMaximo = puntos; }

    public String getNivelSiguiente() { return nivelSiguiente; }

    public List<MovimientoPuntos> getHistorialPuntos() { return historialPuntos; }

    /** Points earned (or spent, negative) on a date, normal form, for a reason. */
    public static class MovimientoPuntos {

        /**
         * Unlike the outer class's strings, these fields have no initial values, so strFecha and
         * concepto are null until they are set.
         */
        private String strFecha;
        private String concepto;
        private float puntos;

        public String getStrFecha() { return strFecha; }

        public String getConcepto() { return concepto; }

        public float getPuntos() { return puntos; }
    }
}
