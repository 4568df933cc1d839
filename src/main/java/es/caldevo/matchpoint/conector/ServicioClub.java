package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.utils.Excepcion;

/** The centre's own data: its configuration, levels, positions and loyalty programme. */
public class ServicioClub {

    private static final String SERVICIO = "ServicioClub";

    public static RespuestaObtenerConfiguracionCentro ObtenerConfiguracionCentro(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerConfiguracionCentro", RespuestaObtenerConfiguracionCentro.class, ctx);
    }
}
