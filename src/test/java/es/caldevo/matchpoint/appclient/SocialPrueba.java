package es.caldevo.matchpoint.appclient;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;

/**
 * The stand-in with the centre of social.json: match 1 (Ana, 101, in team A and her friend Luis,
 * 102, in team B; comments, two sets to score and 12 chat messages), match 2 (Luis alone, asking
 * for an external rating Ana has not linked), the group "Los del jueves" and Marta (103), who
 * knows neither; everyone's password is "p".
 */
final class SocialPrueba {

    private SocialPrueba() {
    }

    static ServidorPrueba iniciar(String usuario) throws Exception {
        JsonObject datos = JsonParser.parseReader(new InputStreamReader(
                SocialPrueba.class.getResourceAsStream("social.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject centro = datos.getAsJsonObject("centros").getAsJsonObject(PerfilPrueba.GUID);
        for (int i = 1; i <= 12; i++)
            centro.getAsJsonArray("partidas").get(0).getAsJsonObject().getAsJsonArray("mensajes").add(JsonParser.parseString(
                    "{\"idMensaje\": %d, \"idCliente\": %d, \"strFechaHora\": \"\", \"contenido\": \"m%d\"}".formatted(i, 101 + i % 2, i)));
        ServidorPrueba servidor = ServidorPrueba.iniciar(datos.toString(), RuntimeEnvironment.getApplication());
        Config.ConfigurarAplicacion(RuntimeEnvironment.getApplication(), PerfilPrueba.GUID);
        PerfilPrueba.entrar(usuario, "p");
        return servidor;
    }

    /** Opens the match as the home's list opens it and waits until it has loaded. */
    static ActividadPartidasInfoCentro abrir(int idPartida) {
        return abrir(new Intent(RuntimeEnvironment.getApplication(), ActividadPartidasInfoCentro.class)
                .putExtra("idPartida", new RegistroListadoPartida(idPartida, 0, 0, 0, 0, "", "00:00", "00:00")), ActividadPartidasInfoCentro.class);
    }

    /** Starts the screen of this intent and waits until its loads have ended. */
    static <T extends Actividad> T abrir(Intent intent, Class<T> clase) {
        T actividad = Robolectric.buildActivity(clase, intent).setup().get();
        esperar(actividad);
        return actividad;
    }

    static void esperar(Actividad actividad) {
        ServidorPrueba.esperar(() -> !actividad.progressDialog.isShowing());
    }

    /** Chooses the entry with this text in the screen's options menu (and the dialogs it opens next). */
    static void opcion(ActividadPartidasInfoCentro partida, String... textos) {
        partida.buttonPartidaShare_Click(null);
        for (String texto : textos)
            PerfilPrueba.elegir(texto);
        esperar(partida);
    }

    /** Taps item n of the horizontal menu: 0 the match, 1 the chat, 2 the comments. */
    static void menu(ActividadPartidasInfoCentro partida, int n) {
        ((ViewGroup) partida.findViewById(es.caldevo.matchpoint.appclient.hebron.R.id.partidas_linearLayoutMenuPartidasInfoCenro)).getChildAt(n).performClick();
        esperar(partida);
    }

    /** View id of the n-th slot of team A ("A") or B. */
    static View hueco(ActividadPartidasInfoCentro partida, String equipo, int n, int id) {
        int equipos = equipo.equals("A") ? es.caldevo.matchpoint.appclient.hebron.R.id.partidas_info_linearLayoutJugadoresEquipoA
                : es.caldevo.matchpoint.appclient.hebron.R.id.partidas_info_linearLayoutJugadoresEquipoB;
        return ((ViewGroup) partida.findViewById(equipos)).getChildAt(n).findViewById(id);
    }
}
