/*
 * Wraps the remote booking service: each static method sends one named operation with its
 * parameters to Conexion.Llamar and returns the typed answer, and every failure surfaces as an
 * Excepcion thrown to the caller. The grid, the slot options and the may-book check come back as
 * their own types. The booking sheet and the booking result are first read into the private
 * Respuesta and then copied field by field into the library's constructors. Respuesta.fecha turns
 * the day string plus an hour into the Date values those constructors take.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroPartidas;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.library.reservas.FichaInformacionPistaReserva;
import es.caldevo.matchpoint.library.reservas.FichaPistaReservada;
import es.caldevo.matchpoint.library.reservas.InformacionSiUsuarioPuedeReservar;
import es.caldevo.matchpoint.utils.Excepcion;

/** Court bookings: the booking grid, what a free slot offers, who may take part, the booking's details and the booking itself. */
public class ServicioReservas {

    /**
     * Service name passed first on every call; the operation name comes second, then the result
     * class and ctx, then alternating parameter names and values.
     */
    private static final String SERVICIO = "ServicioReservas";

    /** The courts that can be booked at a free slot of the booking grid. */
    public static OpcionesRecursoDesdeCuadroReservas ObtenerOpcionesRecursoDesdeCuadroReservas(int idCuadro, int idRecurso, int idHorario, int idModalidad,
            String fecha, String horaInicio, String horaFin, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerOpcionesRecursoDesdeCuadroReservas", OpcionesRecursoDesdeCuadroReservas.class, ctx,
                "idCuadro", idCuadro, "idRecurso", idRecurso, "idHorario", idHorario, "idModalidad", idModalidad, "fecha", fecha,
                "horaInicio", horaInicio, "horaFin", horaFin);
    }

    /** Whether member idCliente may play in a booking of the court idRecurso on that day and time. */
    public static InformacionSiUsuarioPuedeReservar ObtenerSiUsuarioPuedeReservar(int idCliente, int idRecurso, String fecha, String horaInicio,
            String horaFin, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerSiUsuarioPuedeReservar", InformacionSiUsuarioPuedeReservar.class, ctx, "idCliente", idCliente,
                "idRecurso", idRecurso, "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin);
    }

    /** The booking grid of one day (dd/MM/yyyy): one row per court with its slots. */
    public static RespuestaObtenerCuadroPartidas ObtenerCuadroReservas(String fecha, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerCuadroReservas", RespuestaObtenerCuadroPartidas.class, ctx, "fecha", fecha);
    }

    /** What booking the court idRecurso on that day and time takes: players, payment ways, balance, concepts. */
    public static FichaInformacionPistaReserva ObtenerFichaInformacionPistaReserva(int idRecurso, String fecha, String horaInicio, String horaFin,
            Context ctx) throws Excepcion {
        // Read into Respuesta, not into FichaInformacionPistaReserva, for the reason given on
        // Respuesta.
        Respuesta r = Conexion.Llamar(SERVICIO, "ObtenerFichaInformacionPistaReserva", Respuesta.class, ctx, "idRecurso", idRecurso, "fecha", fecha,
                "horaInicio", horaInicio, "horaFin", horaFin);
        // Positional constructor: fecha("") gives the day at 00:00, and the two hours become full
        // Dates on that day. The "", false and new ArrayList values fill fields that this answer
        // does not carry. A day or hour that does not parse throws Excepcion here, so no sheet is
        // returned.
        return new FichaInformacionPistaReserva(r.idCentro, r.idPista, "", r.nombreCentro, r.nombrePista, true, r.fecha(""), r.fecha(r.horaInicio),
                r.fecha(r.horaFin), "", r.tipoDeporte, "", r.precio, false, r.libre, r.habilitadoPagoCentro, r.habilitadoPagoSaldo, r.saldoDisponible,
                false, r.habilitadoPagoTarjeta, r.duracion, r.numeroJugadores, r.obligatorioSeleccionarComponentesReserva,
                r.permitirSeleccionarComponentesReserva, new ArrayList<>(), false, r.conceptos, r.observacionesRecurso, false, false, false, false,
                "", false, false);
    }

    /** Books the court for the member and the players idsJugadores; formaPago as AlertaOpcionesPago answers (0 centre, 1 balance, 2 card). */
    public static FichaPistaReservada ReservarPista(int idRecurso, String fecha, String horaInicio, String horaFin, List<Integer> idsJugadores,
            int formaPago, Context ctx) throws Excepcion {
        // idsJugadores is sent as one list value under a single name, and formaPago is sent as the
        // plain number the caller chose.
        Respuesta r = Conexion.Llamar(SERVICIO, "ReservarPista", Respuesta.class, ctx, "idRecurso", idRecurso, "fecha", fecha, "horaInicio", horaInicio,
                "horaFin", horaFin, "idsJugadores", idsJugadores, "formaPago", formaPago);
        // The one flag pagado feeds two arguments with opposite values. The dates are built as in
        // the booking sheet, and the player list is always empty here.
        return new FichaPistaReservada(r.reservaRealizada, r.idCentro, r.idPista, r.localizador, r.nombreCentro, r.nombrePista, true, r.fecha(""),
                r.fecha(r.horaInicio), r.fecha(r.horaFin), "", r.tipoDeporte, "", r.precio, !r.pagado, r.pagado, r.mensajeError, r.urlPagoTarjeta,
                r.prerreservaRealizada, r.duracion, new ArrayList<>(), false);
    }

    /**
     * The JSON of a booking's details or result. The booking classes declare some fields twice (in
     * FichaReserva and again in the subclass), which Gson cannot fill, so they are built from this.
     */
    private static class Respuesta {
        /**
         * Field names match the keys read from the answer; the sheet and the booking result share
         * this one class, so each answer fills only its own subset.
         */
        int idCentro, idPista, duracion, numeroJugadores;
        /**
         * fecha holds the day as dd/MM/yyyy, while horaInicio and horaFin hold HH:mm;
         * fecha(String) joins them.
         */
        String nombreCentro = "", nombrePista = "", tipoDeporte = "", fecha = "", horaInicio = "", horaFin = "", observacionesRecurso = "";
        double precio, saldoDisponible;
        boolean libre, habilitadoPagoCentro, habilitadoPagoSaldo, habilitadoPagoTarjeta;
        boolean obligatorioSeleccionarComponentesReserva, permitirSeleccionarComponentesReserva;
        List<ConceptoPago> conceptos = new ArrayList<>();
        boolean reservaRealizada, pagado, prerreservaRealizada;
        String localizador = "", mensajeError = "", urlPagoTarjeta = "";

        /** The day at that time (HH:mm, or "" for its start). */
        Date fecha(String hora) throws Excepcion {
            try {
                // A new formatter is built on each call, and Locale.US fixes how digits are read
                // whatever the device language is. For example, hora "" parses fecha + " 00:00",
                // and hora "18:30" parses that day at 18:30.
                return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse(fecha + " " + (hora.isEmpty() ? "00:00" : hora));
            } catch (ParseException e) {
                // The parse error is rethrown as the unknown-error code with the parser's message,
                // so callers handle only Excepcion.
                throw new Excepcion(Excepcion.ERROR_DESCONOCIDO, e.getMessage());
            }
        }
    }
}
