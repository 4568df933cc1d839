/*
 * Queries the control service that lists the centres' apps before any centre is chosen. It finds
 * one app by guid or by a code, or every app found by a search text, optionally within a group.
 * Each method is one Conexion.Llamar call under the ServicioControl name, and list answers are
 * typed with a Gson TypeToken.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import es.caldevo.matchpoint.utils.Excepcion;

/** The control server, which finds the centres' apps before one is chosen. */
public class ServicioControl {

    private static final String SERVICIO = "ServicioControl";

    public static RespuestaObtenerInformacionApp ObtenerInformacionApp(String guid, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionApp", RespuestaObtenerInformacionApp.class, ctx, "guid", guid);
    }

    /**
     * Returns the same type as ObtenerInformacionApp, so an app found by code and one found by
     * guid can be handled by the same caller code.
     */
    public static RespuestaObtenerInformacionApp ObtenerInformacionAppMedianteCodigo(String codigo, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionAppMedianteCodigo", RespuestaObtenerInformacionApp.class, ctx, "codigo", codigo);
    }

    public static List<RespuestaObtenerInformacionApp> LocalizarApps(String texto, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "LocalizarApps", new TypeToken<List<RespuestaObtenerInformacionApp>>() {}.getType(), ctx, "texto", texto);
    }

    public static List<RespuestaObtenerInformacionApp> LocalizarAppsGrupo(String texto, String grupo, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "LocalizarAppsGrupo", new TypeToken<List<RespuestaObtenerInformacionApp>>() {}.getType(), ctx,
                "texto", texto, "grupo", grupo);
    }
}
