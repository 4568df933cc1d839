package es.caldevo.matchpoint.conector;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import es.caldevo.matchpoint.library.partidas.EvolucionNivel;
import es.caldevo.matchpoint.library.partidas.FichaEstadisticasJugador;
import es.caldevo.matchpoint.utils.Excepcion;

/** Matches and the member's play: level evolution and ranking statistics per sport. */
public class ServicioPartidas {

    private static final String SERVICIO = "ServicioPartidas";

    /** The member's level in the sport over time, oldest first. */
    public static List<EvolucionNivel> ObtenerEvolucionNivel(int idDeporte, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerEvolucionNivel", new TypeToken<List<EvolucionNivel>>() {}.getType(), ctx, "idDeporte", idDeporte);
    }

    public static FichaEstadisticasJugador ObtenerEstadisticasRanking(int idDeporte, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerEstadisticasRanking", FichaEstadisticasJugador.class, ctx, "idDeporte", idDeporte);
    }
}
