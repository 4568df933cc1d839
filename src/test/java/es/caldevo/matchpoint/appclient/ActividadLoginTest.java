/*
 * Runs a branded app's ActividadLogin under Robolectric for its own centre GUID against
 * ServidorPrueba. Each test changes the server data, built by datos from JSON fragments such as
 * SOLO_LOGIN or CON_PORTADA, to cover start-up setup, password login and remembering, guest
 * access, password recovery, terms and notices, the new-version prompt, links, push notifications,
 * registration, Facebook and errors. Results are checked through state the app writes: the "data"
 * preferences, the "centros" row for GUID read by fila, the static Config and DatosSesion, and the
 * activity intents caught by PruebaLogin.esperarIniciada. Later starts within a test reuse that
 * state, so several tests build a second activity to check what the first one stored.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.ServidorPrueba.esperar;
import static es.caldevo.matchpoint.appclient.PruebaLogin.GUID;
import static es.caldevo.matchpoint.appclient.PruebaLogin.alerta;
import static es.caldevo.matchpoint.appclient.PruebaLogin.datos;
import static es.caldevo.matchpoint.appclient.PruebaLogin.esperarIniciada;
import static es.caldevo.matchpoint.appclient.PruebaLogin.esperarLogin;
import static es.caldevo.matchpoint.appclient.PruebaLogin.mensaje;
import static es.caldevo.matchpoint.appclient.PruebaLogin.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.Push.FcmBroadcastReceiver;
import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ActividadLoginTest {

    /**
     * Enables only the login form.
     */
    private static final String SOLO_LOGIN = "\"disponibleLogin\": true";
    /**
     * Adds registration, which puts the cover page, flipper child 0, in front of the login form,
     * child 1.
     */
    private static final String CON_PORTADA = "\"disponibleLogin\": true, \"disponibleRegistro\": true";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The authentication type is static and would otherwise carry over from an earlier test,
        // so it is reset here.
        DatosSesion.SetTipoAutentificacion(0);
    }

    private ActividadLogin iniciar() {
        return Robolectric.buildActivity(ActividadLogin.class).setup().get();
    }

    /**
     * Used for link intents and the intent a notification hands over.
     */
    private ActividadLogin iniciar(Intent intent) {
        return Robolectric.buildActivity(ActividadLogin.class, intent).setup().get();
    }

    /** The remembered user and password as a former version of the app kept them; the first start takes them for this centre. */
    private void credencialesGuardadas(String usuario, String pass) {
        // commit() writes synchronously, so the activity built next already sees these values.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("recordar", true)
                .putString("NombreUsuario", usuario).putString("Contrasenya", pass).commit();
    }

    private static void escribir(ActividadLogin actividad, String usuario, String pass) {
        ((EditText) actividad.findViewById(R.id.login_editTextUsuario)).setText(usuario);
        ((EditText) actividad.findViewById(R.id.login_editTextPassword)).setText(pass);
    }

    private static int hijo(ActividadLogin actividad) {
        // Child 0 is the cover page and child 1 is the login form.
        return ((ViewFlipper) actividad.findViewById(R.id.login_viewFlipperContenido)).getDisplayedChild();
    }

    private String fila(String columna) {
        SQLiteDatabase bd = new AdminSQLiteCentros(app, "centros", null, 1).getReadableDatabase();
        // Returns null when no row for GUID exists; the cursor is closed by try-with-resources
        // before finally closes the database.
        try (Cursor fila = bd.rawQuery("select " + columna + " from centro where guid = ?", new String[]{GUID})) {
            return fila.moveToFirst() ? fila.getString(0) : null;
        } finally {
            bd.close();
        }
    }

    @Test
    public void elArranqueConfiguraElCentroPropioYMuestraSuLogin() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            ActividadLogin actividad = iniciar();
            // The logo is drawn only after the asynchronous setup has finished, so waiting for it
            // ensures the checks below see the completed configuration.
            esperar(() -> actividad.findViewById(R.id.login_imageViewLogo) != null
                    && ((ImageView) actividad.findViewById(R.id.login_imageViewLogo)).getDrawable() != null);

            // A non-empty device id shows that a push token was obtained and stored.
            assertFalse(app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("deviceId", "").isEmpty());
            assertEquals("Club Prueba", Config.GetNombreCentro());
            assertEquals(0xFF0D47A1, actividad.getWindow().getStatusBarColor());
            assertEquals("Club Prueba", fila("nombre"));
            // The saved row records the test server's address as the centre's uri.
            assertEquals(s.direccion(), fila("uri"));
        }
    }

    @Test
    public void sinTokenDePushElCentroSeCargaIgual() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            // A static flag, reset in finally so that it cannot leak into other tests even if the
            // wait fails.
            FirebaseMessaging.sinConexion = true;
            try {
                esperarLogin(iniciar());
            } finally {
                FirebaseMessaging.sinConexion = false;
            }
            // Without a token no device id is stored, yet the login screen still loads.
            assertEquals("", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("deviceId", ""));
        }
    }

    @Test
    public void iniciarSesionAbreLaPrincipalYRecordarEntraSolaLaProximaVez() throws Exception {
        // The extra setting selects venue 3, which Utils reports after sign-in.
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(CON_PORTADA + ", \"seccion_SeleccionCentro_Id_Seleccionado\": 3"), app)) {
            ActividadLogin actividad = iniciar();
            esperarLogin(actividad);
            assertEquals(0, hijo(actividad));
            actividad.buttonIrAPantallaLogin_Click(null);

            View entrar = actividad.findViewById(R.id.login_layoutLogin);
            // With empty fields the error is raised locally and appears at once.
            actividad.buttonConfirmar_Click(entrar);
            assertEquals(app.getString(R.string.errorCamposVacios), mensaje());

            escribir(actividad, "ana", "mala");
            actividad.buttonConfirmar_Click(entrar);
            // A wrong password is rejected by the server, so the message is waited for.
            esperar(() -> mensaje().equals(app.getString(R.string.errorUsuarioContrasenya)));

            escribir(actividad, "ana", "clave");
            ((CheckBox) actividad.findViewById(R.id.login_checkBoxGuardarContrasenya)).setChecked(true);
            actividad.buttonConfirmar_Click(entrar);
            Intent principal = esperarIniciada(actividad, ActividadPrincipal.class);
            assertTrue(principal.getBooleanExtra("esHome", false));
            assertEquals("Ana Prueba", DatosSesion.GetNombreUsuarioSeleccionado());
            assertEquals(3, Utils.obtenerSelectedvenueid(app));
            // Because remember was ticked, the password is stored in the centre's row.
            assertEquals("clave", fila("pass"));

            // The next start shows the cover page and signs in by itself with what it remembered.
            ActividadLogin otra = iniciar();
            esperarIniciada(otra, ActividadPrincipal.class);
            // The user field is filled from the stored user.
            assertEquals("ana", ((EditText) otra.findViewById(R.id.login_editTextUsuario)).getText().toString());
        }
    }

    @Test
    public void sinRecordarNoSeGuardaLaContrasenyaNiSeEntraSolo() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            ActividadLogin actividad = iniciar();
            esperarLogin(actividad);
            escribir(actividad, "ana", "clave");
            actividad.buttonConfirmar_Click(actividad.findViewById(R.id.login_layoutLogin));
            esperarIniciada(actividad, ActividadPrincipal.class);
            assertEquals("ana", fila("usuario"));
            // Without remembering, the user is stored but the password column is left empty.
            assertEquals("", fila("pass"));

            ActividadLogin otra = iniciar();
            esperarLogin(otra);
            // Idling the main looper lets any queued automatic sign-in run before the check that
            // none started.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(PruebaLogin.iniciada(otra, ActividadPrincipal.class));
            assertEquals("", ((EditText) otra.findViewById(R.id.login_editTextPassword)).getText().toString());
        }
    }

    @Test
    public void elInvitadoEntraDondeElCentroLoPermite() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN + ", \"disponibleAccesoInvitado\": true"), app)) {
            ActividadLogin actividad = iniciar();
            esperarLogin(actividad);
            // Guest access appears only because the data enables it; Facebook stays hidden because
            // it is not enabled.
            assertEquals(View.VISIBLE, actividad.findViewById(R.id.login_linearLayoutInvitado).getVisibility());
            assertEquals(View.GONE, actividad.findViewById(R.id.login_linearLayoutFacebook).getVisibility());

            actividad.buttonAccesoInvitado_Click(null);
            Intent intent = esperarIniciada(actividad, ActividadPrincipal.class);
            // The main activity is built from the caught intent to confirm it shows the centre and
            // the guest text.
            ActividadPrincipal principal = Robolectric.buildActivity(ActividadPrincipal.class, intent).setup().get();
            assertEquals("Club Prueba", ((TextView) principal.findViewById(R.id.principal_textViewCentro)).getText().toString());
            assertEquals(app.getString(R.string.principalTextoInvitado),
                    ((TextView) principal.findViewById(R.id.principal_textViewSocio)).getText().toString());
        }
    }

    @Test
    public void laPantallaSigueLoQueElCentroOfrece() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos("\"textoIdentificadorUsuario\": \"DNI\""), app)) {
            ActividadLogin actividad = iniciar();
            esperarLogin(actividad);
            // Without disponibleLogin the flipper still shows child 1, but both the login form and
            // the other options are hidden.
            assertEquals(1, hijo(actividad));
            assertEquals(View.GONE, actividad.findViewById(R.id.login_layoutLogin).getVisibility());
            assertEquals(View.GONE, actividad.findViewById(R.id.login_layoutOtrasOpciones).getVisibility());
            // The user field's hint is taken from textoIdentificadorUsuario.
            assertEquals("DNI", ((EditText) actividad.findViewById(R.id.login_editTextUsuario)).getHint().toString());
        }
    }

    private void recuperar(ActividadLogin actividad, String dato) {
        actividad.buttonRecordarContrasenya_Click(null);
        // The same dialog is used for the text and the button, so it is held once.
        AlertDialog dialogo = alerta();
        ((EditText) dialogo.findViewById(R.id.alert_editView)).setText(dato);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void recuperarLaContrasenyaPorEmail() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            ActividadLogin actividad = iniciar();
            esperarLogin(actividad);

            recuperar(actividad, "ana@example.com");
            // A known address gets the success message; the reply comes from the server, so it is
            // waited for.
            esperar(() -> mensaje().equals(app.getString(R.string.loginTextoContrasenyaRecuperada)));

            recuperar(actividad, "nadie@example.com");
            esperar(() -> mensaje().equals(app.getString(R.string.loginTextoContrasenyaNoRecuperdada)));
        }
    }

    private static int vistos(int idBoton) {
        // ShadowDialog keeps every dialog shown so far, so this counts appearances across both
        // starts in a test.
        return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(idBoton) != null).count();
    }

    @Test
    public void lasCondicionesSeAceptanUnaVezYLuegoElAvisoDelCentroYLaEntradaSola() throws Exception {
        String configuracion = SOLO_LOGIN + ", \"legalidad_URLPoliticaCondicionesGeneralesDeUso\": \"https://prueba.example/condiciones\","
                + " \"textoAlertaInicioAplicacion\": \"Mañana cerramos por obras\"";
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(configuracion), app)) {
            // Stored credentials would let the app sign in alone, which the notice holds back.
            credencialesGuardadas("ana", "clave");
            ActividadLogin actividad = iniciar();
            esperar(() -> alerta() != null && alerta().findViewById(R.id.alertasCentroHtml_botonAceptar) != null);
            WebView pagina = alerta().findViewById(R.id.alertasCentroHtml_webView);
            assertEquals("https://prueba.example/condiciones", shadowOf(pagina).getLastLoadedUrl());
            alerta().findViewById(R.id.alertasCentroHtml_botonAceptar).performClick();
            // Accepting stores GUID + "-UGC" as true, which is what keeps the terms from being
            // shown again.
            assertTrue(app.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean(GUID + "-UGC", false));

            TextView aviso = alerta().findViewById(R.id.alertasCentro_textView);
            assertEquals("Mañana cerramos por obras", aviso.getText().toString());
            // The automatic sign-in waits until the notice is accepted.
            assertNull(PruebaLogin.iniciada(actividad, ActividadPrincipal.class));
            alerta().findViewById(R.id.alertasCentro_botonAceptar).performClick();
            esperarIniciada(actividad, ActividadPrincipal.class);

            ActividadLogin otra = iniciar();
            esperar(() -> alerta() != null && alerta().findViewById(R.id.alertasCentro_botonAceptar) != null);
            alerta().findViewById(R.id.alertasCentro_botonAceptar).performClick();
            esperarIniciada(otra, ActividadPrincipal.class);
            assertEquals(1, vistos(R.id.alertasCentroHtml_botonAceptar));
            // Across both starts the terms were shown once and the notice twice: the notice
            // returns on every start.
            assertEquals(2, vistos(R.id.alertasCentro_botonAceptar));
        }
    }

    @Test
    public void conLaPortadaDelanteElAvisoDelCentroEntraSoloTrasAceptar() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(CON_PORTADA + ", \"textoAlertaInicioAplicacion\": \"Hoy hay torneo\""), app)) {
            credencialesGuardadas("ana", "clave");
            ActividadLogin actividad = iniciar();
            esperar(() -> alerta() != null && alerta().findViewById(R.id.alertasCentro_botonAceptar) != null);
            // The notice appears while the cover page, child 0, is still in front.
            assertEquals(0, hijo(actividad));
            alerta().findViewById(R.id.alertasCentro_botonAceptar).performClick();
            esperarIniciada(actividad, ActividadPrincipal.class);
            // After the notice is accepted, the automatic sign-in moves the flipper to the login
            // form, child 1.
            assertEquals(1, hijo(actividad));
        }
    }

    @Test
    public void unaVersionNuevaOfreceLaTiendaYAmbasRespuestasCierran() throws Exception {
        // This data makes the app show the new-version warning before the login content is
        // inflated.
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN, 5), app)) {
            ActividadLogin actividad = iniciar();
            esperar(() -> mensaje().equals(app.getString(R.string.textoAdvertenciaNuevaVersion)));
            assertNull(actividad.findViewById(R.id.login_viewFlipperContenido));
            pulsar(AlertDialog.BUTTON_NEGATIVE);
            // Declining closes the app.
            assertTrue(actividad.isFinishing());

            ActividadLogin otra = iniciar();
            esperar(() -> alerta() != null && mensaje().equals(app.getString(R.string.textoAdvertenciaNuevaVersion)) && !otra.isFinishing());
            pulsar(AlertDialog.BUTTON_POSITIVE);
            Intent tienda = shadowOf(otra).getNextStartedActivity();
            // Accepting opens the store entry for this package and also finishes the activity.
            assertEquals("market://details?id=" + app.getPackageName(), tienda.getDataString());
            assertTrue(otra.isFinishing());
        }
    }

    @Test
    public void unEnlaceLlevaSusDatosALaPrincipalTrasEntrar() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            credencialesGuardadas("ana", "clave");
            // The query holds a match id and the centre's guid; the guid in upper case still
            // matches the centre.
            Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse("hebron://partida?4521/" + GUID.toUpperCase()));
            Intent principal = esperarIniciada(iniciar(enlace), ActividadPrincipal.class);
            assertEquals("partidaAbierta", principal.getStringExtra("messagetype"));
            assertEquals("4521", principal.getStringExtra("idPartida"));
            // For this link type the match id, 4521, fills both idPartida and messagecontent.
            assertEquals("4521", principal.getStringExtra("messagecontent"));
            assertTrue(principal.getBooleanExtra("esHome", false));
        }
    }

    @Test
    public void unEnlaceConElLoginYaAbiertoVuelveAConfigurarYEntra() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            // The controller is kept so a new intent can be delivered to the same running activity
            // later.
            ActivityController<ActividadLogin> controlador = Robolectric.buildActivity(ActividadLogin.class).setup();
            ActividadLogin actividad = controlador.get();
            esperarLogin(actividad);
            escribir(actividad, "ana", "clave");
            ((CheckBox) actividad.findViewById(R.id.login_checkBoxGuardarContrasenya)).setChecked(true);
            actividad.buttonConfirmar_Click(actividad.findViewById(R.id.login_layoutLogin));
            esperarIniciada(actividad, ActividadPrincipal.class);

            Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse("hebron://partidas.sustitucion?4521-318/" + GUID));
            // Pausing, delivering the link and resuming mimics a link arriving while the login is
            // open.
            controlador.pause().newIntent(enlace).resume();
            Intent principal = esperarIniciada(actividad, ActividadPrincipal.class);
            assertEquals("sustitucionPartida", principal.getStringExtra("messagetype"));
            assertEquals("4521", principal.getStringExtra("idPartida"));
            // "4521-318" is split at the dash: 4521 becomes idPartida and 318 becomes
            // messagecontent.
            assertEquals("318", principal.getStringExtra("messagecontent"));
        }
    }

    /** Delivers a push and opens its notification: the intent ActividadManejadorAlertas hands to the login. */
    private Intent abrirNotificacion(Map<String, String> datosPush) {
        Robolectric.setupService(FcmBroadcastReceiver.class).onMessageReceived(new RemoteMessage(datosPush));
        NotificationManager avisos = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent of the first posted notification is the one tapping would fire.
        PendingIntent alPulsar = shadowOf(avisos).getAllNotifications().get(0).contentIntent;
        ActividadManejadorAlertas manejador = Robolectric.buildActivity(ActividadManejadorAlertas.class,
                shadowOf(alPulsar).getSavedIntent()).setup().get();
        // The handler finishes at once; the login intent it started is what gets returned.
        assertTrue(manejador.isFinishing());
        return shadowOf(manejador).getNextStartedActivity();
    }

    @Test
    public void losDatosDeUnaNotificacionLleganALaPrincipalTrasEntrar() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            credencialesGuardadas("ana", "clave");
            Intent login = abrirNotificacion(Map.of("title", "Nuevo mensaje de Luis", "messagetype", "nuevomensaje",
                    "messagecontent", "77", "idPartida", "4521", "appguid", GUID.toUpperCase()));
            // The upper-case appguid from the push arrives at the login as the lower-case guid
            // extra.
            assertEquals(GUID, login.getStringExtra("guid"));

            Intent principal = esperarIniciada(iniciar(login), ActividadPrincipal.class);
            assertEquals("nuevomensaje", principal.getStringExtra("messagetype"));
            assertEquals("77", principal.getStringExtra("messagecontent"));
            assertEquals("4521", principal.getStringExtra("idPartida"));
            // Every push field, including the title, is passed on to the main activity.
            assertEquals("Nuevo mensaje de Luis", principal.getStringExtra("title"));
        }
    }

    @Test
    public void unaNotificacionSinCredencialesPideIniciarSesion() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN), app)) {
            ActividadLogin actividad = iniciar(abrirNotificacion(Map.of("messagetype", "partidaAbierta", "appguid", GUID)));
            // With no stored credentials the app asks the member to log in and does not open the
            // main activity.
            esperar(() -> mensaje().equals(app.getString(R.string.errorLogueateParaVerAlerta)));
            assertNull(PruebaLogin.iniciada(actividad, ActividadPrincipal.class));
        }
    }

    @Test
    public void laPortadaRegistraUnSocioNuevoQueLuegoEntra() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(CON_PORTADA), app)) {
            ActividadLogin actividad = iniciar();
            esperarLogin(actividad);
            actividad.buttonRegistrar_Click(null);
            // The registration activity is built from the intent the cover page started.
            ActividadRegistro registro = Robolectric.buildActivity(ActividadRegistro.class,
                    PruebaLogin.iniciada(actividad, ActividadRegistro.class)).setup().get();
            ((EditText) registro.findViewById(R.id.registro_editTextNombre)).setText("Eva Nueva");
            ((EditText) registro.findViewById(R.id.registro_editTextUsuario)).setText("eva");
            ((EditText) registro.findViewById(R.id.registro_editTextPassword)).setText("nueva1");
            registro.buttonEnviarRegistro_Click(null);
            esperar(() -> mensaje().equals(app.getString(R.string.registroTextoCompletado)));
            pulsar(AlertDialog.BUTTON_POSITIVE);
            // Accepting the success message closes registration and returns to the login.
            assertTrue(registro.isFinishing());

            actividad.buttonIrAPantallaLogin_Click(null);
            assertEquals(1, hijo(actividad));
            actividad.onBackPressed();
            // Back from the login form returns to the cover page instead of closing the app.
            assertEquals(0, hijo(actividad));
            assertFalse(actividad.isFinishing());

            actividad.buttonIrAPantallaLogin_Click(null);
            escribir(actividad, "eva", "nueva1");
            actividad.buttonConfirmar_Click(actividad.findViewById(R.id.login_layoutLogin));
            esperarIniciada(actividad, ActividadPrincipal.class);
            assertEquals("Eva Nueva", DatosSesion.GetNombreUsuarioSeleccionado());
        }
    }

    @Test
    public void registrarUnUsuarioQueYaExisteLoAvisa() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(CON_PORTADA), app)) {
            esperarLogin(iniciar());
            // Built directly, after one login start has already configured the centre.
            ActividadRegistro registro = Robolectric.buildActivity(ActividadRegistro.class).setup().get();
            registro.buttonEnviarRegistro_Click(null);
            // Empty fields are rejected locally, with no wait.
            assertEquals(app.getString(R.string.errorCamposVacios), mensaje());

            ((EditText) registro.findViewById(R.id.registro_editTextNombre)).setText("Otra Ana");
            ((EditText) registro.findViewById(R.id.registro_editTextUsuario)).setText("ANA@example.com");
            ((EditText) registro.findViewById(R.id.registro_editTextPassword)).setText("x");
            registro.buttonEnviarRegistro_Click(null);
            esperar(() -> mensaje().equals(app.getString(R.string.errorUsuarioYaRegistrado)));
            assertFalse(registro.isFinishing());
        }
    }

    @Test
    public void facebookDevuelveAlSocioYEntraEInfoMuestraElCentro() throws Exception {
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(SOLO_LOGIN + ", \"disponibleLoginFacebook\": true"), app)) {
            ActividadLogin actividad = iniciar();
            esperarLogin(actividad);
            actividad.buttonFaceBook_Click(null);
            ActividadWebFaceBook facebook = Robolectric.buildActivity(ActividadWebFaceBook.class,
                    PruebaLogin.iniciada(actividad, ActividadWebFaceBook.class)).setup().get();
            WebView web = facebook.findViewById(R.id.webFacebook_webView);
            // The Facebook page is requested from the test server with the centre's guid.
            assertEquals(s.direccion() + "/Facebook?guid=" + GUID, shadowOf(web).getLastLoadedUrl());

            // The browser's part: the member gives their e-mail and the page goes on to its return address.
            String pagina = PerfilPrueba.leer(s.direccion() + "/Facebook/Entrar?guid=" + GUID + "&email=ana@example.com");
            // Takes the return address from the page's url= value, up to the closing double quote.
            Matcher vuelta = Pattern.compile("url=([^\"]+)\"").matcher(pagina);
            assertTrue(vuelta.find());
            // The WebViewClient claims the return address itself; that starts the main activity
            // and finishes the Facebook screen.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, vuelta.group(1)));
            assertTrue(esperarIniciada(facebook, ActividadPrincipal.class).getBooleanExtra("esHome", false));
            assertEquals("Ana Prueba", DatosSesion.GetNombreUsuarioSeleccionado());
            assertTrue(facebook.isFinishing());

            actividad.buttonInfo_Click(null);
            ActividadInfo info = Robolectric.buildActivity(ActividadInfo.class,
                    PruebaLogin.iniciada(actividad, ActividadInfo.class)).setup().get();
            int[] ids = {R.id.info_textViewNombre, R.id.info_textViewTelefono, R.id.info_textViewEmail, R.id.info_textViewWeb};
            // The info screen fields are checked in the order the ids are listed.
            String[] esperados = {"Club Prueba", "+34 600 000 000", "info@prueba.example", "https://prueba.example"};
            for (int i = 0; i < ids.length; i++)
                assertEquals(esperados[i], ((TextView) info.findViewById(ids[i])).getText().toString());
            assertTrue(((TextView) info.findViewById(R.id.info_textViewVersion)).getText().toString().endsWith("1.0"));
        }
    }

    @Test
    public void unCentroDesconocidoMuestraElErrorYAceptarCierraLaApp() throws Exception {
        // Server data with no apps and no centres leaves the app's own centre unknown.
        try (ServidorPrueba s = ServidorPrueba.iniciar("{\"apps\": [], \"centros\": {}}", app)) {
            ActividadLogin actividad = iniciar();
            esperar(() -> mensaje().equals(app.getString(R.string.errorCentroDesconocido)));
            pulsar(AlertDialog.BUTTON_POSITIVE);
            // After this error, accepting closes the app.
            assertTrue(actividad.isFinishing());
        }
    }

    @Test
    public void sinServidorMuestraElErrorDeConexion() throws Exception {
        ServidorPrueba s = ServidorPrueba.iniciar("{\"apps\": [], \"centros\": {}}", app);
        // The server is started and closed at once, so the app's requests go unanswered.
        s.close();
        ActividadLogin actividad = iniciar();
        esperar(() -> mensaje().equals(app.getString(R.string.errorConexion)));
        pulsar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(actividad.isFinishing());
    }
}
