/*
 * Handles member-to-member messaging and the sharing of a match: the recipient list per channel,
 * sending a match to chosen recipients, and reading and writing a one-to-one conversation. Each
 * method is one Conexion.Llamar call under the ServicioMensajes name. Recipient lists reuse the
 * circle's RegistroListadoAmigo record. The expected order is ObtenerDestinatarios for a tipo,
 * then EnviarDifusion with ids taken from that list and the same tipo.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.Colaborativa.RespuestraEnviarMensaje;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Excepcion;

/** The member's messages: private conversations, and sending a match to contacts, groups and chats. */
public class ServicioMensajes {

    private static final String SERVICIO = "ServicioMensajes";

    /**
     * Whom a match can be sent to, by tipo: contacto (the circle), peticionacceso (the other
     * members), grupocolaborativo (the member's groups) or chat (the member's conversations).
     */
    public static List<RegistroListadoAmigo> ObtenerDestinatarios(String tipo, Context ctx) throws Excepcion {
        // tipo is sent as given, and the same value is what EnviarDifusion takes alongside the
        // chosen ids.
        return Conexion.Llamar(SERVICIO, "ObtenerDestinatarios", new TypeToken<List<RegistroListadoAmigo>>() {}.getType(), ctx, "tipo", tipo);
    }

    /** Sends the match to the recipients ids of tipo; with idJugador (not 0), that player's request for a substitute. */
    public static Boolean EnviarDifusion(int idPartida, String tipo, List<Integer> ids, int idJugador, Context ctx) throws Excepcion {
        // ids goes over as one List<Integer> value. idJugador is an int and cannot be null, so 0
        // is what marks a plain share.
        return Conexion.Llamar(SERVICIO, "EnviarDifusion", Boolean.class, ctx, "idPartida", idPartida, "tipo", tipo, "ids", ids,
                "idJugador", idJugador);
    }

    /** The messages between the member and idCliente, oldest first. */
    public static List<RegistroListadoMensajesGrupoColaborativo> ObtenerConversacion(int idCliente, Context ctx) throws Excepcion {
        // ObtenerConversacion and EnviarMensaje both identify the other member by idCliente.
        return Conexion.Llamar(SERVICIO, "ObtenerConversacion", new TypeToken<List<RegistroListadoMensajesGrupoColaborativo>>() {}.getType(), ctx,
                "idCliente", idCliente);
    }

    public static RespuestraEnviarMensaje EnviarMensaje(int idCliente, String mensaje, Context ctx) throws Excepcion {
        // mensaje is sent as given. The answer is a RespuestraEnviarMensaje, the same type the
        // match chat's EnviarMensajeAChatPartida returns.
        return Conexion.Llamar(SERVICIO, "EnviarMensaje", RespuestraEnviarMensaje.class, ctx, "idCliente", idCliente, "mensaje", mensaje);
    }
}
