/*
 * Robolectric tests of booking a court from the home grid. ReservaPrueba starts the server with
 * extra configuration and opens the home, and hueco picks a grid cell by row and hour, row 0 being
 * Pista 1. The tests drive the players sheet, the payment options and the grid's reload. recargar
 * notices the reload when the grid's adapter changes identity, and tras waits for each new dialog.
 * An alpha of 0.2 on a cell's date view means booked, and 1 means free.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.ServidorPrueba.esperar;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.tras;
import static es.caldevo.matchpoint.appclient.ReservaPrueba.HOY;
import static es.caldevo.matchpoint.appclient.ReservaPrueba.abrirHome;
import static es.caldevo.matchpoint.appclient.ReservaPrueba.cuadro;
import static es.caldevo.matchpoint.appclient.ReservaPrueba.hueco;
import static es.caldevo.matchpoint.appclient.ReservaPrueba.reservarHueco;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;

@RunWith(RobolectricTestRunner.class)
public class ReservaPistaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String mensaje(AlertDialog dialogo) {
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(shadowOf(dialogo).getMessage());
    }

    /** Lets the players' sheet slide in or out. */
    private static void animar() {
        // Advances the main looper's clock by one second so the sheet's animation runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The players' list once it shows these many members. */
    private static ListView jugadores(ActividadPrincipal home, int cuantos) {
        // The list exists only once the sheet is inflated, so it is awaited before animating; the
        // count then shows which filter's results have arrived.
        esperar(() -> home.findViewById(R.id.AlertaComponentesReserva_listViewResultadosAmigos) != null);
        animar();
        ListView lista = home.findViewById(R.id.AlertaComponentesReserva_listViewResultadosAmigos);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == cuantos);
        return lista;
    }

    private static String nombre(ListView lista, int i) {
        return ((RegistroListadoAmigo) lista.getItemAtPosition(i)).GetNombre();
    }

    /** Taps a member of the players' list and waits until the count shows total. */
    private static void elegir(ActividadPrincipal home, ListView lista, int i, String total) {
        lista.performItemClick(null, i, i);
        // The counter text goes to "2" after the first pick and "3" after the second, so it is one
        // more than the players picked.
        esperar(() -> total.equals(((TextView) home.findViewById(R.id.AlertaComponentesReserva_textViewtotalComponentes)).getText().toString()));
    }

    /** Runs the action, which makes a booking, waits until the grid has loaded again and gives the last dialog shown. */
    private static AlertDialog recargar(ActividadPrincipal home, Runnable accion) {
        // Keeps the current adapter so that a new adapter object signals that the grid has loaded
        // again.
        ListAdapter antes = cuadro(home).getAdapter();
        accion.run();
        esperar(() -> cuadro(home).getAdapter() != antes);
        return PerfilPrueba.dialogo();
    }

    private static float alfa(ActividadPrincipal home, int fila, int hora) {
        return hueco(home, fila, hora).findViewById(R.id.enlaces_textViewCuadroHomeFecha).getAlpha();
    }

    @Test
    public void seReservaUnHuecoLibreConJugadoresYPagoEnElCentro() throws Exception {
        try (ServidorPrueba s = ReservaPrueba.iniciar("")) {
            ActividadPrincipal home = abrirHome().get();
            hueco(home, 0, 1).performClick();
            hueco(home, 1, 0).performClick();
            // Runs queued work, then checks that neither tap on these two cells showed any dialog.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());

            // Books 18:30 to 20:00 on court 1 straight through the service, so the cell at hour 2
            // then offers nothing and shows the noHayResultados alert.
            ServicioReservas.ReservarPista(1, HOY, "18:30", "20:00", new ArrayList<>(), 0, app);
            assertEquals(app.getString(R.string.noHayResultados), mensaje(tras(() -> hueco(home, 0, 2).performClick())));

            // Opens the players sheet for the first cell; the friends list has 2 members.
            reservarHueco(home, 0, 0);
            ListView lista = jugadores(home, 2);
            assertEquals("Luis Mar", nombre(lista, 0));
            elegir(home, lista, 0, "2");

            // With all members listed, the search "car" gives one member, who is refused because
            // he already plays a match at that time; the refusal is in the title and is dismissed.
            home.findViewById(R.id.AlertaComponentesReserva_radioButton_todos).performClick();
            EditText busqueda = home.findViewById(R.id.AlertaComponentesReserva_editTextBusqueda);
            busqueda.setText("car");
            busqueda.onEditorAction(EditorInfo.IME_ACTION_DONE);
            ListView todos = jugadores(home, 1);
            AlertDialog rechazo = tras(() -> todos.performItemClick(null, 0, 0));
            assertEquals("Carlos Pérez ya juega una partida a esa hora", String.valueOf(shadowOf(rechazo).getTitle()));
            rechazo.dismiss();

            // Back on friends, the second pick brings the count to 3; adding one more from all
            // members goes over the limit, which the message reports.
            home.findViewById(R.id.AlertaComponentesReserva_radioButton_amigos).performClick();
            elegir(home, jugadores(home, 2), 1, "3");
            home.findViewById(R.id.AlertaComponentesReserva_radioButton_todos).performClick();
            assertTrue(mensaje(tras(() -> jugadores(home, 1).performItemClick(null, 0, 0))).contains("2 jugadores como máximo"));

            // Paying at the centre books the slot and reloads the grid; the confirmation gives
            // reference R00002 because the service booking above took the first number.
            AlertDialog pago = tras(() -> home.findViewById(R.id.AlertaComponentesReserva_botonSeleccionar).performClick());
            AlertDialog hecha = recargar(home, () -> pago.findViewById(R.id.alertaOpcionesPago_botonCentro).performClick());
            assertEquals(app.getString(R.string.reservasTextoReservaRealizada, "R00002"), mensaje(hecha));
            assertEquals(0.2f, alfa(home, 0, 0), 0.01f);
            // Checks through the service that member 102, who was picked as a player, is now
            // booked from 09:00 to 10:30.
            assertEquals("Luis Mar ya tiene una reserva a esa hora", ServicioReservas.ObtenerSiUsuarioPuedeReservar(102, 1, HOY, "09:00", "10:30", app).getError());
        }
    }

    /** Pays a free slot of Pista 1 (no players to pick) this way and gives what follows, once the grid has loaded again. */
    private static AlertDialog pagar(ActividadPrincipal home, int hora, int boton) {
        AlertDialog opciones = tras(() -> hueco(home, 0, hora).performClick());
        // Entry 0 of the cell's options opens the payment dialog, whose button is then tapped.
        AlertDialog pago = tras(() -> opciones.getListView().performItemClick(null, 0, 0));
        return recargar(home, () -> pago.findViewById(boton).performClick());
    }

    @Test
    public void conSaldoBajaElSaldoSiLlegaYConTarjetaQuedaElPagoPendiente() throws Exception {
        // permitirJugadores false is spliced into the configuration so that booking skips the
        // players sheet.
        try (ServidorPrueba s = ReservaPrueba.iniciar(", \"permitirJugadores\": false")) {
            ActividadPrincipal home = abrirHome().get();
            // The first booking takes R00001 and leaves a balance of 2.5; a second booking paid
            // from the balance is refused, and its cell stays free at alpha 1.
            assertEquals(app.getString(R.string.reservasTextoReservaRealizada, "R00001"), mensaje(pagar(home, 0, R.id.alertaOpcionesPago_botonSaldo)));
            assertEquals(2.5, ServicioCuenta.ObtenerSaldoActual(app), 0.001);

            assertEquals("No tienes saldo suficiente para esta reserva", mensaje(pagar(home, 2, R.id.alertaOpcionesPago_botonSaldo)));
            assertEquals(1f, alfa(home, 0, 2), 0.01f);

            // Paid by card, the slot is booked at once with the payment pending: an ACTION_VIEW
            // intent opens the pending page with id 1, and paying there leaves the balance at 2.5.
            pagar(home, 2, R.id.alertaOpcionesPago_botonTarjeta);
            assertEquals(0.2f, alfa(home, 0, 2), 0.01f);
            Intent pagina = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, pagina.getAction());
            assertEquals(s.direccion() + "/PagoPendiente?id=1", pagina.getDataString());
            assertTrue(PerfilPrueba.paginaDePago(pagina.getDataString(), true).contains("Pago realizado"));
            assertEquals(2.5, ServicioCuenta.ObtenerSaldoActual(app), 0.001);
        }
    }

    @Test
    public void cerrarLosJugadoresLosDejaComoEstabanYDondeSonObligatoriosNoSigue() throws Exception {
        try (ServidorPrueba s = ReservaPrueba.iniciar("")) {
            ActividadPrincipal home = abrirHome().get();
            // On row 0, closing the sheet after a pick still brings up the payment options, and
            // paying at the centre completes the booking.
            reservarHueco(home, 0, 0);
            elegir(home, jugadores(home, 2), 0, "2");
            AlertDialog pago = tras(() -> home.findViewById(R.id.AlertaComponentesReserva_botonCerrar).performClick());
            animar();
            recargar(home, () -> pago.findViewById(R.id.alertaOpcionesPago_botonCentro).performClick());

            reservarHueco(home, 2, 0);
            elegir(home, jugadores(home, 2), 0, "2");
            // On row 2, closing shows no new dialog, since the count of dialogs shown is
            // unchanged, and the cell stays free.
            int dialogos = ShadowDialog.getShownDialogs().size();
            home.findViewById(R.id.AlertaComponentesReserva_botonCerrar).performClick();
            animar();
            assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
            assertEquals(1f, alfa(home, 2, 0), 0.01f);
        }
    }
}
