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

    /** Signs up a new member at the configured centre; the member can then sign in with usuario and pass. */
    public static void RegistrarUsuario(String nombre, String usuario, String pass, Context ctx) throws Excepcion {
        Conexion.Llamar(SERVICIO, "RegistrarUsuario", Void.class, ctx, "nombre", nombre, "usuario", usuario, "pass", pass);
    }

    /** Signs in the member that the Facebook sign-in page handed back (its token) to the configured centre. */
    public static RespuestaAutenticar AutenticarFacebook(String token, String guidApp, String idDispositivo, String so, String versionSo,
                                                         Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "AutenticarFacebook", RespuestaAutenticar.class, ctx, "token", token, "guidApp", guidApp,
                "idDispositivo", idDispositivo, "so", so, "versionSo", versionSo);
    }
}
