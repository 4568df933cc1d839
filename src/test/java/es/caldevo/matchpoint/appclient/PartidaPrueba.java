/*
 * Shared helpers for the match screen's tests. iniciar merges a base centre with each test's
 * overrides and starts the server through PerfilPrueba. social builds a richer centre from
 * social.json. abrir, aviso and trasEntrar open the match screen directly, from a push, or through
 * sign-in and the home. plaza, nombre, pagar, menu and opcion then work on the loaded screen. The
 * helpers share the Robolectric application and its main looper, so each waits through
 * PerfilPrueba.esperar before returning.
 */
package es.caldevo.matchpoint.appclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import es.caldevo.matchpoint.Push.FcmBroadcastReceiver;
import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;

/**
 * What the match screen's tests share: the stand-in with a centre (iniciar or social), the match
 * screen opened as the home opens it or through a push or link, sign-in and the home, and its
 * players' places, menu and options.
 */
final class PartidaPrueba {

    /**
     * Ids of the two team containers; each child of them is one place, indexed by plaza.
     */
    static final int A = R.id.partidas_info_linearLayoutJugadoresEquipoA, B = R.id.partidas_info_linearLayoutJugadoresEquipoB;

    /**
     * Overrides in "path=json" form, applied before each test's own. A test's entry for the same
     * path comes later, so it wins, as centro.partidas.0.anulada does.
     */
    private static final String[] BASE = {
            "configuracion.pLAY_PermitirApuntarseAPartida=true",
            "centro.idCentro=1",
            "centro.recursos=[{\"id\": 1, \"nombre\": \"Pista 1\", \"tipo\": \"Cristal\", \"idDeporte\": 1, \"precio\": 6.0, \"precioLuz\": 1.5,"
                    + " \"bonos\": [\"Bono 10 partidas\"], \"codigosPromocion\": [\"PISTA5\"]}]",
            "centro.codigos=[{\"codigo\": \"PISTA5\", \"importe\": 5.0, \"usado\": false}]",
            "centro.partidas=[{\"id\": 1, \"idRecurso\": 1, \"fecha\": \"15/06/2030\", \"horaInicio\": \"18:30\", \"horaFin\": \"20:00\","
                    + " \"nivelMinimo\": \"2\", \"nivelMaximo\": \"3\", \"sexo\": \"mixto\", \"equipoA\": [{\"id\": 1, \"idCliente\": 102, \"posicion\": \"Drive\"}],"
                    + " \"equipoB\": []}]",
            "luis.ficha={\"sexo\": \"hombre\"}",
            "luis.niveles=[{\"id_Deporte\": 1, \"nombreDeporte\": \"Pádel\", \"nivel\": \"Intermedio\", \"id_Nivel\": \"3\","
                    + " \"disponeClienteRegistroNivelEnDeporte\": true}]",
    };

    private PartidaPrueba() {
    }

    /**
     * The centre of perfil.json (Ana, 101, signed in; Luis, 102) with court 1 (padel, 6 € a place
     * plus 1.50 € of light, its bono and the code PISTA5) and match 1 on it: Luis in team A, three
     * places free, levels Básico to Intermedio, mixed; then each change ("path=json", as
     * PerfilPrueba.iniciar takes them).
     */
    static ServidorPrueba iniciar(String... cambios) throws Exception {
        // The base goes first and the changes after it, so later entries overwrite earlier ones
        // when PerfilPrueba.iniciar applies them in order.
        List<String> todos = new ArrayList<>(Arrays.asList(BASE));
        todos.addAll(Arrays.asList(cambios));
        return PerfilPrueba.iniciar(todos.toArray(new String[0]));
    }

