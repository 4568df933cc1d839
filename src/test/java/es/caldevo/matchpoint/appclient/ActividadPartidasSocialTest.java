/*
 * Drives the match screen ActividadPartidasInfoCentro against a ServidorPrueba opened by social
 * and closed by try-with-resources in every test. Each test checks which viewFlipper child is
 * shown and what the server returns afterwards. Small helpers cover the repeated moves: lista
 * fills a ListView's rows, puntuar types set scores, difundir completes the ActividadDifusion a
 * screen started, destinatarios reads recipients straight from ServicioMensajes, and avisoDeChat
 * delivers a chat push. Every test keeps the same order: act, then esperar on the screen that did
 * the work, then assert.
 */
package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.A;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.B;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.abrir;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.opcion;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.plaza;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.social;
import static es.caldevo.matchpoint.appclient.PartidaPrueba.trasEntrar;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.abrir;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.dialogo;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.elegir;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.esperar;
import static es.caldevo.matchpoint.appclient.PerfilPrueba.texto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioMensajes;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;

/** The match screen's chat, comments, results, sharing, challenges, substitutes and players' profiles, for Ana. */
@RunWith(RobolectricTestRunner.class)
public class ActividadPartidasSocialTest {

    /**
     * Robolectric does not lay out list rows by itself, so populateItems is called to make the
     * adapter's views children of the ListView. Without it, getChildAt and performItemClick would
     * find no rows. Call it again whenever the data has changed, as the chat test does before
     * tapping its first row.
     */
    private static ListView lista(Activity actividad, int id) {
        ListView lista = actividad.findViewById(id);
        shadowOf(lista).populateItems();
        return lista;
    }

