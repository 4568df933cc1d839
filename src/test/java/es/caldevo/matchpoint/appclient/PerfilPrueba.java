/*
 * Helpers for screen tests. iniciar loads perfil.json, applies path=json edits to one centre,
 * starts the local test server with that data, configures the app for the centre and signs in as
 * its first member. abrir builds an activity with Robolectric and waits until its progress dialog
 * is gone. The dialog helpers (dialogo, tras, elegir, boton, mensaje) look for the newest alert
 * among all dialogs shown so far, waiting as needed, so they must be called right after the step
 * that shows the wanted dialog. The payment helpers fetch pages from the server over HTTP.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.library.menuLateral.ItemMenuLateral;

/**
 * The stand-in with the centre of perfil.json, whose member Ana (id 101, friend of Luis, 102) is
 * signed in, and the profile opened as the home opens it, with helpers to drive its dialogs.
 */
final class PerfilPrueba {

    /**
     * Key of the centre in the centros map of perfil.json, and also the guid the app is configured
     * with; the two must stay equal.
     */
    static final String GUID = "5a1e0c7e-4b2d-4f6a-9c3e-8d7f6b5a4c31";

    /** Each change is "path=json", the path starting at configuracion, centro, ana or luis (e.g. "ana.niveles.0.nivel=\"Alto\""). */
    static ServidorPrueba iniciar(String... cambios) throws Exception {
        JsonObject datos = JsonParser.parseReader(new InputStreamReader(
                PerfilPrueba.class.getResourceAsStream("perfil.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject centro = datos.getAsJsonObject("centros").getAsJsonObject(GUID);
        for (String cambio : cambios) {
            // The path is everything before the first '=', so the JSON value may itself contain
            // '='; for example "ana.niveles.0.nivel=\"Alto\"" gives the segments ana, niveles, 0,
            // nivel.
            String[] ruta = cambio.substring(0, cambio.indexOf('=')).split("\\.");
            // The first segment picks the root: centro, its configuracion, or a member of socios,
            // where "ana" is index 0 and any other name index 1.
            JsonElement objeto = ruta[0].equals("centro") ? centro : ruta[0].equals("configuracion") ? centro.get("configuracion")
                    : centro.getAsJsonArray("socios").get(ruta[0].equals("ana") ? 0 : 1);
            // Middle segments walk down, with numbers indexing arrays; in the example the walk
            // goes to socios[0], then niveles, then its element 0, and the last segment, nivel, is
            // set there.
            for (int i = 1; i < ruta.length - 1; i++)
                objeto = objeto.isJsonArray() ? objeto.getAsJsonArray().get(Integer.parseInt(ruta[i])) : objeto.getAsJsonObject().get(ruta[i]);
            // add replaces an existing key or creates a new one, so the parent reached by the walk
            // must be an object.
            objeto.getAsJsonObject().add(ruta[ruta.length - 1], JsonParser.parseString(cambio.substring(cambio.indexOf('=') + 1)));
        }
        Application app = RuntimeEnvironment.getApplication();
        // The server starts with the edited data before the app is configured and signs in,
        // because both steps call it.
        ServidorPrueba servidor = ServidorPrueba.iniciar(datos.toString(), app);
        Config.ConfigurarAplicacion(app, GUID);
        entrar("ana", "p1");
        return servidor;
    }

    static void entrar(String usuario, String pass) throws Exception {
        DatosSesion.Autenticar(usuario, pass, GUID, "", "android", "15", RuntimeEnvironment.getApplication());
    }

    /** Opens the profile with this extra (null: none) and waits until its loads have ended. */
    static ActividadPerfil abrir(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActividadPerfil.class);
        if (extra != null)
            intent.putExtra(extra, true);
        return abrir(intent);
    }

    static ActividadPerfil abrir(Intent intent) {
        return abrir(intent, ActividadPerfil.class);
    }

    /** Starts the screen of this intent and waits until its loads have ended. */
    static <T extends Actividad> T abrir(Intent intent, Class<T> clase) {
        T actividad = Robolectric.buildActivity(clase, intent).setup().get();
        esperar(actividad);
        return actividad;
    }

    /** Waits until the screen's progress dialog is gone (its background tasks have answered). */
    static void esperar(Actividad actividad) {
        // A screen counts as ready once progressDialog is not showing.
        ServidorPrueba.esperar(() -> !actividad.progressDialog.isShowing());
    }

    static void pulsar(ActividadPerfil perfil, int id) {
        perfil.findViewById(id).performClick();
        esperar(perfil);
    }

    /** Taps the entry of the menu grid with this text. */
    static void menu(ActividadPerfil perfil, int texto) {
        // Looks the entry up by its displayed text and clicks it by position with no view.
        AdapterView<?> grid = perfil.findViewById(es.caldevo.matchpoint.appclient.hebron.R.id.principal_gridViewClases);
        for (int i = 0; i < grid.getCount(); i++)
            if (((ItemMenuLateral) grid.getItemAtPosition(i)).getTexto().equals(perfil.getString(texto))) {
                grid.performItemClick(null, i, i);
                esperar(perfil);
                return;
            }
        fail("No está en el menú: " + perfil.getString(texto));
    }

    /** Taps row i of a list of the screen. */
    static void fila(ActividadPerfil perfil, int idLista, int i) {
        shadowOf((ListView) perfil.findViewById(idLista)).performItemClick(i);
        esperar(perfil);
    }

    /** The last alert shown (the progress dialog left out), or null. */
    private static AlertDialog ultimo() {
        // Scans from the newest; progress dialogs are skipped because ProgressDialog extends
        // AlertDialog.
        java.util.List<android.app.Dialog> vistos = ShadowDialog.getShownDialogs();
        for (int i = vistos.size() - 1; i >= 0; i--)
            if (vistos.get(i) instanceof AlertDialog && !(vistos.get(i) instanceof android.app.ProgressDialog))
                return (AlertDialog) vistos.get(i);
        return null;
    }

    static AlertDialog dialogo() {
        // Waits until any alert has shown; an alert shown earlier in the test also counts, even if
        // dismissed.
        ServidorPrueba.esperar(() -> ultimo() != null);
        return ultimo();
    }

    /** Runs the action and waits for the dialog it shows (some load their data first). */
    static AlertDialog tras(Runnable accion) {
        // The wait compares identity with the alert that was newest before the action, so the
        // action must show a new dialog object or the wait never ends.
        AlertDialog antes = ultimo();
        accion.run();
        ServidorPrueba.esperar(() -> ultimo() != antes);
        return ultimo();
    }

    /** A menu item of the bonos or cuotas pages: a view with this tag. */
    static android.view.View etiqueta(ActividadPerfil perfil, String tag) {
        android.view.View item = new android.view.View(perfil);
        item.setTag(tag);
        return item;
    }

    /** Taps the item of the last list dialog whose text holds texto. */
    static void elegir(String texto) {
        AlertDialog dialogo = dialogo();
        ListView lista = dialogo.getListView();
        for (int i = 0; i < lista.getCount(); i++)
            if (lista.getItemAtPosition(i).toString().contains(texto)) {
                shadowOf(dialogo).clickOnItem(i);
                return;
            }
        fail("No está en el diálogo: " + texto);
    }

    static void boton(int cual) {
        dialogo().getButton(cual).performClick();
        ServidorPrueba.esperar(() -> true);
    }

    static String mensaje() {
        return shadowOf(dialogo()).getMessage().toString();
    }

    /** The page the WebView of payments loaded; a test's own call to its Pagar page pays it. */
    static String paginaDePago(android.app.Activity pantalla, boolean pagar) throws Exception {
        return paginaDePago(shadowOf((android.webkit.WebView) pantalla.findViewById(es.caldevo.matchpoint.appclient.hebron.R.id.reservas_webView)).getLastLoadedUrl(), pagar);
    }

    /** The pending page at url (opened outside the app); pagar pays it. */
    static String paginaDePago(String url, boolean pagar) throws Exception {
        // Paying means loading the Pagar variant: "/PagoPendiente?id=1" becomes
        // "/PagoPendiente/Pagar?id=1".
        return leer(pagar ? url.replace("/PagoPendiente?", "/PagoPendiente/Pagar?") : url);
    }

    /** The page at this URL of the stand-in. */
    static String leer(String url) throws Exception {
        try (java.util.Scanner respuesta = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token.
            return respuesta.useDelimiter("\\A").next();
        }
    }

    static double saldo() throws Exception {
        return es.caldevo.matchpoint.conector.ServicioCuenta.ObtenerSaldoActual(RuntimeEnvironment.getApplication());
    }

    static String texto(ActividadPerfil perfil, int id) {
        return texto(perfil.findViewById(id));
    }

    static String texto(android.view.View vista) {
        return ((TextView) vista).getText().toString();
    }
}
