/*
 * Shared data and lookups for the sign-in tests. datos builds the server JSON of two apps and
 * their centres, with the own centre's configuration spliced in as raw text. The other helpers
 * find the alert showing now, tap its buttons and pick out started activities. Unlike
 * PerfilPrueba's helpers, these look only at the latest dialog and only while it shows, so they
 * answer null or "" instead of waiting.
 */
package es.caldevo.matchpoint.appclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;

/** What the sign-in tests share: the data they give the stand-in server and how they find what the app shows. */
final class PruebaLogin {

    /** The app's own centre (manifest guid_app) and a second centre. */
    static final String GUID = "5a1e0c7e-4b2d-4f6a-9c3e-8d7f6b5a4c31";
    /**
     * A second centre, whose login is enabled and which has no members.
     */
    static final String GUID_RIBERA = "c2f4a6b8-1d3e-4f5a-8b7c-9d0e1f2a3b4c";

    private PruebaLogin() {
    }

    /** The own centre "Club Prueba" (theme azul, logo 1, published version appVersion) with its configuration and member ana / clave. */
    static String datos(String configuracion, int appVersion) {
        // configuracion is placed inside the braces of an object, so it must be bare key/value
        // pairs such as "\"disponibleLogin\": true", or empty.
        return """
            {"apps": [{"guid": "%s", "codigo": "PRUEBA", "grupos": ["AIPROFESSOR"], "tema": "azul", "nombreCentro": "Club Prueba",
                       "webCentro": "https://prueba.example", "telefonoCentro": "+34 600 000 000", "emailCentro": "info@prueba.example",
                       "appVersion": %d, "idLogo": 1},
                      {"guid": "%s", "codigo": "RIBERA", "grupos": ["europaindoor"], "tema": "verde", "nombreCentro": "Pádel Ribera",
                       "appVersion": 1, "idLogo": 2}],
             "centros": {"%s": {"configuracion": {%s}, "socios": [
                            {"codigo": "c-ana", "id": 7, "usuario": "ana", "email": "ana@example.com", "pass": "clave", "nombre": "Ana Prueba"}]},
                         "%s": {"configuracion": {"disponibleLogin": true}, "socios": []}}}
            """.formatted(GUID, appVersion, GUID_RIBERA, GUID, configuracion, GUID_RIBERA);
    }

    static String datos(String configuracion) {
        // Publishes version 1 of the own app.
        return datos(configuracion, 1);
    }

    /** The dialog showing now (not a progress dialog), or null. */
    static AlertDialog alerta() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked: if it is a progress dialog or has been dismissed, the
        // answer is null even when an earlier alert still shows.
        return dialogo instanceof AlertDialog && !(dialogo instanceof ProgressDialog) && dialogo.isShowing() ? (AlertDialog) dialogo : null;
    }

    /** The message of the dialog showing now, or "" when none shows. */
    static String mensaje() {
        AlertDialog dialogo = alerta();
        return dialogo == null || shadowOf(dialogo).getMessage() == null ? "" : shadowOf(dialogo).getMessage().toString();
    }

    /** Taps a button of the dialog showing now; the dialog hands the tap on through the main looper. */
    static void pulsar(int boton) {
        alerta().getButton(boton).performClick();
        // Runs the main looper's queued work so the button's effect has happened before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity of this class the activity started, or null (the others it started are passed over). */
    static Intent iniciada(Activity actividad, Class<?> clase) {
        // Each getNextStartedActivity call consumes one intent, so intents of other classes are
        // dropped and a later call will not see them.
        for (Intent intent; (intent = shadowOf(actividad).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(clase.getName()))
                return intent;
        return null;
    }

    /** Waits until the activity starts one of this class, and gives its intent. */
    static Intent esperarIniciada(Activity actividad, Class<?> clase) {
        Intent[] hallada = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a local variable
        // the lambda captures must be effectively final.
        ServidorPrueba.esperar(() -> (hallada[0] = iniciada(actividad, clase)) != null);
        return hallada[0];
    }

    /** Waits until the sign-in screen of the configured centre shows. */
    static void esperarLogin(Activity actividad) {
        ServidorPrueba.esperar(() -> actividad.findViewById(R.id.login_viewFlipperContenido) != null);
    }
}
