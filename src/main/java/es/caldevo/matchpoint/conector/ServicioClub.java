/*
 * Reads the centre's own settings and reference lists. Each method makes one Conexion.Llamar call
 * under the ServicioClub name, with a fixed operation name and its arguments as name/value pairs.
 * Single objects and HTML text are typed by their class. The level and position lists are typed
 * with a Gson TypeToken. No state is kept between calls, so they can run in any order.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;

import es.caldevo.matchpoint.utils.Excepcion;

/** The centre's own data: its configuration, levels, positions and loyalty programme. */
public class ServicioClub {

    private static final String SERVICIO = "ServicioClub";

    public static RespuestaObtenerConfiguracionCentro ObtenerConfiguracionCentro(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerConfiguracionCentro", RespuestaObtenerConfiguracionCentro.class, ctx);
    }

    /** How the centre's loyalty programme works (HTML). */
    public static String LoyaltyObtenerDescripcion(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "LoyaltyObtenerDescripcion", String.class, ctx);
    }

    /** What a level means (HTML), by the level's id. */
    public static String ObtenerDescripcionNivel(int idNivel, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerDescripcionNivel", String.class, ctx, "idNivel", idNivel);
    }

    public static List<RegistroListadoNivel> ObtenerListadoNiveles(int idDeporte, Context ctx) throws Excepcion {
        // The anonymous TypeToken subclass carries List<RegistroListadoNivel> as a full generic
        // type, which List.class alone would lose to erasure.
        return Conexion.Llamar(SERVICIO, "ObtenerListadoNiveles", new TypeToken<List<RegistroListadoNivel>>() {}.getType(), ctx, "idDeporte", idDeporte);
    }

    public static List<RegistroListadoPosicion> ObtenerListadoPosiciones(int idDeporte, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerListadoPosiciones", new TypeToken<List<RegistroListadoPosicion>>() {}.getType(), ctx,
                "idDeporte", idDeporte);
    }
}
