/*
 * Tests how CustomWebView's client routes URLs. For http and https it returns false, so the
 * WebView loads the page itself and no activity starts. For other schemes it returns true and
 * starts an Intent, and the tests check that Intent's action and data. An intent: URI is parsed,
 * and the explicit component it names is removed before it is launched.
 */
package es.caldevo.matchpoint.Libreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    private Activity actividad;
    private CustomWebView web;
    /**
     * The client is fetched once per test in setUp, and every URL is passed through it.
     */
    private WebViewClient cliente;

    @Before
    public void setUp() {
        actividad = Robolectric.buildActivity(Activity.class).setup().get();
        web = new CustomWebView(actividad);
        actividad.setContentView(web);
        cliente = web.getWebViewClient();
    }

    /**
     * Asserts that the URL was intercepted, using the URL as the failure message. It then takes
     * the started Intent from the activity, or from the application if the activity started none,
     * so the helper works whichever context launched it.
     */
    private Intent abrir(String url) {
        assertTrue(url, cliente.shouldOverrideUrlLoading(web, url));
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        if (intent == null) intent = shadowOf(actividad.getApplication()).getNextStartedActivity();
        return intent;
    }

    @Test
    public void losEnlacesWebSeQuedanEnLaVista() {
        assertFalse(cliente.shouldOverrideUrlLoading(web, "https://club.example/reservas"));
        assertFalse(cliente.shouldOverrideUrlLoading(web, "http://club.example"));
        // No Intent may be queued after plain web links.
        assertNull(shadowOf(actividad).getNextStartedActivity());
    }

    @Test
    public void cadaEsquemaAbreSuIntent() {
        Intent mail = abrir("mailto:club@example.com");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address after mailto: arrives as the first element of the EXTRA_EMAIL array.
        assertEquals("club@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent tel = abrir("tel:+34600111222");
        assertEquals(Intent.ACTION_DIAL, tel.getAction());
        assertEquals("tel:+34600111222", tel.getDataString());

        Intent sms = abrir("sms:600111222");
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:600111222", sms.getDataString());

        Intent mapa = abrir("geo:40.4,-3.7");
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals("geo:40.4,-3.7", mapa.getDataString());

        Intent otro = abrir("whatsapp://send?text=hola");
        assertEquals(Intent.ACTION_VIEW, otro.getAction());
        assertEquals("whatsapp://send?text=hola", otro.getDataString());

        Intent app = abrir("market://details?id=club");
        // Only the data is checked here; the action is not asserted.
        assertEquals("market://details?id=club", app.getDataString());
    }

    @Test
    public void unEnlaceIntentSeLimpiaAntesDeAbrirse() {
        Intent intent = abrir("intent://pista/7#Intent;scheme=club;component=otra.app/.Secreta;end");
        assertEquals("club://pista/7", intent.getDataString());
        assertNull(intent.getComponent());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }
}
