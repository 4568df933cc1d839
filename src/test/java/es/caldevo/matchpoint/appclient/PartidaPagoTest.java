/*
 * Tests joining a free place of a match and paying for it in different ways. apuntarse taps team
 * B's first place and, when asked, picks a position; it leaves the screen on the products page or
 * the payment summary. pagar opens the payment options and takes one, and codigo also enters a
 * promotional code. The tests then check the concepts list, the total and the page shown, and the
 * balance returned by saldo. In the base centre a place costs 6.0 and light 1.50, a total of 7.5.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.appclient.PartidaPrueba.B;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.abrir;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.iniciar;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.pagar;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.plaza;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.utils.Utils;

/** Joining a free place of a match and paying for it (issue 7, jobs 4 and 5), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1200dp")
public class PartidaPagoTest {

    /** Taps the first free place of team B of the match shown; with positions, picks the one given. */
    private static ActividadPartidasInfoCentro apuntarse(ActividadPartidasInfoCentro partida, String posicion) {
        // Team B of the base match is empty, so place 0 of B is always free when the screen is
        // first opened.
        plaza(partida, B, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
        esperar(partida);
        // Null is passed when joining opens the products page first and no position is asked for
        // yet.
        if (posicion != null)
            elegir(posicion);
        return partida;
    }

    private static ListView conceptos(ActividadPartidasInfoCentro partida) {
        // The payment summary's list of concepts; each charge, code, balance or bonus used adds a
        // row.
        return partida.findViewById(R.id.partidas_listViewConceptos);
    }

    private static String total(ActividadPartidasInfoCentro partida) {
        return texto(partida.findViewById(R.id.partidas_textViewConceptosTotal));
    }

    private static void codigo(ActividadPartidasInfoCentro partida, String codigo) {
        // Takes the code option, types the code into the search dialog and submits it; esperar
        // waits for the server's answer before the caller checks the message or the concepts.
        pagar(partida, R.id.alertaOpcionesPago_botonCodigo);
        ((EditText) dialogo().findViewById(R.id.alertaSearch_editText)).setText(codigo);
        dialogo().findViewById(R.id.alertaSearch_botonBuscar).performClick();
        esperar(partida);
    }

    @Test
    public void resumenYCodigoQueAvisaOCubreElTotalYOfreceTerminarYVerPartida() throws Exception {
        // The override raises the PISTA5 code to 10.0, more than the 7.5 due.
        try (ServidorPrueba s = iniciar("centro.codigos.0.importe=10.0")) {
            ActividadPartidasInfoCentro partida = apuntarse(abrir(1), "Revés");
            assertEquals(1, partida.viewFlipper.getDisplayedChild());
            assertEquals("Equipo  B | Revés", texto(partida.findViewById(R.id.partidas_textViewEquipoPago)));
            // Two concepts, the place (6.0) and the light (1.5), make the 7.5 total.
            assertEquals(2, conceptos(partida).getCount());
            assertEquals(Utils.FormatearPrecioInternalizacion(7.5), total(partida));

            // An unknown code only shows the can't-use message and leaves the summary unchanged.
            codigo(partida, "NADA");
            assertEquals(partida.getString(R.string.textoNoSePuedeUsarCodigo), mensaje());
            // The valid code adds a third concept and, as it covers the whole total, asks whether
            // to go on with the booking.
            codigo(partida, "PISTA5");
            assertEquals(3, conceptos(partida).getCount());
            assertEquals(partida.getString(R.string.textoContinuarConLaReserva), shadowOf(dialogo()).getTitle());
            // The first positive button confirms going on and the second closes what follows,
            // leaving the screen back on the match page with the user in the place taken.
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(partida);
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(partida);
            assertEquals(0, partida.viewFlipper.getDisplayedChild());
            View ana = plaza(partida, B, 0);
            assertEquals("Ana Gil", PartidaPrueba.nombre(ana));
            assertEquals("Revés", texto(ana.findViewById(R.id.partidas_textViewPsicionJugador)));
            assertEquals(45.5, saldo(), 0);
        }
    }

    @Test
    public void conSaldoBajaElSaldoYSinBastanteLoDescuentaQuitarloLoDevuelveYElRestoConTarjetaEnLaPantalla() throws Exception {
        // With a balance of 10.0 the 7.5 is paid from it, leaving 2.5.
        try (ServidorPrueba s = iniciar("ana.saldo=10.0")) {
            ActividadPartidasInfoCentro partida = apuntarse(abrir(1), "Drive");
            pagar(partida, R.id.alertaOpcionesPago_botonSaldo);
            assertEquals(partida.getString(R.string.partidasTextoVerPartida), texto(dialogo().getButton(AlertDialog.BUTTON_POSITIVE)));
            assertEquals(2.5, saldo(), 0);

            // A new match from the grid costs another 7.5; the 2.5 left is applied as a third
            // concept, so 5.0 remains.
            partida = apuntarse(abrir(new Intent(RuntimeEnvironment.getApplication(), ActividadPartidasInfoCentro.class).putExtra("idCuadro", 1)
                    .putExtra("partidaNueva", new RegistroListadoPartida(0, 1, 1, 1, 1, "15/06/2030", "09:00", "10:30"))), "Drive");
            // The first pass removes the balance concept (row 2), which returns the 2.5; applying
            // the balance again must give the same three concepts and 5.0.
            for (int vez = 0; vez < 2; vez++) {
                pagar(partida, R.id.alertaOpcionesPago_botonSaldo);
                assertEquals(3, conceptos(partida).getCount());
                assertEquals(Utils.FormatearPrecioInternalizacion(5.0), total(partida));
                if (vez == 0)
                    conceptos(partida).getAdapter().getView(2, null, conceptos(partida)).findViewById(R.id.filaConcepto_botonEliminar).performClick();
            }
            // The 5.0 left goes to the card page (8); paginaDePago reads it first without paying
            // and then completes it, after which the balance is 0.
            pagar(partida, R.id.alertaOpcionesPago_botonTarjeta);
            assertEquals(8, partida.viewFlipper.getDisplayedChild());
            assertTrue(paginaDePago(partida, false).contains("Pago pendiente"));
            paginaDePago(partida, true);
            assertEquals(0, saldo(), 0);
        }
    }

    @Test
    public void conBonoSoloLosQueAplicanElYaAplicadoAvisaYElRestoConTarjetaFuera() throws Exception {
        // Card payment opens outside the app. Of the three bonuses, the class one does not match
        // the court's bonus name and the last has none left, yet the list shows two entries.
        try (ServidorPrueba s = iniciar("centro.pagoTarjetaFuera=true", "ana.bonos=[{\"idBono\": 1, \"bono\": \"Bono clases\", \"cantidadRestante\": 7},"
                + " {\"idBono\": 2, \"bono\": \"Bono 10 partidas\", \"cantidadRestante\": 3}, {\"idBono\": 3, \"bono\": \"Bono 10 partidas\", \"cantidadRestante\": 0}]")) {
            ActividadPartidasInfoCentro partida = apuntarse(abrir(1), "Drive");
            pagar(partida, R.id.alertaOpcionesPago_botonBono);
            assertEquals(2, dialogo().getListView().getCount());
            shadowOf(dialogo()).clickOnItem(0);
            esperar(partida);
            // Using the first listed bonus takes off the place's 6.0, leaving 1.5 of light.
            assertEquals(Utils.FormatearPrecioInternalizacion(1.5), total(partida));
            // Picking the first bonus again gives the already-used message, and picking the
            // second, which has 0 left, gives the not-usable message.
            for (int i = 0; i < 2; i++) {
                pagar(partida, R.id.alertaOpcionesPago_botonBono);
                shadowOf(dialogo()).clickOnItem(i);
                esperar(partida);
                assertEquals(partida.getString(i == 0 ? R.string.textoBonoUsado : R.string.textoBonoNoUtilizable), mensaje());
            }

            // With payment outside the app, confirming finishes the screen and starts an activity
            // whose link ends with abrirFuera=true; completing that payment puts the user in team
            // B when match 1 is reopened.
            pagar(partida, R.id.alertaOpcionesPago_botonTarjeta);
            boton(AlertDialog.BUTTON_POSITIVE);
            assertTrue(partida.isFinishing());
            String url = shadowOf(partida).getNextStartedActivity().getDataString();
            assertTrue(url.endsWith("&abrirFuera=true"));
            paginaDePago(url, true);
            assertEquals("Ana Gil", PartidaPrueba.nombre(plaza(abrir(1), B, 0)));
        }
    }

    @Test
    public void productosObligatoriosSeAnyadenSolosSeEligenOtrosSeVenSeQuitanYPasanAlPago() throws Exception {
        // Three products: P1 featured with up to 2 units, P2 mandatory with at most 1, and P3 with
        // no limits.
        try (ServidorPrueba s = iniciar("centro.recursos.0.cargosExtra=[{\"idProducto\": \"P1\", \"descripcion\": \"Bolas\", \"importe\": 4.5, \"destacado\": true,"
                + " \"cantidadMaxima\": 2}, {\"idProducto\": \"P2\", \"descripcion\": \"Seguro\", \"importe\": 1.0, \"obligatorio\": true, \"cantidadMaxima\": 1},"
                + " {\"idProducto\": \"P3\", \"descripcion\": \"Toalla\", \"importe\": 2.0}]")) {
            // With extra charges on the court, joining goes to the products page (10) before any
            // position is asked.
            ActividadPartidasInfoCentro partida = apuntarse(abrir(1), null);
            assertEquals(10, partida.viewFlipper.getDisplayedChild());
            // The mandatory product is added on its own: a dialog says so and then lists that one
            // product.
            assertEquals(partida.getString(R.string.textoProductosAnyadidosAutimaticamente), shadowOf(dialogo()).getTitle());
            boton(AlertDialog.BUTTON_POSITIVE);
            assertEquals(1, dialogo().getListView().getCount());
            boton(AlertDialog.BUTTON_POSITIVE);

            ListView productos = partida.findViewById(R.id.reservas_listViewOpciones);
            // Row 0 is added through its confirmation; row 1 first opens a choice, where item 1 is
            // taken, and then confirms.
            for (int fila = 0; fila < 2; fila++) {
                shadowOf(productos).performItemClick(fila);
                if (fila == 1)
                    shadowOf(dialogo()).clickOnItem(1);
                boton(AlertDialog.BUTTON_POSITIVE);
            }
            // The counter shows three products chosen; deleting row 2 in the chosen list brings it
            // to two.
            assertEquals("3", texto(partida.findViewById(R.id.reservas_textViewNumeroProductosAnyadidos)));
            partida.findViewById(R.id.reservas_RelativeLayoutNumeroProductosAnyadidos).performClick();
            ListView elegidos = dialogo().getListView();
            elegidos.getAdapter().getView(2, null, elegidos).findViewById(R.id.filaConcepto_botonEliminar).performClick();
            assertEquals("2", texto(partida.findViewById(R.id.reservas_textViewNumeroProductosAnyadidos)));

            partida.findViewById(R.id.reservas_ButtonContinuarListadoProductos).performClick();
            elegir("Drive");
            assertEquals(1, partida.viewFlipper.getDisplayedChild());
            // Four concepts: the place, the light and the two products kept. 13.0 is 7.5 plus 5.5
            // for those products.
            assertEquals(4, conceptos(partida).getCount());
            assertEquals(Utils.FormatearPrecioInternalizacion(13.0), total(partida));
            pagar(partida, R.id.alertaOpcionesPago_botonCentro);
            assertEquals(partida.getString(R.string.partidasTextoVerPartida), texto(dialogo().getButton(AlertDialog.BUTTON_POSITIVE)));
        }
    }
}
