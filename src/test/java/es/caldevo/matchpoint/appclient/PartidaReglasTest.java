/*
 * Robolectric tests that drive the match detail screen against a local test server. Each test
 * first edits the server's data with path=json strings, then opens match 1 with abrir and acts
 * through slot views, dialogs and the options menu. Any step that calls the server is wrapped in
 * tras or followed by esperar, so the asserts see the dialog or the reloaded screen that follows.
 * Several tests sign in as a second member with entrar and reopen the match, because each abrir
 * builds a fresh activity from the server's current state.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.appclient.PartidaPrueba.A;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.B;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.abrir;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.iniciar;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.nombre;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.plaza;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.boton;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.dialogo;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.elegir;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.entrar;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.esperar;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.mensaje;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.texto;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.tras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroPartidaHome;

/** The match screen's rules: leaving, refusals, the waiting list, join requests, the match's settings and paying another's place. */
@RunWith(RobolectricTestRunner.class)
public class PartidaReglasTest {

    /**
     * Gives the title of the newest alert, waiting through dialogo until one has shown; some
     * refusals here are told by the title rather than the message.
     */
    private static String titulo() {
        return shadowOf(dialogo()).getTitle().toString();
    }

    /**
     * Lets findViewById infer the CheckBox type from the return type, so callers need no cast.
     */
    private static CheckBox casilla(ActividadPartidasInfoCentro partida, int id) {
        return partida.findViewById(id);
    }

    private static Spinner selector(ActividadPartidasInfoCentro partida, int id) {
        return partida.findViewById(id);
    }

    /** Opens the match's options menu and answers whether it offers texto. */
    private static boolean ofrece(ActividadPartidasInfoCentro partida, int texto) {
        // Calls the handler directly with a null view rather than through a tap; the menu it opens
        // stays showing, so a following elegir picks from it.
        partida.buttonPartidaShare_Click(null);
        ListView lista = dialogo().getListView();
        // Compares each entry's text exactly with the resolved string, so unlike elegir a partial
        // match does not count.
        for (int i = 0; i < lista.getCount(); i++)
            if (lista.getItemAtPosition(i).toString().equals(partida.getString(texto)))
                return true;
        return false;
    }

    /** Opens the match as the home's link to pay another player's place opens it. */
    private static ActividadPartidasInfoCentro pagarPlazaDe(int idJugador) {
        // The intent carries match 1 with its date and idJugadorSolicitante, the player whose
        // place is to be paid; the last test passes 1, the holder of team A's first slot.
        return abrir(new Intent(RuntimeEnvironment.getApplication(), ActividadPartidasInfoCentro.class)
                .putExtra("Partida", new RegistroPartidaHome(1, "15/06/2030")).putExtra("idJugadorSolicitante", idJugador));
    }

    /** Leaves through the own slot's options, confirmed; answers the alert shown. */
    private static String anular(ActividadPartidasInfoCentro partida, int equipo) {
        // Slot 0 of the given team is the signed-in member's in the data these tests set up; its
        // cancel button opens a list from which the cancel entry is picked.
        plaza(partida, equipo, 0).findViewById(R.id.partidas_buttonDetallesAnular).performClick();
        elegir(partida.getString(R.string.textoAnularParticipacion));
        // The positive button confirms; tras waits until a newer alert replaces the confirmation,
        // and that alert's message is the server's answer.
        tras(() -> boton(AlertDialog.BUTTON_POSITIVE));
        String alerta = mensaje();
        // Waits for the reload that follows the answer, so callers then see the emptied slot or
        // the finishing state.
        esperar(partida);
        return alerta;
    }

