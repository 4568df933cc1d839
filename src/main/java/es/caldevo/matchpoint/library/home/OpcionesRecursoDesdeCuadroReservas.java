/*
 * Lists the court options for one tapped grid slot. The outer list starts empty, and each Opcion
 * is a read-only entry that holds defaults until set.
 */
package es.caldevo.matchpoint.library.home;

import java.util.ArrayList;
import java.util.List;

/** What a tapped slot of a grid offers: the courts (resources) on which the member can open a match or book then. */
public class OpcionesRecursoDesdeCuadroReservas {

    private List<Opcion> horas = new ArrayList<>();

    public List<Opcion> getHoras() { return horas; }

    /** One court of the slot: its id and name, the start and end time and the price. */
    public static class Opcion {

        private int idRecurso;
        private String nombre = "";
        /**
         * Times are plain strings; nothing here parses or orders them.
         */
        private String horaInicio = "";
        private String horaFin = "";
        /**
         * The price is a double, so adding several prices can show rounding error; format the
         * value before showing it.
         */
        private double precio;

        public int getIdRecurso() { return idRecurso; }

        public String getNombre() { return nombre; }

        public String getHoraInicio() { return horaInicio; }

        public String getHoraFin() { return horaFin; }

        public double getPrecio() { return precio; }
    }
}
