/*
 * Searches the centre's other members by a name fragment and a page window, using one
 * Conexion.Llamar call under the ServicioCirculo service name.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.library.RespuestaObtenerListadoBusquedaAmigo;
import es.caldevo.matchpoint.utils.Excepcion;

/** The members around the signed-in member: finding others of the centre. */
public class ServicioCirculo {

    private static final String SERVICIO = "ServicioCirculo";

    /** The centre's members (not the member) whose name holds busqueda, cantidad from desde. */
    public static RespuestaObtenerListadoBusquedaAmigo ObtenerListadoBusquedaAmigos(String busqueda, int desde, int cantidad, String filtro, Context ctx)
            throws Excepcion {
        // busqueda, desde, cantidad and filtro are passed under these literal names, and the
        // answer is read as a single RespuestaObtenerListadoBusquedaAmigo rather than a bare list.
        return Conexion.Llamar(SERVICIO, "ObtenerListadoBusquedaAmigos", RespuestaObtenerListadoBusquedaAmigo.class, ctx, "busqueda", busqueda,
                "desde", desde, "cantidad", cantidad, "filtro", filtro);
    }
}