    /**
     * The centre of social.json, usuario signed in: match 1 (Ana, 101, in team A and her friend
     * Luis, 102, in team B; comments, two sets to score and 12 chat messages), match 2 (Luis alone,
     * asking for an external rating Ana has not linked), the group "Los del jueves" and Marta (103),
     * who knows neither; everyone's password is "p".
     */
    static ServidorPrueba social(String usuario) throws Exception {
        // getResourceAsStream with a relative name looks for social.json next to this class in the
        // test resources.
        JsonObject datos = JsonParser.parseReader(new InputStreamReader(
                PartidaPrueba.class.getResourceAsStream("social.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject centro = datos.getAsJsonObject("centros").getAsJsonObject(PerfilPrueba.GUID);
        // Adds 12 chat messages to match 1; the author alternates with i % 2, so i = 1 gives
        // client 102 and i = 2 gives client 101.
        for (int i = 1; i <= 12; i++)
            centro.getAsJsonArray("partidas").get(0).getAsJsonObject().getAsJsonArray("mensajes").add(JsonParser.parseString(
                    "{\"idMensaje\": %d, \"idCliente\": %d, \"strFechaHora\": \"\", \"contenido\": \"m%d\"}".formatted(i, 101 + i % 2, i)));
        // The server gets the edited data; the app is then configured for the profile GUID and
        // signs in with the shared password "p", in that order.
        ServidorPrueba servidor = ServidorPrueba.iniciar(datos.toString(), RuntimeEnvironment.getApplication());
        Config.ConfigurarAplicacion(RuntimeEnvironment.getApplication(), PerfilPrueba.GUID);
        PerfilPrueba.entrar(usuario, "p");
        return servidor;
    }

    /** Opens match idPartida as a row of the home's list opens it, and waits until it has loaded. */
    static ActividadPartidasInfoCentro abrir(int idPartida) {
        // An existing match is opened as the home does it, with a RegistroListadoPartida matching
        // match 1's court, date and hours.
        return abrir(new Intent(RuntimeEnvironment.getApplication(), ActividadPartidasInfoCentro.class)
                .putExtra("idPartida", new RegistroListadoPartida(idPartida, 1, 1, 0, 1, "15/06/2030", "18:30", "20:00")));
    }

    static ActividadPartidasInfoCentro abrir(Intent intent) {
        return PerfilPrueba.abrir(intent, ActividadPartidasInfoCentro.class);
    }

    /**
     * Delivers a push with these data while arriba (null: no screen of the app) is on top, and gives
     * the intent ActividadManejadorAlertas goes on with: from the handler the receiver opened at once,
     * or else from the notification tapped.
     */
    static Intent aviso(Activity arriba, Map<String, String> datos) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager avisos = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications are cleared first, so the only notification seen below is the one this
        // push posted.
        avisos.cancelAll();
        // With a top activity, the ActivityManager shadow reports it as the running task, so the
        // receiver sees a screen of the app on top.
        if (arriba != null) {
            RunningTaskInfo tarea = new RunningTaskInfo();
            tarea.topActivity = arriba.getComponentName();
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(tarea));
        }
        // setupService creates the receiver service, and the message map is handed to it as an
        // incoming push.
        Robolectric.setupService(FcmBroadcastReceiver.class).onMessageReceived(new RemoteMessage(datos));
        // No notification means the receiver started ActivityManejadorAlertas straight from
        // arriba. Otherwise, the intent saved in the notification's PendingIntent stands for the
        // tap.
        Intent alerta = shadowOf(avisos).getAllNotifications().isEmpty() ? PruebaLogin.iniciada(arriba, ActividadManejadorAlertas.class)
                : shadowOf(shadowOf(avisos).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The handler is created with that intent, and the activity it starts next is what the
        // caller feeds to the login.
        return shadowOf(Robolectric.buildActivity(ActividadManejadorAlertas.class, alerta).setup().get()).getNextStartedActivity();
    }

    /**
     * The sign-in (with usuario's saved password) of the intent a push or link opens it with, the home
     * it goes on to, and the match screen that home opens, loaded.
     */
    static ActivityController<ActividadPartidasInfoCentro> trasEntrar(String usuario, String pass, Intent alLogin) {
        // recordar plus the saved name and password let the login sign in by itself; commit writes
        // them synchronously, before the login activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("recordar", true)
                .putString("NombreUsuario", usuario).putString("Contrasenya", pass).commit();
        // Each step waits until the previous activity has started the next one, then builds that
        // next one from the started intent.
        ActividadLogin login = Robolectric.buildActivity(ActividadLogin.class, alLogin).setup().get();
        ActividadPrincipal home = Robolectric.buildActivity(ActividadPrincipal.class, PruebaLogin.esperarIniciada(login, ActividadPrincipal.class)).setup().get();
        ActivityController<ActividadPartidasInfoCentro> partida = Robolectric.buildActivity(ActividadPartidasInfoCentro.class,
                PruebaLogin.esperarIniciada(home, ActividadPartidasInfoCentro.class)).setup();
        // Waits until the match screen has loaded before the controller is returned, so callers
        // can read it at once.
        PerfilPrueba.esperar(partida.get());
        return partida;
    }

    /** Place i of team A or B (A, B). */
    static View plaza(ActividadPartidasInfoCentro partida, int equipo, int i) {
        // Place i is child i of the team container; a free place is a child whose join button is
        // visible.
        return ((ViewGroup) partida.findViewById(equipo)).getChildAt(i);
    }

    static String nombre(View plaza) {
        return PerfilPrueba.texto(plaza.findViewById(R.id.partidas_textViewNombreJugador));
    }

    /** Opens the payment options of the payment summary and takes one (its button's id). */
    static void pagar(ActividadPartidasInfoCentro partida, int forma) {
        // The options button opens a dialog; the payment's button is found in that dialog, and
        // esperar lets the resulting requests finish.
        partida.findViewById(R.id.partidas_buttonVerOpciones).performClick();
        PerfilPrueba.dialogo().findViewById(forma).performClick();
        PerfilPrueba.esperar(partida);
    }

    /** Taps item n of the horizontal menu: 0 the match, 1 the chat, 2 the comments. */
    static void menu(ActividadPartidasInfoCentro partida, int n) {
        ((ViewGroup) partida.findViewById(R.id.partidas_linearLayoutMenuPartidasInfoCenro)).getChildAt(n).performClick();
        // The tab's page is shown only after pending work has run, so callers read the page number
        // after this returns.
        PerfilPrueba.esperar(partida);
    }

    /** Chooses the entry with this text in the screen's options menu (and the dialogs it opens next). */
    static void opcion(ActividadPartidasInfoCentro partida, String... textos) {
        // Calls the options button's handler directly with a null view, then chooses each text in
        // turn in the dialogs it opens.
        partida.buttonPartidaShare_Click(null);
        for (String texto : textos)
            PerfilPrueba.elegir(texto);
        PerfilPrueba.esperar(partida);
    }
}
