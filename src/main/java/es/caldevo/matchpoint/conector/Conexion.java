/*
 * Builds the JSON envelope from Config's guid and DatosSesion's selected member, picks the server
 * by service name, posts it over HttpURLConnection and unwraps the reply with Gson. Every failure,
 * whether network, unreadable JSON or a non-zero error code, comes out as Excepcion, so callers
 * handle a single exception type. Each call blocks its thread until the reply arrives or a timeout
 * hits.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.utils.Excepcion;

/**
 * The one way the app talks to a server: each ServicioX.Metodo is a POST of
 * {"guid", "codCliente", "parametros"} to &lt;address&gt;/ServicioX/Metodo, answered
 * {"error", "desError", "resultado"}. ServicioControl goes to the control server, every other
 * service to the configured centre.
 */
final class Conexion {

    /**
     * One shared instance; Gson can be used from several threads at once.
     */
    static final Gson gson = new Gson();
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIEMPO_ESPERA = 15000;

    private Conexion() {
    }

    /**
     * Calls servicio/metodo with the parameters given as name, value pairs and returns the
     * "resultado" read as tipo. Throws Excepcion with the server's error, or ERROR_CONEXION.
     */
    static <T> T Llamar(String servicio, String metodo, Type tipo, Context ctx, Object... parametros) throws Excepcion {
        JsonObject peticion = new JsonObject();
        peticion.addProperty("guid", Config.GetGuid());
        // The selected member's code, so a related member chosen in DatosSesion is the one the
        // centre acts on.
        peticion.addProperty("codCliente", DatosSesion.GetCodClienteSeleccionado());
        JsonObject valores = new JsonObject();
        // Arguments go as name, value pairs: ("idPartida", 7, "nota", "x") gives
        // {"idPartida":7,"nota":"x"}; a trailing name without a value is dropped, and names must
        // be Strings.
        for (int i = 0; i + 1 < parametros.length; i += 2)
            valores.add((String) parametros[i], gson.toJsonTree(parametros[i + 1]));
        peticion.add("parametros", valores);

        // Only the exact name ServicioControl goes to the control server.
        String direccion = servicio.equals("ServicioControl") ? Config.GetUriControl(ctx) : Config.GetUriCentro();
        JsonObject respuesta;
        try {
            respuesta = gson.fromJson(enviar(direccion + "/" + servicio + "/" + metodo, gson.toJson(peticion)), JsonObject.class);
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null message into "null" instead of passing null on.
            throw new Excepcion(Excepcion.ERROR_CONEXION, String.valueOf(e.getMessage()));
        }
        // Gson returns null for an empty body.
        if (respuesta == null)
            throw new Excepcion(Excepcion.ERROR_CONEXION, "");
        // A reply with no error field counts as success.
        int error = respuesta.has("error") ? respuesta.get("error").getAsInt() : 0;
        if (error != 0)
            throw new Excepcion(error, respuesta.has("desError") ? respuesta.get("desError").getAsString() : "");
        JsonElement resultado = respuesta.get("resultado");
        // Void.class skips reading resultado; for any other type a missing resultado gives null.
        return tipo == Void.class ? null : gson.fromJson(resultado, tipo);
    }

    private static String enviar(String url, String cuerpo) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexion.setConnectTimeout(TIEMPO_ESPERA);
            conexion.setReadTimeout(TIEMPO_ESPERA);
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(cuerpo.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream entrada = conexion.getInputStream()) {
                ByteArrayOutputStream leido = new ByteArrayOutputStream();
                byte[] bloque = new byte[8192];
                // Stops when read reports end of stream with -1.
                for (int n; (n = entrada.read(bloque)) > 0; )
                    leido.write(bloque, 0, n);
                return leido.toString("UTF-8");
            }
        } finally {
            // Runs on errors too, so the connection is released either way.
            conexion.disconnect();
        }
    }
}
