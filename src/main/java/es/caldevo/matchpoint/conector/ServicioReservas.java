package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.reservas.InformacionSiUsuarioPuedeReservar;
import es.caldevo.matchpoint.utils.Excepcion;

/** Court bookings: what a free slot of the booking grid offers and who may take part in a booking. */
public class ServicioReservas {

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
}
