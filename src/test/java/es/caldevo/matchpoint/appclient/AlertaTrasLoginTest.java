/*
 * Checks the notice shown after signing in. When the server configuration has textoAlertaTrasLogin
 * and idImagenAlertaTrasLogin, each sign-in through ActividadLogin opens the home, and the home
 * shows the text with its image in place of the default one. entrar performs the sign-in, mostrado
 * finds the showing notice among all shown dialogs, and aviso waits for the image before checking
 * the notice's content.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.ServidorPrueba.esperar;
import static es.caldevo.matchpoint.appclient.PruebaLogin.datos;
import static es.caldevo.matchpoint.appclient.PruebaLogin.esperarIniciada;
import static es.caldevo.matchpoint.appclient.PruebaLogin.esperarLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;

@RunWith(RobolectricTestRunner.class)
public class AlertaTrasLoginTest {

    /** Signs in as ana on the sign-in screen and opens the home it starts. */
    private static void entrar() {
        // esperarLogin waits until the sign-in screen can be used. The home is built from the
        // Intent that the sign-in starts.
        ActividadLogin login = Robolectric.buildActivity(ActividadLogin.class).setup().get();
        esperarLogin(login);
        ((EditText) login.findViewById(R.id.login_editTextUsuario)).setText("ana");
        ((EditText) login.findViewById(R.id.login_editTextPassword)).setText("clave");
        login.buttonConfirmar_Click(login.findViewById(R.id.login_layoutLogin));
        Robolectric.buildActivity(ActividadPrincipal.class, esperarIniciada(login, ActividadPrincipal.class)).setup();
    }

    /** The notice showing now (the home may show others), or null. */
    private static Dialog mostrado() {
        // Keeping only dialogs that are still showing and hold the notice's text view skips closed
        // notices and the home's other dialogs.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.alertaTrasLogin_textView) != null)
                .findFirst().orElse(null);
    }

    /** The notice showing now, after its image has come. */
    private static Dialog aviso() {
        // The image comes later than the text, so the wait is on its visibility, and the default
        // image must by then be GONE.
        esperar(() -> mostrado() != null && mostrado().findViewById(R.id.alertaTrasLogin_imagen).getVisibility() == View.VISIBLE);
        Dialog dialogo = mostrado();
        assertEquals("Pista 5 renovada", ((TextView) dialogo.findViewById(R.id.alertaTrasLogin_textView)).getText().toString());
        assertEquals(View.GONE, dialogo.findViewById(R.id.alertaTrasLogin_imagenPorDefecto).getVisibility());
        assertNotNull(((ImageView) dialogo.findViewById(R.id.alertaTrasLogin_imagen)).getDrawable());
        return dialogo;
    }

    @Test
    public void elAvisoTrasEntrarSaleUnaVezPorEntradaConSuImagen() throws Exception {
        // The notice text and image id 2 are added to the configuration that datos builds.
        String configuracion = "\"disponibleLogin\": true, \"textoAlertaTrasLogin\": \"Pista 5 renovada\", \"idImagenAlertaTrasLogin\": 2";
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos(configuracion), RuntimeEnvironment.getApplication())) {
            entrar();
            // After closing, a home built without signing in again must not show the notice; a
            // second sign-in shows it again, and aceptar closes it too.
            aviso().findViewById(R.id.alertaTrasLogin_buttonCerrar).performClick();
            assertNull(mostrado());
            Robolectric.buildActivity(ActividadPrincipal.class).setup();
            assertNull(mostrado());

            entrar();
            aviso().findViewById(R.id.alertaTrasLogin_botonAceptar).performClick();
            assertNull(mostrado());
        }
        // Without a notice text in the configuration, signing in shows no notice.
        try (ServidorPrueba s = ServidorPrueba.iniciar(datos("\"disponibleLogin\": true"), RuntimeEnvironment.getApplication())) {
            entrar();
            assertNull(mostrado());
        }
    }
}