    @Test
    public void abandonarLiberaLaPlazaYElUltimoEnIrseCierraLaPantalla() throws Exception {
        // Puts member 101, the one iniciar signs in, into team B's first slot so there is a place
        // to leave.
        try (ServidorPrueba s = iniciar("centro.partidas.0.equipoB=[{\"id\": 2, \"idCliente\": 101}]")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            assertEquals("Ana Gil", nombre(plaza(partida, B, 0)));
            assertEquals(partida.getString(R.string.partidasTextoParticipacionAnuladaCorrectamente), anular(partida, B));
            // After leaving, the slot is empty and offers joining again, and the screen stays open
            // because team A still has a player.
            assertEquals("", nombre(plaza(partida, B, 0)));
            assertEquals(View.VISIBLE, plaza(partida, B, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).getVisibility());
            assertFalse(partida.isFinishing());

            // Signs in as the other member, who holds team A's first slot and is now the only
            // player left; leaving then finishes the activity.
            entrar("luis", "p2");
            partida = abrir(1);
            anular(partida, A);
            assertTrue(partida.isFinishing());
        }
    }

    @Test
    public void unaPlazaBloqueadaNoSePuedeAnular() throws Exception {
        // bloqueado marks the slot as locked: the server refuses the cancel, the refusal text
        // comes back as the alert, and the name stays in the slot.
        try (ServidorPrueba s = iniciar("centro.partidas.0.equipoB=[{\"id\": 2, \"idCliente\": 101, \"bloqueado\": true}]")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            assertEquals(partida.getString(R.string.textoErrorNoSePuedeAnularParticipacion), anular(partida, B));
            assertEquals("Ana Gil", nombre(plaza(partida, B, 0)));
        }
    }

