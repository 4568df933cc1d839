package es.caldevo.matchpoint.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.conector.RespuestaObtenerConfiguracionCentro;

/** The regional formats, the payment URL rule and the phone prefixes the profile's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsFormatosTest {

    private final Locale localeInicial = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(localeInicial);
        centroConFormatos("dd/MM/yyyy", true);
    }

    private static void centroConFormatos(String formatoFecha, boolean hora24) {
        DatosSesion.configurarCentro(new Gson().fromJson("{\"internalizacion_FormatoFecha\": \"" + formatoFecha
                + "\", \"internalizacion_FormatoHora24\": " + hora24 + "}", RespuestaObtenerConfiguracionCentro.class), false);
    }

    @Test
    public void fechasYHorasSiguenLosFormatosDelCentro() {
        centroConFormatos("MM/dd/yyyy", false);
        assertEquals("01/05/2000", Utils.StringFechaNormalARegional("5/1/2000"));
        assertEquals("03/14/1990", Utils.StringFechaNormalARegional("14/03/1990"));
        assertEquals("null", Utils.StringFechaNormalARegional("null"));
        assertEquals("7:30 PM", Utils.StringHoraNormalARegional("19:30"));
        assertEquals("19:30", Utils.StringHoraRegionalANormal("7:30 PM"));
        assertEquals("00:05", Utils.StringHoraRegionalANormal(Utils.StringHoraNormalARegional("0:05")));

        centroConFormatos("dd/MM/yyyy", true);
        assertEquals("05/01/2000", Utils.StringFechaNormalARegional("5/1/2000"));
        assertEquals("09:00", Utils.StringHoraNormalARegional("9:00"));
        assertEquals("21:15", Utils.StringHoraRegionalANormal("21:15"));
    }

    @Test
    public void losPreciosSeEscribenComoElIdiomaDelDispositivo() {
        Locale.setDefault(new Locale("es", "ES"));
        assertEquals("12,50\u00a0€", Utils.FormatearPrecioInternalizacion(12.5));
        Locale.setDefault(Locale.US);
        assertEquals("€1,234.00", Utils.FormatearPrecioInternalizacion(1234));
    }

    @Test
    public void soloLaUrlQueLoPideSeAbreFuera() {
        assertFalse(Utils.ParsearUrlPagoDetectarSiAbrirFuera("http://127.0.0.1:8095/PagoPendiente?id=3"));
        assertTrue(Utils.ParsearUrlPagoDetectarSiAbrirFuera("https://pago.example/tpv?id=3&abrirFuera=true"));
        assertTrue(Utils.ParsearUrlPagoDetectarSiAbrirFuera("https://pago.example/tpv?abrirFuera=1"));
        assertFalse(Utils.ParsearUrlPagoDetectarSiAbrirFuera("https://pago.example/tpv?abrirFuera=no"));
        assertFalse(Utils.ParsearUrlPagoDetectarSiAbrirFuera(null));
    }

    @Test
    public void elPrefijoMasLargoDaElPaisYSeQuitaDelNumero() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("Portugal", Config.getPais(ctx, "+351 912345678").getNombre());
        assertEquals("912345678", Config.getSufijoTelefono(ctx, "+351 912345678"));
        assertEquals("600111222", Config.getSufijoTelefono(ctx, "+34600111222"));
        assertEquals("España", Config.getPais(ctx, "600111222").getNombre());
        assertEquals("600111222", Config.getSufijoTelefono(ctx, "600111222"));
        assertEquals("", Config.getSufijoTelefono(ctx, ""));
    }
}
