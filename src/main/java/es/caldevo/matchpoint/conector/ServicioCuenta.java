package es.caldevo.matchpoint.conector;

import android.content.Context;

import es.caldevo.matchpoint.utils.Excepcion;

/** The member's account: sign-in, password and every section of the profile. */
public class ServicioCuenta {

    private static final String SERVICIO = "ServicioCuenta";

    public static RespuestaAutenticar Autenticar(String usuario, String pass, String guidApp, String idDispositivo, String so,
                                                 String versionSo, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "Autenticar", RespuestaAutenticar.class, ctx, "usuario", usuario, "pass", pass,
                "guidApp", guidApp, "idDispositivo", idDispositivo, "so", so, "versionSo", versionSo);
    }

    public static Boolean EnviarMailRecuperacionPassword(String email, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "EnviarMailRecuperacionPassword", Boolean.class, ctx, "email", email);
    }
}
