package es.caldevo.matchpoint.appclient;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.caldevo.matchpoint.ServidorPrueba;

/** The stand-in with a centre whose member Ana (id 101) is signed in, and the profile opened as the home opens it. */
final class PerfilPrueba {

    static final String GUID = "5a1e0c7e-4b2d-4f6a-9c3e-8d7f6b5a4c31";

    /** configuracion: more keys of the centre's configuration; ana: more keys of Ana; otros: more members. */
    static ServidorPrueba iniciar(String configuracion, String ana, String otros) throws Exception {
        String json = "{\"apps\":[{\"guid\":\"" + GUID + "\",\"nombreCentro\":\"Club\"}],\"centros\":{\"" + GUID + "\":{"
                + "\"configuracion\":{\"internalizacion_FormatoFecha\":\"dd/MM/yyyy\",\"internalizacion_FormatoHora24\":true" + configuracion
                + "},\"socios\":[{\"codigo\":\"c-ana\",\"id\":101,\"usuario\":\"ana\",\"pass\":\"p1\",\"nombre\":\"Ana Gil\"" + ana + "}" + otros + "]}}}";
        Application app = RuntimeEnvironment.getApplication();
        ServidorPrueba servidor = ServidorPrueba.iniciar(json, app);
        Config.ConfigurarAplicacion(app, GUID);
        DatosSesion.Autenticar("ana", "p1", GUID, "", "android", "15", app);
        return servidor;
    }

    /** Opens the profile with this extra (null: none) and waits until its loads have ended. */
    static ActividadPerfil abrir(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActividadPerfil.class);
        if (extra != null)
            intent.putExtra(extra, true);
        ActividadPerfil perfil = Robolectric.buildActivity(ActividadPerfil.class, intent).setup().get();
        esperar(perfil);
        return perfil;
    }

    /** Waits until the screen's progress dialog is gone (its background tasks have answered). */
    static void esperar(ActividadPerfil perfil) {
        ServidorPrueba.esperar(() -> !perfil.progressDialog.isShowing());
    }

    static void pulsar(ActividadPerfil perfil, int id) {
        perfil.findViewById(id).performClick();
        esperar(perfil);
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The message of the last dialog shown (alerts show theirs in android.R.id.message). */
    static String ultimoMensaje() {
        return texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.message).getRootView(), android.R.id.message);
    }
}