    @Test
    public void sinNivelOSexoLlevaAlPerfilYSinRatingAlEnlaceParaConectarlo() throws Exception {
        // First case: the match is restricted to masculino, so joining is refused, and the
        // refusal's positive button starts ActividadPerfil with the rating extra set to true.
        try (ServidorPrueba s = iniciar("centro.partidas.0.sexo=\"masculino\"")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            plaza(partida, B, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
            assertEquals(partida.getString(R.string.perfilNoCumplesRequisitosNivelPartida), titulo());
            boton(AlertDialog.BUTTON_POSITIVE);
            Intent perfil = shadowOf(partida).getNextStartedActivity();
            assertEquals(ActividadPerfil.class.getName(), perfil.getComponent().getClassName());
            assertTrue(perfil.getBooleanExtra("rating", false));
        }
        // Second case: the match uses an external rating; accepting the refusal flips to page 11,
        // the profile WebView, which loads the linking page.
        try (ServidorPrueba s = iniciar("centro.partidas.0.ratingExterno=true")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            plaza(partida, B, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
            assertEquals(partida.getString(R.string.partidasNoPuedesapuntarte), titulo());
            boton(AlertDialog.BUTTON_POSITIVE);
            assertEquals(11, partida.viewFlipper.getDisplayedChild());
            assertEquals("https://rating.example/vincular", shadowOf((WebView) partida.findViewById(R.id.perfil_webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void listaDeEsperaConElAvisoDelCentroAntesYSalirDeElla() throws Exception {
        // A full match of one a side (Luis on both keeps the data short).
        try (ServidorPrueba s = iniciar("centro.partidas.0.jugadoresPorEquipo=1", "centro.partidas.0.equipoB=[{\"id\": 2, \"idCliente\": 102}]",
                "configuracion.pLAY_MostrarMensajeAlertaApuntarseAEspera=true", "configuracion.pLAY_MensajeAlertaApuntarseAEspera=\"Te avisaremos\"")) {
            // The match is full with one a side, so the options menu offers the waiting list
            // instead of a free slot.
            ActividadPartidasInfoCentro partida = abrir(1);
            assertTrue(ofrece(partida, R.string.partidasBotonListaEspera));
            elegir(partida.getString(R.string.partidasBotonListaEspera));
            // The two configuration flags make the centre's own alert come before joining;
            // accepting it sends the request, and tras waits for the confirmation.
            AlertDialog aviso = dialogo();
            assertEquals("Te avisaremos", texto(aviso.findViewById(R.id.alertasCentro_textView)));
            tras(() -> aviso.findViewById(R.id.alertasCentro_botonAceptar).performClick());
            assertEquals(partida.getString(R.string.partidasTextoApuntadoListaEsperaCorrectamente), mensaje());

            // Reopened so the menu is rebuilt from the server state: it now offers leaving the
            // list, and after leaving, a fresh screen offers joining again.
            partida = abrir(1);
            assertTrue(ofrece(partida, R.string.partidasBotonDespuntarme));
            String desapuntarme = partida.getString(R.string.partidasBotonDespuntarme);
            tras(() -> elegir(desapuntarme));
            assertEquals(partida.getString(R.string.EventosTextoDesapuntadoCorrectamente), mensaje());
            assertTrue(ofrece(abrir(1), R.string.partidasBotonListaEspera));
        }
    }

    @Test
    public void pedirEntrarEnUnaPrivadaYElOrganizadorLoAcepta() throws Exception {
        // In a private match, joining asks to send an access request instead, and the positive
        // button sends it.
        try (ServidorPrueba s = iniciar("centro.partidas.0.privada=true")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            plaza(partida, B, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
            assertEquals(partida.getString(R.string.partidasPedirAcceso), mensaje());
            tras(() -> boton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(partida.getString(R.string.circuloPeticionEnviadaCorrectamente), mensaje());

            // Signs in as the organiser; opening the match announces that requests are waiting,
            // and the positive button loads them into a list.
            entrar("luis", "p2");
            partida = abrir(1);
            assertEquals(partida.getString(R.string.partidaPeticionesAccesoDisponibles), titulo());
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(partida);
            ListView lista = partida.findViewById(R.id.AlertaSolicitudesIngreso_listView);
            // Row 0 is built through the adapter and holds the pending request; its accept button
            // shows a confirmation whose message is the requester's name.
            View fila = lista.getAdapter().getView(0, null, lista);
            assertEquals("Ana Gil", texto(fila.findViewById(R.id.filaPeticion_textViewNombre)));
            fila.findViewById(R.id.filaPeticion_botonAceptar).performClick();
            assertEquals("Ana Gil", mensaje());
            tras(() -> boton(AlertDialog.BUTTON_POSITIVE));
            esperar(partida);
            assertEquals("Ana Gil", nombre(plaza(partida, B, 0)));
        }
    }

    @Test
    public void elOrganizadorCambiaNivelesSexoYAmbitoYAlGuardarSeQuedan() throws Exception {
        // The signed-in member is put into team A's first slot, which makes them the organiser
        // allowed to edit the settings.
        try (ServidorPrueba s = iniciar("centro.partidas.0.equipoA=[{\"id\": 1, \"idCliente\": 101}]")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            View actualizar = partida.findViewById(R.id.partidas_linearLayout_fondo_botonActualizar);
            // The save bar stays hidden until a setting changes; the spinner and checkbox changes
            // below make it show.
            assertEquals(View.GONE, actualizar.getVisibility());
            selector(partida, R.id.partidas_spinnerNivelDesde).setSelection(1);
            selector(partida, R.id.partidas_spinnerSexo).setSelection(1);
            casilla(partida, R.id.partidas_checkBoxPrivado).setChecked(true);
            assertEquals(View.VISIBLE, actualizar.getVisibility());
            // Only-for-friends and private exclude each other: checking the former unchecks the
            // latter.
            casilla(partida, R.id.partidas_checkBoxSoloParaAmigos).setChecked(true);
            assertFalse(casilla(partida, R.id.partidas_checkBoxPrivado).isChecked());
            casilla(partida, R.id.partidas_checkBoxParaRanking).setChecked(true);
            // The bar's first child is its button; tras waits for the server's confirmation, and
            // after the reload the bar hides again.
            tras(() -> ((ViewGroup) actualizar).getChildAt(0).performClick());
            assertEquals(partida.getString(R.string.textoActualizadoCorrectamente), mensaje());
            esperar(partida);
            assertEquals(View.GONE, actualizar.getVisibility());

            // A fresh screen reads back the saved values: index 1 of the level spinner is
            // Intermedio, index 1 of the sex spinner is the female entry, and the save bar is
            // hidden.
            partida = abrir(1);
            assertEquals("Intermedio", selector(partida, R.id.partidas_spinnerNivelDesde).getSelectedItem().toString());
            assertEquals(partida.getString(R.string.partidasTextoSexoFemenino), selector(partida, R.id.partidas_spinnerSexo).getSelectedItem());
            assertTrue(casilla(partida, R.id.partidas_checkBoxSoloParaAmigos).isChecked());
            assertTrue(casilla(partida, R.id.partidas_checkBoxParaRanking).isChecked());
            assertEquals(View.GONE, partida.findViewById(R.id.partidas_linearLayout_fondo_botonActualizar).getVisibility());
        }
    }

    @Test
    public void conCambiosSinGuardarApuntarsePideGuardarlosODescartarlosYSigueAlPago() throws Exception {
        // A match the centre opened with nobody in it yet: Ana, who would be its first player, sets it up.
        try (ServidorPrueba s = iniciar("centro.partidas.0.equipoA=[]")) {
            // Changing the sex and then joining first asks whether to save the changed scope; the
            // positive button saves, and the flipper moves to page 1, the payment choice.
            ActividadPartidasInfoCentro partida = abrir(1);
            selector(partida, R.id.partidas_spinnerSexo).setSelection(1);
            plaza(partida, A, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
            assertEquals(partida.getString(R.string.partidasTextoAmbitoCambiado), titulo());
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(partida);
            assertEquals(1, partida.viewFlipper.getDisplayedChild());
            // Picking a payment entry and then going back returns to page 0 without joining, yet
            // the saved sex persists on a newly opened screen.
            elegir("Drive");
            partida.onBackPressed();
            assertEquals(0, partida.viewFlipper.getDisplayedChild());
            assertEquals(partida.getString(R.string.partidasTextoSexoFemenino), selector(abrir(1), R.id.partidas_spinnerSexo).getSelectedItem());

            // Second round: an unsaved change answered with the negative button is dropped, so the
            // checkbox reverts, and joining still goes on to page 1.
            casilla(partida, R.id.partidas_checkBoxTodosLosNiveles).setChecked(true);
            plaza(partida, A, 0).findViewById(R.id.partidas_buttonDetallesApuntarme).performClick();
            boton(AlertDialog.BUTTON_NEGATIVE);
            esperar(partida);
            assertEquals(1, partida.viewFlipper.getDisplayedChild());
            assertFalse(casilla(partida, R.id.partidas_checkBoxTodosLosNiveles).isChecked());
        }
    }

    @Test
    public void pagarLaPlazaDeOtroSoloDejaTomarLaSuyaYSiYaNoEstaAvisaYCierra() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            // Paying player 1's place leaves only that slot actionable: team A's other slot hides
            // its buttons, and team B is dimmed to alpha 0.3.
            ActividadPartidasInfoCentro partida = pagarPlazaDe(1);
            assertEquals(View.INVISIBLE, plaza(partida, A, 1).findViewById(R.id.partidas_buttonSustituirJugador).getVisibility());
            assertEquals(View.GONE, plaza(partida, A, 1).findViewById(R.id.partidas_buttonDetallesApuntarme).getVisibility());
            assertEquals(0.3f, plaza(partida, B, 0).getAlpha(), 0);
            View suya = plaza(partida, A, 0).findViewById(R.id.partidas_buttonSustituirJugador);
            assertEquals(View.VISIBLE, suya.getVisibility());
            // Substituting leads to payment; paying at the centre and confirming puts the
            // signed-in member into that slot.
            suya.performClick();
            esperar(partida);
            assertEquals(1, partida.viewFlipper.getDisplayedChild());
            elegir("Drive");
            PartidaPrueba.pagar(partida, R.id.alertaOpcionesPago_botonCentro);
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(partida);
            assertEquals("Ana Gil", nombre(plaza(partida, A, 0)));

            // Player 1 has now left the match, so opening the same link warns and finishes the
            // screen at once.
            partida = pagarPlazaDe(1);
            assertTrue(partida.isFinishing());
            assertEquals(partida.getString(R.string.textoJugadorYANoEstaEnPArtida), mensaje());
        }
    }
}