    /**
     * Match 2 is opened before match 1 so that the same menu entry 2, leading to child 4, is
     * checked in both branches: the empty-comments panel and the filled comments text.
     */
    @Test
    public void losComentariosOElPanelSinComentarios() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            for (int id = 2; id >= 1; id--) {
                ActividadPartidasInfoCentro partida = abrir(id);
                PartidaPrueba.menu(partida, 2);
                assertEquals(4, partida.viewFlipper.getDisplayedChild());
                // Only match 1 has comments. Its empty panel is GONE and its text shows, while
                // match 2 shows the panel and an empty text.
                assertEquals(id == 1 ? View.GONE : View.VISIBLE, partida.findViewById(R.id.partidas_noHayObservacionesLinearLayout).getVisibility());
                assertEquals(id == 1 ? "Traed bolas nuevas" : "", texto(partida.findViewById(R.id.partidas_info_textViewObservaciones)));
            }
        }
    }

    /** Types the score of each set on the results page (child 6). */
    private static void puntuar(ActividadPartidasInfoCentro partida, String... juegos) {
        // The rows must be populated first, or getChildAt would return null for every set.
        ListView sets = lista(partida, R.id.partidas_listViewResultados);
        // Scores come in pairs, one pair per set: index i goes to row i / 2, even indexes to side
        // A and odd ones to side B. For example, "6","4","3","6" puts 6 and 4 in row 0 and 3 and 6
        // in row 1.
        for (int i = 0; i < juegos.length; i++)
            ((EditText) sets.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.filaResultado_editTextA : R.id.filaResultado_editTextB)).setText(juegos[i]);
    }

    /**
     * Two screens load the same match before either one submits. The first submit is stored, and
     * the stale screen's later submit must be refused while the stored score stays the first one.
     */
    @Test
    public void elResultadoSeEnviaUnaVezYLuegoSeVe() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            // The screens are opened as tarde and then primera but submit in the reverse order,
            // which is what makes tarde's copy stale.
            ActividadPartidasInfoCentro tarde = abrir(1), primera = abrir(1);
            for (ActividadPartidasInfoCentro partida : List.of(tarde, primera)) {
                opcion(partida, "Insertar resultado");
                assertEquals(6, partida.viewFlipper.getDisplayedChild());
                assertEquals("Pareja B", texto(partida.findViewById(R.id.partidas_textViewNombreB)));
            }
            puntuar(primera, "6", "4", "3", "6");
            primera.buttonEnviarResultado_Click(null);
            esperar(primera);
            assertEquals(primera.getString(R.string.partidasTextoResultadosEnviadosCorrectamente), PerfilPrueba.mensaje());
            // A successful submit shows the confirmation and closes the screen.
            assertTrue(primera.isFinishing());

            puntuar(tarde, "1", "6", "2", "6");
            tarde.buttonEnviarResultado_Click(null);
            esperar(tarde);
            // The second submit for the same match gets an error dialog titled textoError instead
            // of overwriting the score.
            assertEquals(tarde.getString(R.string.textoError), shadowOf(dialogo()).getTitle().toString());

            // A fresh screen shows 6-4 3-6, the score primera typed, and not tarde's 1-6 2-6.
            opcion(abrir(1), "Ver resultados");
            assertEquals("6-4 3-6", PerfilPrueba.mensaje());
        }
    }

    /**
     * Tapping a player's photo asks which profile to show. The positive button opens a dialog with
     * the player's game profile, and the negative one starts ActividadPerfilPublico for that
     * player.
     */
    @Test
    public void laFotoDeUnJugadorAbreSuPerfilDeJuegoOSuPerfilPublico() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            View foto = plaza(partida, B, 0).findViewById(R.id.partidas_imageViewDetalleJugador);
            foto.performClick();
            PerfilPrueba.boton(DialogInterface.BUTTON_POSITIVE);
            // The dialog's content appears only after loading, so the test polls until the name
            // view exists instead of reading it at once.
            ServidorPrueba.esperar(() -> dialogo().findViewById(R.id.perfilPublico_textViewNombre) != null);
            AlertDialog perfilPlay = dialogo();
            ListView niveles = perfilPlay.findViewById(R.id.perfilPublico_listViewNiveles);
            assertEquals("Luis Mar", texto(perfilPlay.findViewById(R.id.perfilPublico_textViewNombre)));
            // The game profile lists one sport level while the public profile lists two for the
            // same player, so these counts tell the two paths apart.
            assertEquals(1, niveles.getCount());
            assertEquals("Drive", ((RegistroListadoNivelesDeportes) niveles.getItemAtPosition(0)).GetPosicion());

            foto.performClick();
            PerfilPrueba.boton(DialogInterface.BUTTON_NEGATIVE);
            Intent publico = shadowOf(partida).getNextStartedActivity();
            // Team B's slot 0 belongs to client 102, the same id the messages screen is opened
            // with below.
            assertEquals(102, publico.getIntExtra("idCliente", 0));
            ActividadPerfilPublico perfil = abrir(publico, ActividadPerfilPublico.class);
            assertEquals("Luis Mar", texto(perfil.findViewById(R.id.perfilPublico_textViewNombre)));
            assertEquals(2, lista(perfil, R.id.perfilPublico_listViewNiveles).getCount());
        }
    }

    /**
     * Match 2 requires a rating the member lacks. Accepting the dialog shows child 11, a web view
     * that loads the linking page. Page loads inside the site keep that view, and only pressing
     * back reloads the match.
     */
    @Test
    public void sinElRatingQuePideLaPartidaSeAbreSuEnlaceYAlVolverSeRecarga() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            ActividadPartidasInfoCentro partida = abrir(2);
            assertEquals(partida.getString(R.string.partidasNoPuedesapuntarte), shadowOf(dialogo()).getTitle().toString());
            PerfilPrueba.boton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(11, partida.viewFlipper.getDisplayedChild());
            WebView web = partida.findViewById(R.id.perfil_webView);
            assertEquals("https://rating.example/vincular", shadowOf(web).getLastLoadedUrl());
            // The site sends the member on to its home page, whose path is only "/".
            shadowOf(web).getWebViewClient().onPageStarted(web, "https://rating.example/", null);
            shadowOf(web).getWebViewClient().onPageFinished(web, "https://rating.example/");
            esperar(partida);
            // A finished load on the site's root path does not close the web view; child 11 stays
            // shown.
            assertEquals(11, partida.viewFlipper.getDisplayedChild());

            // Back starts a reload, visible through the progress dialog, and once it completes the
            // first page, child 0, is shown.
            partida.onBackPressed();
            assertTrue(partida.progressDialog.isShowing());
            esperar(partida);
            assertEquals(0, partida.viewFlipper.getDisplayedChild());
        }
    }

    /** Picks row 0 of the recipients of the ActividadDifusion the screen started (of this tipo) and sends. */
    private static void difundir(Activity desde, String tipo) {
        // getNextStartedActivity consumes the started intent, so each call pairs with exactly one
        // ActividadDifusion start made by desde.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(tipo, intent.getStringExtra("tipo"));
        ActividadDifusion difusion = abrir(intent, ActividadDifusion.class);
        shadowOf(lista(difusion, R.id.difusion_listView)).performItemClick(0);
        difusion.buttonEnviar_Click(null);
        esperar(difusion);
        // A successful send closes ActividadDifusion.
        assertTrue(difusion.isFinishing());
    }

    /** The recipients ActividadDifusion lists for tipo. */
    private static List<RegistroListadoAmigo> destinatarios(String tipo) throws Exception {
        // Reading the recipients through ServicioMensajes lets the asserts see what the server
        // stored rather than what a screen shows.
        return ServicioMensajes.ObtenerDestinatarios(tipo, RuntimeEnvironment.getApplication());
    }

    /**
     * Shares match 1 once per recipient type and checks the resulting chats. It then sends a plain
     * message that becomes the latest relation, and finally forwards the match as text.
     */
    @Test
    public void compartirLaPartidaConCadaTipoDeDestinatarioYReenviarla() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            // tipos and opciones are parallel arrays: the menu label at index i must start
            // ActividadDifusion with the tipo at the same index.
            String[] tipos = {"contacto", "peticionacceso", "grupocolaborativo", "chat"};
            int[] opciones = {R.string.partidaMisContactos, R.string.partidaOtrosContactos, R.string.mensajesTextoGrupos, R.string.mensajesTextoChatsExistentes};
            for (int i = 0; i < 4; i++) {
                opcion(partida, "Compartir partida", partida.getString(opciones[i]));
                difundir(partida, tipos[i]);
            }
            // Luis (contacts), then Marta (others), the group, and Marta again (the latest chat).
            List<RegistroListadoAmigo> chats = destinatarios("chat");
            // Shares to the same person land in one chat, so four shares give two chats, with the
            // most recently used one first.
            assertEquals(List.of("Marta Ruiz", "Luis Mar"), chats.stream().map(RegistroListadoAmigo::GetNombre).toList());
            // The older chat, from the first share, keeps a relation that starts with the match
            // summary.
            assertTrue(chats.get(1).GetRelacion().startsWith("Partida: Pista 1, 20/12/2030"));
            assertTrue(destinatarios("grupocolaborativo").get(0).GetRelacion().startsWith("Partida"));

            ActividadMensajes mensajes = abrir(new Intent(partida, ActividadMensajes.class).putExtra("IdCliente", 102).putExtra("Nombre", "Luis Mar"),
                    ActividadMensajes.class);
            ((EditText) mensajes.findViewById(R.id.mensajes_editTextMensaje)).setText("¿Te apuntas?");
            mensajes.buttonEnviar_Click(null);
            esperar(mensajes);
            // The chat with client 102 now holds two messages: the shared match and this one.
            assertEquals(2, lista(mensajes, R.id.mensajes_listView).getCount());
            // A plain message replaces that chat's relation and moves the chat back to the front
            // of the list.
            assertEquals("¿Te apuntas?", destinatarios("chat").get(0).GetRelacion());

            // Forwarding uses a system ACTION_SEND intent rather than ActividadDifusion. Its text
            // lists each team's players and free places, and it ends with the match link carrying
            // the GUID and idPartida.
            opcion(partida, "Reenviar partida");
            Intent reenvio = shadowOf(partida).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, reenvio.getAction());
            String texto = reenvio.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(texto, texto.contains("\ud83d\udfe2 Ana Gil (Intermedio)\n\u26aa Libre\n\n\ud83d\udfe2 Luis Mar (Avanzado)\n\u26aa Libre\n"));
            assertTrue(texto, texto.endsWith("/partidas?guid=" + PerfilPrueba.GUID + "&idPartida=1&mpall=0"));
        }
    }

    /**
     * Opens the challenge page (child 9) and switches from the circle list to the search list. It
     * checks that selecting a found member twice removes her chip, that tapping a chip removes it
     * too, and that the challenge is sent with what remains selected.
     */
    @Test
    public void retarAJugadoresDelCirculoYAOtrosBuscados() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            opcion(partida, "Retar");
            assertEquals(9, partida.viewFlipper.getDisplayedChild());
            assertEquals("Luis Mar", ((RegistroListadoAmigo) lista(partida, R.id.partidas_listViewResultadosAmigos).getItemAtPosition(0)).GetNombre());
            ((ViewGroup) partida.findViewById(R.id.partidas_segmentedGroup_tipo_listado)).getChildAt(1).performClick();
            // chips holds one view per selected player, so its child count is the size of the
            // selection.
            ViewGroup chips = partida.findViewById(R.id.partidas_listViewComponentes);
            // The search runs twice to show that a result list rebuilt by a new search still maps
            // onto the same selection.
            for (int vez = 0; vez < 2; vez++) {
                partida.buttonFiltrarEnReto_Click(null);
                ((EditText) dialogo().findViewById(R.id.alertaSearch_editText)).setText("mar");
                dialogo().findViewById(R.id.alertaSearch_botonBuscar).performClick();
                esperar(partida);
                ListView otros = lista(partida, R.id.partidas_listViewResultadosAmigos);
                assertEquals("Marta Ruiz", ((RegistroListadoAmigo) otros.getItemAtPosition(0)).GetNombre());
                shadowOf(otros).performItemClick(0);
                // Found again, Marta is the same member: the second tap unselects her.
                assertEquals(1 - vez, chips.getChildCount());
            }
            // The member is selected again and then removed through the chip itself, which is the
            // second way of unselecting.
            shadowOf(lista(partida, R.id.partidas_listViewResultadosAmigos)).performItemClick(0);
            chips.getChildAt(0).performClick();
            assertEquals(0, chips.getChildCount());
            shadowOf(lista(partida, R.id.partidas_listViewResultadosAmigos)).performItemClick(0);
            assertEquals("Marta Ruiz", texto(chips.getChildAt(0).findViewById(R.id.slider_textViewAlumno)));
            partida.buttonRetar_Click(null);
            esperar(partida);
            assertEquals(partida.getString(R.string.partidasRetoEnviado), PerfilPrueba.mensaje());
            // After the challenge is sent the screen returns to child 0.
            assertEquals(0, partida.viewFlipper.getDisplayedChild());
        }
    }

    /**
     * Luis writes in match 1's chat and its push arrives while desde is on top: the handler opened at
     * once hands it to that match screen, or the notification tapped opens a new one through the
     * sign-in; the match screen, loaded.
     */
    private static ActividadPartidasInfoCentro avisoDeChat(Activity desde, String texto) throws Exception {
        // The message has to come from the other member, so the session is switched before
        // EnviarMensajeAChatPartida.
        PerfilPrueba.entrar("luis", "p");
        ServicioPartidas.EnviarMensajeAChatPartida(1, texto, desde);
        Intent siguiente = PartidaPrueba.aviso(desde, Map.of("messagetype", "notificacionchatpartida",
                "messagecontent", "1", "idPartida", "1", "appguid", PerfilPrueba.GUID, "title", "Luis: " + texto));
        ActividadPartidasInfoCentro partida;
        if (desde instanceof ActividadPartidasInfoCentro) {
            // The session goes back to the receiving member before the screen reloads, so the
            // reload runs as that member.
            PerfilPrueba.entrar("ana", "p");
            partida = (ActividadPartidasInfoCentro) desde;
            // A match screen already on top takes the push through onNewIntent. onResume is called
            // by hand because the test drives the lifecycle directly.
            partida.onNewIntent(siguiente);
            partida.onResume();
            esperar(partida);
        } else
            partida = trasEntrar("ana", "p", siguiente).get();
        // On either path the push lands on the chat page, child 5.
        assertEquals(5, partida.viewFlipper.getDisplayedChild());
        return partida;
    }

    private static String contenido(ListView chat, int fila) {
        return ((RegistroListadoMensajesGrupoColaborativo) chat.getItemAtPosition(fila)).getContenido();
    }

    /**
     * Checks the chat page. It loads eleven rows, a blank text can't be sent, a sent message is
     * appended as the member's own and stored, the first row loads older messages, and pushes land
     * from either screen.
     */
    @Test
    public void elChatEnviaCargaLosAnterioresYRecibeLosAvisos() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            PartidaPrueba.menu(partida, 1);
            assertEquals(5, partida.viewFlipper.getDisplayedChild());
            ListView chat = lista(partida, R.id.colaborativa_listViewMensajes);
            // Row 0 is the load-older row, so messages start at row 1, where m3 is the oldest one
            // loaded.
            assertEquals(11, chat.getCount());
            assertEquals("m3", contenido(chat, 1));
            View enviar = partida.findViewById(R.id.colaborativa_buttonEnviarMensaje);
            EditText caja = partida.findViewById(R.id.colaborativa_editTextMensajeAEnviar);
            // A text of only spaces keeps the send button disabled.
            caja.setText("  ");
            assertFalse(enviar.isEnabled());
            caja.setText("Llevo bolas");
            enviar.performClick();
            esperar(partida);
            RegistroListadoMensajesGrupoColaborativo enviado = (RegistroListadoMensajesGrupoColaborativo) chat.getItemAtPosition(11);
            assertTrue(enviado.getPropios());
            assertEquals("Llevo bolas", enviado.getContenido());
            // Reading the chat's new messages back from the server returns the sent one, so it was
            // stored and not only shown.
            assertEquals("Llevo bolas", ServicioPartidas.ObtenerMensajesNuevosChatPartida(1, 12, partida).get(0).getContenido());

            // The rows are repopulated because the list has gained a row since lista last ran.
            shadowOf(chat).populateItems();
            chat.getChildAt(0).findViewById(R.id.filaMensaje_botonAnteriores).performClick();
            esperar(partida);
            // Two older messages, m1 and m2, are inserted above m3. This takes the count from 12
            // to 14, and the load-older row stays first.
            assertEquals(14, chat.getCount());
            assertEquals("m1", contenido(chat, 1));
            assertEquals("boton", contenido(chat, 0));

            // The push is delivered once with the match screen on top and once from ActividadInfo,
            // which covers both branches of avisoDeChat.
            chat = lista(avisoDeChat(partida, "Yo llevo agua"), R.id.colaborativa_listViewMensajes);
            assertEquals("Yo llevo agua", contenido(chat, chat.getCount() - 1));
            chat = lista(avisoDeChat(Robolectric.setupActivity(ActividadInfo.class), "Y bolas"), R.id.colaborativa_listViewMensajes);
            assertEquals("Y bolas", contenido(chat, chat.getCount() - 1));
        }
    }

    /** Ana's own place: its options, "Buscar sustituto" and then the way with this text. */
    private static void buscarSustituto(ActividadPartidasInfoCentro partida, String en) {
        // The member's own place is team A slot 0. Its details button opens the option lists that
        // the two elegir calls walk through.
        plaza(partida, A, 0).findViewById(R.id.partidas_buttonDetallesAnular).performClick();
        elegir("Buscar sustituto");
        elegir(en);
        esperar(partida);
    }

    /**
     * A substitute is first sought through contacts, which sends a chat message. It is then sought
     * through a shared link, which another member opens after signing in to take the place and pay
     * at the club.
     */
    @Test
    public void unSustitutoSeBuscaEntreLosContactosOConUnEnlaceQueOtroSocioPaga() throws Exception {
        try (ServidorPrueba s = social("ana")) {
            ActividadPartidasInfoCentro partida = abrir(1);
            buscarSustituto(partida, "Contactos");
            // peek leaves the intent queued so that difundir can still consume it.
            Intent contactos = shadowOf(partida).peekNextStartedActivity();
            assertEquals(1, contactos.getIntExtra("idJugador", 0));
            difundir(partida, "contacto");
            assertTrue(destinatarios("chat").get(0).GetRelacion().startsWith("Busco sustituto: Pista 1"));

            buscarSustituto(partida, "Otras opciones");
            String texto = shadowOf(partida).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(texto, texto.contains("\ud83d\udd01 Ana Gil (Intermedio) busca sustituto\n"));
            // The last line of the shared text is a page address, and the page's HTML holds the
            // app link.
            String pagina = PerfilPrueba.leer(texto.substring(texto.lastIndexOf('\n') + 1));
            // The slice starts just past href=" (6 characters) and ends at the first "> on the
            // page, so the link must be the first such attribute.
            String enlace = pagina.substring(pagina.indexOf("href=\"") + 6, pagina.indexOf("\">"));
            assertEquals("hebron://partidas.sustitucion?1-1/" + PerfilPrueba.GUID, enlace);

            // Opening the link through sign-in as a third member leads straight to match 1's
            // screen.
            ActividadPartidasInfoCentro plaza = trasEntrar("marta", "p", new Intent(Intent.ACTION_VIEW, Uri.parse(enlace))).get();
            plaza(plaza, A, 0).findViewById(R.id.partidas_buttonSustituirJugador).performClick();
            esperar(plaza);
            // Taking the place shows child 1 before any payment is made.
            assertEquals(1, plaza.viewFlipper.getDisplayedChild());
            PartidaPrueba.pagar(plaza, R.id.alertaOpcionesPago_botonCentro);
            // The match read back from the server has the new member in team A slot 0.
            assertEquals("Marta Ruiz", ServicioPartidas.ObtenerFichaInformacionPistaPartida4(1, 0, 0, 0, 0, "", "", "", 0, plaza)
                    .GetJugadoresEquipoA()[0].GetNombre());
        }
    }
}
