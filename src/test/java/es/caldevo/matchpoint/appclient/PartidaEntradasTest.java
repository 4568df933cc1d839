/*
 * Tests the ways the match screen is reached: a row of the home's match list, a free hour in the
 * home's grid, a push notification, a link, and Back from each of its pages. Each test starts the
 * test server through PartidaPrueba.iniciar, which adds its overrides to a base centre.
 * Robolectric then drives the activities. The helpers below read the home's list rows, pick up the
 * activity a screen has just started and load it through abrir, and report the page Back leads to.
 * Each server block is closed by try-with-resources before the next one starts.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.appclient.PartidaPrueba.A;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.B;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.abrir;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.iniciar;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.nombre;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.pagar;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.plaza;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.trasEntrar;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.dialogo;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.elegir;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.esperar;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngreso;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;

/** The ways into the match screen (issue 7, jobs 1, 2, 3 and 12): the home's list and grid, a push, a link, and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1200dp")
public class PartidaEntradasTest {

    /**
     * The home's list of matches; the tests read its count and rows straight from the adapter
     * rather than from laid-out children.
     */
    private static ListView partidas(ActividadPrincipal home) {
        return home.findViewById(R.id.principal_listViewPartidas);
    }

    /** The view of row i of a list (as shown). */
    private static View fila(ListView lista, int i) {
        // A null convertView makes the adapter build a new row each time it is called, so each
        // call returns a separate view made from the adapter's current data.
        return lista.getAdapter().getView(i, null, lista);
    }

    /**
     * Returns the selected item of the spinner with this id as the adapter holds it; callers
     * compare its toString() for levels and the object itself for the sex string.
     */
    private static Object elegido(ActividadPartidasInfoCentro partida, int id) {
        return ((Spinner) partida.findViewById(id)).getSelectedItem();
    }

    /** The match screen the activity opened. */
    private static ActividadPartidasInfoCentro abierta(Activity desde) {
        // PruebaLogin.iniciada gives the intent that desde started for
        // ActividadPartidasInfoCentro, and abrir builds the screen from it and waits until it has
        // loaded.
        return abrir(PruebaLogin.iniciada(desde, ActividadPartidasInfoCentro.class));
    }

    /** A push of this type for match 1, its notification opened: the intent ActividadManejadorAlertas hands to the login. */
    private static Intent notificacion(String tipo) {
        // The message type decides where the handler goes, idPartida "1" points at match 1, and
        // appguid carries the profile GUID in upper case; a null top activity means no screen of
        // the app is showing, so the push ends as a notification.
        return PartidaPrueba.aviso(null, Map.of("title", "Partida", "messagetype", tipo, "idPartida", "1", "appguid", PerfilPrueba.GUID.toUpperCase()));
    }

    /**
     * Builds an ACTION_VIEW intent whose query carries the match id and the profile GUID separated
     * by a slash; the id is passed as text so a test can give one that is not a number.
     */
    private static Intent enlace(String idPartida) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hebron://partida?" + idPartida + "/" + PerfilPrueba.GUID));
    }

    private static int pagina(ActividadPartidasInfoCentro partida) {
        // Every page of the screen is a child of one ViewFlipper, and the child index is the page
        // number these tests assert (0 the match, 1 the payment, 10 the products, and so on).
        return partida.viewFlipper.getDisplayedChild();
    }

    /** Back on the page shown, and the page it leads to (-1: the screen closes). */
    private static int atras(ActividadPartidasInfoCentro partida) {
        // Back is given to the activity itself, which either flips to another page or finishes.
        partida.onBackPressed();
        // Lets pending main-thread work run so the flip or finish has happened before it is read.
        esperar(partida);
        // -1 cannot clash with a real child index, so a closing screen is told apart from any
        // page.
        return partida.isFinishing() ? -1 : pagina(partida);
    }

    /**
     * The first block checks what the base centre shows for match 1. The second restarts the
     * server with that match cancelled and expects the disabled overlay.
     */
    @Test
    public void laListaDelHomeAbreLaPartidaConPistaHorarioEquiposNivelesYAmbitoYUnaAnuladaConSuVelo() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPrincipal home = ReservaPrueba.abrirHome().get();
            // The base centre holds exactly one match, so the home lists one row.
            assertEquals(1, partidas(home).getCount());
            View fila = fila(partidas(home), 0);
            assertEquals("Pista 1", texto(fila.findViewById(R.id.partidas_textViewNombreRecurso)));
            fila.performClick();
            ActividadPartidasInfoCentro partida = abierta(home);
            assertEquals("Pista 1", texto(partida.findViewById(R.id.partidas_textViewRecursoDetalles)));
            assertEquals("Cristal", texto(partida.findViewById(R.id.partidas_textViewDetallesTipoPista)));
            assertEquals("15/06/2030 | 18:30-20:00", texto(partida.findViewById(R.id.partidas_textViewHorarioDetalles)));
            // Team A's first place holds client 102 from the base centre, shown with that
            // profile's level for sport 1.
            assertEquals("Luis Mar", nombre(plaza(partida, A, 0)));
            assertEquals("Intermedio", texto(plaza(partida, A, 0).findViewById(R.id.partidas_textViewNivelJugador)));
            // Only one player is in the match, so the other place of team A and both places of
            // team B each show the join button.
            for (View libre : new View[]{plaza(partida, A, 1), plaza(partida, B, 0), plaza(partida, B, 1)})
                assertEquals(View.VISIBLE, libre.findViewById(R.id.partidas_buttonDetallesApuntarme).getVisibility());
            // The base match's levels "2" and "3" are shown by name in the two level spinners.
            assertEquals("Básico", elegido(partida, R.id.partidas_spinnerNivelDesde).toString());
            assertEquals("Intermedio", elegido(partida, R.id.partidas_spinnerNivelHasta).toString());
            assertEquals(partida.getString(R.string.partidasTextoSexoMixto), elegido(partida, R.id.partidas_spinnerSexo));
            // The private checkbox stays disabled on the screen of an existing match.
            assertFalse(partida.findViewById(R.id.partidas_checkBoxPrivado).isEnabled());
            // The cancelled-match overlay is hidden while the match is not cancelled.
            assertEquals(View.GONE, partida.findViewById(R.id.partidas_relativeLayoutInfoPartidaGeneralDesctivado).getVisibility());
        }
        // The override marks match 0 of the centre as cancelled; everything else is the base.
        try (ServidorPrueba s = iniciar("centro.partidas.0.anulada=true")) {
            ActividadPrincipal home = ReservaPrueba.abrirHome().get();
            fila(partidas(home), 0).performClick();
            ActividadPartidasInfoCentro partida = abierta(home);
            assertEquals(View.VISIBLE, partida.findViewById(R.id.partidas_relativeLayoutInfoPartidaGeneralDesctivado).getVisibility());
        }
    }

    @Test
    public void unHuecoLibreDelCuadroAbreUnaPartidaNuevaQueAlApuntarseSeCreaYElHomeLaMuestra() throws Exception {
        // The grid has two hour slots for sport 1, the sport of court 1.
        try (ServidorPrueba s = iniciar("centro.cuadro={\"idCuadro\": 1, \"idDeporte\": 1, \"horas\": [[\"09:00\", \"10:30\"], [\"10:30\", \"12:00\"]]}")) {
            ActivityController<ActividadPrincipal> controlador = ReservaPrueba.abrirHome();
            ActividadPrincipal home = controlador.get();
            ListView cuadro = home.findViewById(R.id.principal_listViewCuadroPartidas);
            ((ViewGroup) fila(cuadro, 0).findViewById(R.id.reservas_linearLayoutHorizontalHoraReservas)).getChildAt(1).performClick();
            AlertDialog opciones = dialogo();
            // Court 1 is the centre's only court, so the dialog offers a single court for that
            // slot.
            assertEquals(1, opciones.getListView().getCount());
            assertTrue(opciones.getListView().getItemAtPosition(0).toString().startsWith("Pista 1  10:30 - 12:00"));
            shadowOf(opciones).clickOnItem(0);

            ActividadPartidasInfoCentro partida = abierta(home);
            // A match created from the grid takes today's date; Locale.US keeps the formatted
            // digits in ASCII so they compare with the screen's text.
            String hoy = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
            assertEquals(hoy + " | 10:30-12:00", texto(partida.findViewById(R.id.partidas_textViewHorarioDetalles)));
            // A new match has no players, so the first place shows an empty name.
            assertEquals("", nombre(plaza(partida, A, 0)));
            plaza(partida, A, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
            esperar(partida);
            // Joining asks for a position, and paying at the centre creates the match; the dialog
            // that follows offers to view it.
            elegir("Drive");
            pagar(partida, R.id.alertaOpcionesPago_botonCentro);
            assertEquals(partida.getString(R.string.partidasTextoVerPartida), texto(dialogo().getButton(AlertDialog.BUTTON_POSITIVE)));

            // Pausing and resuming makes the home reload, and ServidorPrueba.esperar polls until
            // the list holds the base match and the new one.
            controlador.pause().resume();
            ServidorPrueba.esperar(() -> partidas(home).getCount() == 2);
            // The created match is expected as the first row, with its court and start hour.
            View nueva = fila(partidas(home), 0);
            assertEquals("Pista 1", texto(nueva.findViewById(R.id.partidas_textViewNombreRecurso)));
            assertEquals("10:30", texto(nueva.findViewById(R.id.partidas_textViewHorario)));
        }
    }

    @Test
    public void unaNotificacionOUnEnlaceLlevanALaPartidaYUnaSolicitudDeIngresoAbreLasPeticionesUnaVez() throws Exception {
        // The overrides put the signed-in client 101 in team A of match 1 and leave a pending
        // request from client 102 to join team B.
        try (ServidorPrueba s = iniciar("configuracion.disponibleLogin=true", "centro.partidas.0.equipoA=[{\"id\": 1, \"idCliente\": 101}]",
                "centro.partidas.0.solicitudes=[{\"idSolicitud\": 1, \"idCliente\": 102, \"equipo\": \"B\"}]")) {
            // The push and the link must both end on the loaded match screen, with the dialog that
            // announces pending join requests.
            for (Intent entrada : new Intent[]{notificacion("partidaAbierta"), enlace("1")}) {
                ActividadPartidasInfoCentro partida = trasEntrar("ana", "p1", entrada).get();
                assertEquals("Ana Gil", nombre(plaza(partida, A, 0)));
                assertEquals(partida.getString(R.string.partidaPeticionesAccesoDisponibles), shadowOf(dialogo()).getTitle().toString());
            }
            // A link whose match is not a number closes the screen, and nothing more (S5).
            assertTrue(trasEntrar("ana", "p1", enlace("x")).get().isFinishing());
            assertEquals("", PruebaLogin.mensaje());

            // The push type for a new join request opens the requests sheet straight away, listing
            // the requester.
            ActivityController<ActividadPartidasInfoCentro> controlador = trasEntrar("ana", "p1", notificacion("nuevasolicitudingresopartida"));
            ActividadPartidasInfoCentro partida = controlador.get();
            ListView solicitudes = partida.findViewById(R.id.AlertaSolicitudesIngreso_listView);
            assertEquals("Luis Mar", texto(fila(solicitudes, 0).findViewById(R.id.filaPeticion_textViewNombre)));
            partida.findViewById(R.id.AlertaSolicitudesIngreso_botonCerrar).performClick();
            // Back on the screen from another one, the requests do not open again (S6).
            controlador.pause().resume();
            esperar(partida);
            assertNull(partida.findViewById(R.id.AlertaSolicitudesIngreso_listView));

            // The same sheet shown, closed and shown again stays open.
            AlertaSolicitudesDeIngreso hoja = new AlertaSolicitudesDeIngreso(partida, ServicioPartidas.ObtenerSolicitudesIngresoPartida(1, partida), x -> {});
            for (int vez = 0; vez < 2; vez++) {
                hoja.show();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNotNull(partida.findViewById(R.id.AlertaSolicitudesIngreso_listView));
                partida.findViewById(R.id.AlertaSolicitudesIngreso_botonCerrar).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
    }

    /**
     * Opens each page of a match and checks which page Back leads to, including the pages of
     * joining a new match.
     */
    @Test
    public void atrasDesdeCadaPaginaLlevaAdondeDiceVolver() throws Exception {
        // Ana plays match 1, which admits results; court 1 sells balls. The rating's page (11) is ActividadPartidasSocialTest's.
        try (ServidorPrueba s = iniciar("centro.partidas.0.equipoB=[{\"id\": 2, \"idCliente\": 101}]",
                "centro.partidas.0.configuracionResultados={\"nombreMangas\": [\"Set 1\"], \"nombreEquipoA\": \"A\", \"nombreEquipoB\": \"B\"}",
                "centro.recursos.0.cargosExtra=[{\"idProducto\": \"P1\", \"descripcion\": \"Bolas\", \"importe\": 4.5, \"destacado\": true}]")) {
            // The match (0), its chat (5) and its comments (4) close the screen.
            int[] paginas = {0, 5, 4};
            // A fresh screen is opened for each tab, because Back from these pages finishes the
            // screen.
            for (int pestanya = 0; pestanya < 3; pestanya++) {
                ActividadPartidasInfoCentro partida = abrir(1);
                PartidaPrueba.menu(partida, pestanya);
                assertEquals(paginas[pestanya], pagina(partida));
                assertEquals(-1, atras(partida));
            }

            // Challenging (9) and results (6) go back to the match.
            ActividadPartidasInfoCentro partida = abrir(1);
            int[] opciones = {R.string.partidasBotonRetar, R.string.partidasBotonInsertarResultado};
            // One screen serves both options, since Back from the challenge page and from the
            // results page flips to the match page instead of closing.
            for (int i = 0; i < 2; i++) {
                PartidaPrueba.opcion(partida, partida.getString(opciones[i]));
                assertEquals(i == 0 ? 9 : 6, pagina(partida));
                assertEquals(0, atras(partida));
            }

            // Joining a new match: its products (10), the payment (1) back to the products, then to the match; the card's page (8) back to the match.
            partida = abrir(new Intent(RuntimeEnvironment.getApplication(), ActividadPartidasInfoCentro.class).putExtra("idCuadro", 1)
                    .putExtra("partidaNueva", new RegistroListadoPartida(0, 1, 1, 1, 1, "15/06/2030", "09:00", "10:30")));
            // The first pass backs out of the payment page to the products page and then to the
            // match page. The second pass pays by card, reaches the card page (8), and goes back
            // to the match page.
            for (int vez = 0; vez < 2; vez++) {
                plaza(partida, A, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
                esperar(partida);
                // Court 1 has a product to sell, so joining goes to the products page before the
                // payment page.
                assertEquals(10, pagina(partida));
                partida.findViewById(R.id.reservas_ButtonContinuarListadoProductos).performClick();
                elegir("Drive");
                assertEquals(1, pagina(partida));
                if (vez == 0) {
                    assertEquals(10, atras(partida));
                } else {
                    pagar(partida, R.id.alertaOpcionesPago_botonTarjeta);
                    assertEquals(8, pagina(partida));
                }
                // Both passes end on the match page, so the same screen is joined again in the
                // second pass.
                assertEquals(0, atras(partida));
            }
        }
    }
}
