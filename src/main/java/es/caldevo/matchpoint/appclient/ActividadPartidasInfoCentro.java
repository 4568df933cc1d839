/*
 * Shows one match on a court and lets the user join it, pay, chat in it, challenge users, enter
 * results and manage entry requests and the waiting list. The match card held in
 * informacionPistaPartida drives almost every step. cargarInfoPartidaDevuelta renders it on the
 * details page and builds one slot per player. A tap on a free slot goes through
 * CargarInformacionPagoPartida, then through the products page when extras are offered, to
 * actualizarInfoPartida's payment page, and ApuntarseAPartida finally submits the entry with the
 * chosen payment method. Pages are children of viewFlipper chosen by index, and Volver maps each
 * index to its back step. Chat messages are cached in a private text file per match and client,
 * which the chat tasks append to, rewrite and parse.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.cardview.widget.CardView;
import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.AlertaCodigosPromocion;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.OnCodigoSeleccinoado;
import es.caldevo.matchpoint.library.AlertaConceptos.AlertaConceptos;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.AlertaConceptos.OnConceptoSeleccionado;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.AlertaPerfilPlay.AlertaPerfilPlay;
import es.caldevo.matchpoint.library.AlertaProductosSeleccionados.AlertaProductosSeleccionados;
import es.caldevo.matchpoint.library.AlertaProductosSeleccionados.OnConceptoEliminado;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearchDelegate;
import es.caldevo.matchpoint.library.AlertaSeleccionBonos.AlertaSeleccionBonos;
import es.caldevo.matchpoint.library.AlertaSeleccionBonos.OnBonoSeleccionado;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngreso;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngresoDelegate;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.AlertasCentro.OnBotonOkSeleccionadoAlerta;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RespuestaObtenerInformacionAplicacionBonoAPartida;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.Colaborativa.RespuestraEnviarMensaje;
import es.caldevo.matchpoint.library.ControlesPropios.ExpandedListView;
import es.caldevo.matchpoint.library.ListadoAmigosRetar;
import es.caldevo.matchpoint.library.ListadoConceptosPartida;
import es.caldevo.matchpoint.library.ListadoMensajesColaborativa;
import es.caldevo.matchpoint.library.ListadoProductosNuevo;
import es.caldevo.matchpoint.library.ListadoResultados;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroPartidaHome;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.library.cuenta.FichaPerfilPublico;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.partidas.AmbitoPartida;
import es.caldevo.matchpoint.library.partidas.ConfiguracionPAraIntroducirResultadosPartida;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.InformacionDifusionPartida;
import es.caldevo.matchpoint.library.partidas.JugadorPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.RespuestaApuntarseAPartida;
import es.caldevo.matchpoint.library.partidas.RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida;
import es.caldevo.matchpoint.library.partidas.ResultadoPartida;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * Screen for one match at a centre: binds each player slot, then drives cancelling, finding a
 * substitute, joining, payment and results through dialogs and background tasks.
 * <p>
 * Joining it (with optional card payment or bono), loading and sending results, and updating who
 * may join: each background task shows its outcome through alerts and dismisses the shared
 * progressDialog when it finishes.
 * <p>
 * informacionPistaPartida is the current match card. Every background task reads it, and some
 * tasks change its concepts, levels or waiting-list flag.
 */
public class ActividadPartidasInfoCentro extends Actividad {

    final static int DATE_PICKER_ID = 1111;

    /**
     * Set only from the "idCuadro" extra when a new match is opened. In every other case it stays
     * 0 and is still sent, as it stands, with the entry request and the bono listing request.
     */
    private int idCuadro = 0;
    /**
     * Read from the "idModalidad" extra in onCreate, and 0 when that extra is missing. It is
     * passed to both card-loading tasks and to the entry request.
     */
    private int idModalidad = 0;
    /**
     * Zero means the user acts on their own behalf. Any other value makes joining pay for another
     * player's place, skipping the checks in buttonApuntarse_Click and hiding the options and
     * profile menus.
     */
    // Si usamos un bono, indica el socio que nos sponsoriza, 0 si no usamos bono
    private int idJugadorSolicitante;
    // Indica si va iniciando el partido o es suplente. por defecto al iniciar siempre empieza sin elegir
    private String posicionSeleccionada = "";
    /**
     * Set by both choices of the changed-scope dialog before continuing. While it is set, joining
     * goes past the scope check.
     */
    private boolean seleccionarPosiciones;
    /**
     * The slot tapped when the changed-scope dialog opened, joined again once the scope is saved
     * or discarded.
     */
    private View vistaApuntarse;

    /**
     * Team of the slot last tapped to join. It is overwritten on every join tap and sent with an
     * entry request.
     */
    // Indica el equipo al que nos hemos unido
    private String equipoSeleccionado = "ns";
    /**
     * The search dialog opened last, either by the challenge filter or by buttonBuscar_Click.
     * Volver hides it when it is set, so a back press never leaves it floating over another page.
     */
    private AlertaSearch alertBuscarSeccionComponentesReserva;
    private boolean noHayroductosDevueltos;
    /**
     * Becomes true the first time a card linked to an external rating system is rendered. The
     * rating checkbox is therefore ticked by default only on that first render, and later reloads
     * keep whatever the user chose.
     */
    private boolean primeraCargaCheckBoxRatingExterno;
    /**
     * Last state of the contracting-policy checkbox reported by the payment options dialog. It is
     * passed to each new dialog, so the tick survives closing and reopening the options.
     */
    private boolean estadoCheckBoxPoliticaContratacion;
    /**
     * Users outside the circle, filled by the paged search task. A failed search leaves the
     * previous list in place, and reopening the challenge page empties it.
     */
    private List<RegistroListadoAmigo> listadoNoCirculoRetar = new ArrayList<RegistroListadoAmigo>();
    /**
     * Users in the circle, loaded when the challenge page opens. The search dialog filters this
     * list locally by name instead of asking the server again.
     */
    private List<RegistroListadoAmigo> listadoCirculoRetar = new ArrayList<RegistroListadoAmigo>();
    /**
     * Ids of the users selected for the challenge, kept index-aligned with arrayAmigosRetar. The
     * chip click handler finds an index here and removes that same index from both lists, so every
     * add and remove must touch both.
     */
    private List<Integer> arrayIdsAmigosRetar = new ArrayList<Integer>();
    private List<RegistroListadoAmigo> arrayAmigosRetar = new ArrayList<RegistroListadoAmigo>();
    /**
     * True while the non-friends tab is selected. Chooses which list of users to challenge is
     * shown after the non-circle users load.
     */
    private boolean hasBuscadoEnNoAmigos = false;
    /**
     * Set when the screen is opened from a new entry-request notification. The next card render
     * then fetches the requests straight away instead of asking first, and clears the flag so this
     * happens once.
     */
    private boolean cargarPeticionesIngresoAutomaticamente;
    /**
     * Set just before the profile or rating screen is opened. When the user comes back, onResume
     * reloads the card once and clears the flag first, so the following resumes do not reload
     * again.
     */
    private boolean recargarInfoPartida;
    /**
     * Sport profile dialog opened from a player's photo menu. It is only stored here.
     */
    private AlertaPerfilPlay alertaPerfilPlay;

    /**
     * Promotion code dialog opened from the payment options. Volver hides it when it is set.
     */
    private AlertaCodigosPromocion alertaCodigosPromocion;

    /**
     * Balance from the last full card load. botonCargarInfoPista_Click puts it back on the card,
     * undoing a balance concept that set the card's balance to 0.
     */
    private double saldoInicial;
    // Declaración del manejador para guardar la información de las partidas en curso
    private FichaInformacionPistaPartida informacionPistaPartida;
    /**
     * One score pair per set, created with zeros by the results configuration task. The same list
     * is handed to the ListadoResultados adapter and later sent as it stands by
     * CargarIntroducirResultadoPartida.
     */
    ArrayList<ResultadoPartida> arrayResultados = new ArrayList<ResultadoPartida>();
    /**
     * Payment options dialog opened last. Volver hides it when it is set.
     */
    private AlertaOpcionesPago alertaOpcionesPago;
    /**
     * Featured extra products as CargarListadoProductos splits them, plus a trailing "-100" row
     * that opens the other products. CargarInformacionPagoPartida resets it on each join attempt.
     * Volver reads both product lists to decide whether the payment page goes back to the products
     * page.
     */
    private List<CargoExtraReserva> listaProductosDestacados = new ArrayList<CargoExtraReserva>();
    /**
     * Non-featured extra products, offered in a dialog from the "-100" row. If it is empty, that
     * row only shows a no-products notice.
     */
    private List<CargoExtraReserva> listaProductosNoDestacados = new ArrayList<CargoExtraReserva>();
    /**
     * Products chosen on the products page. addConceptoPago merges them by id, so picking the same
     * product again raises its use count instead of adding a second row.
     */
    private List<ConceptoPago> listaProductosSeleccionados = new ArrayList<ConceptoPago>();
    /**
     * New list holding the concepts from the last full load. botonCargarInfoPista_Click joins it
     * with the selected products to rebuild the card's concept list before the payment page is
     * shown.
     */
    private List<ConceptoPago> conceptosIniciales = new ArrayList<ConceptoPago>();
    /**
     * Ensures the warning about needing a connected external rating profile appears at most once
     * per screen instance, even though every render checks for it.
     */
    private boolean primeraCarga;
    /**
     * Scope of the last rendered card: levels, translated gender, private, friends only, ranking
     * and all levels. ambitoPartidaCambiado compares the on-screen controls with it to detect
     * edits that are not saved yet.
     */
    private AmbitoPartida ambitoPartida = new AmbitoPartida();
    // Información de los niveles disponibles para que el usuario pueda establecer los que
    // quiera ver en el listado de partidas
    /**
     * Level choices offered by both level spinners. Spinner positions index into this list. Null
     * until the levels load. The level listeners index into it.
     */
    private List<RegistroListadoNivel> nivelesDisponibleActuales;
    /**
     * Positions for the match's sport, set by CargarInformacionPagoPartida. actualizarInfoPartida
     * puts them in the position spinner and asks the user to pick one when there is more than one.
     */
    List<RegistroListadoPosicion> posicionesActuales;

    /**
     * Replaces the stored intent with the new one. onResume reads its extras afterwards, so a
     * notification that reopens this screen is handled with its own data rather than the first
     * intent's.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    /**
     * Runs on every return to the screen. It handles notification extras first, then reloads the
     * card when the session flag asks for it or when a visit to the profile set
     * recargarInfoPartida. Without a selected client it warns and closes the screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!DatosSesion.GetCodClienteSeleccionado().isEmpty()) {
            if (getIntent().getExtras() != null) {

                Intent intent = getIntent();
                // A missing "messagetype" extra gives an empty type, so none of the notification
                // branches below run.
                String ntype = (intent.hasExtra("messagetype")) ? intent.getStringExtra("messagetype") : "";

                // En el caso de la notificacion de una partida abierta, se les
                // envia a la informacion de la partida
                if (ntype.equals("partidaAbierta") || ntype.equals("playpartidaabierta")
                        || (ntype.equals("nuevasolicitudingresopartida"))) {
                    // The type is removed before the match is loaded, so a later onResume on the
                    // same intent does not open the match a second time.
                    intent.removeExtra("messagetype");

                    if (ntype.equals("nuevasolicitudingresopartida")) {
                        cargarPeticionesIngresoAutomaticamente = true;
                    }
                    int idPartida = 0;
                    try {
                        // The id arrives as a string in this path. A value that is not numeric
                        // closes the screen, and a missing one becomes 0.
                        idPartida = (intent.hasExtra("idPartida")) ? Integer.parseInt(intent
                                .getStringExtra("idPartida")) : 0;
                    } catch (NumberFormatException nfe) {
                        customFinishMenuInferior();
                        return;
                    }

                    // Builds a listing record around the notified match id, the second argument,
                    // and passes it to buttonVerPartida_Click. The other fields are fixed values
                    // that this path always fills in the same way.
                    RegistroListadoPartida registroPartida = new RegistroListadoPartida(0, idPartida, 0, "", 0, 0, "",
                            false, null, null, null, "", "00:00", "00:00", false, "", "", 4, false, 0, "", "", 0, null,
                            false, "");

                    // A detached View is used only to carry the record in its tag, which is what
                    // buttonVerPartida_Click reads.
                    View view = new View(getApplicationContext());
                    view.setTag(registroPartida);
                    buttonVerPartida_Click(view);

                } else if (ntype.equals("notificacionchatpartida")) {

                    // Chat notifications are handled here only once a card is loaded, because the
                    // cache file name includes the match id. Otherwise the extras stay on the
                    // intent, and cargarInfoPartidaDevuelta handles them after the load.
                    if (informacionPistaPartida != null) {
                        if (intent.hasExtra("messagecontent")) {

                            int idPartida = intent.getIntExtra("messagecontent", 0);

                            // New messages are fetched only while this match's chat (child 5) is
                            // showing; otherwise the notification text is shown as an alert instead.
                            if (viewFlipper.getDisplayedChild() == 5 && idPartida == informacionPistaPartida.GetId()) {

                                viewFlipper.setDisplayedChild(5);

                                progressDialog.show();

                                seleccionarMenuItem(1, R.id.partidas_linearLayoutMenuPartidasInfoCenro);

                                if (!readFromFile().isEmpty()) {
                                    List<RegistroListadoMensajesGrupoColaborativo> arrayMensajes = obtenerMensajesFromFile();
                                    // Si hay mensjaes coge el ultimo y coge los
                                    // que tienen un id superior
                                    new CargarListadoMensajesNuevos().execute(
                                            new Integer[]{idPartida,
                                                    arrayMensajes.get(arrayMensajes.size() - 1).getIdMensaje()}
                                    );
                                } else {
                                    // No hay mensajes, coge todos sin filtro
                                    new CargarListadoMensajesNuevos().execute(
                                            new Integer[]{idPartida, 0}
                                    );
                                }

                            } else {

                                // For another match, or a page other than this match's chat, the
                                // notification text is shown as a top toast. An empty text shows
                                // nothing.
                                String msg = (intent.hasExtra("mensaje")) ? intent.getStringExtra("mensaje") : "";

                                if (!msg.isEmpty()) {

                                    mostrarAlerta(msg);

                                }
                            }

                        }
                        // The chat extras are cleared so the same notification is not handled
                        // again on the next resume.
                        getIntent().removeExtra("mensaje");
                        getIntent().removeExtra("messagecontent");
                        getIntent().removeExtra("messagetype");
                    }

                }
            }

            // ApuntarseAPartida and AnularParticipacionEnPartida raise this session flag. The
            // reload here sends only the match id and date, with zeros for the other ids and
            // "00:00" times.
            if (DatosSesionEstadosParaActualizar.getActualizarInfoPartida()) {
                if (informacionPistaPartida != null) {

						/* actualizar info partida */

                    RegistroListadoPartida registroPartida = new RegistroListadoPartida(informacionPistaPartida.GetId(),
                            0, 0, 0, 0, informacionPistaPartida.StrGetFecha(), "00:00", "00:00");
                    new CargarInformacionPistaPartida().execute(registroPartida);
                }
            }

            // The flag is cleared before the reload starts, so the reload happens once per return
            // from the profile screen.
            if (recargarInfoPartida) {
                if (informacionPistaPartida != null) {
                    recargarInfoPartida = false;
                    progressDialog.show();

                    // The reload sends the full identity of the current card: id, centre, sport,
                    // court, date and start and end times.
                    RegistroListadoPartida registroPartida = new RegistroListadoPartida(
                            informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(),
                            informacionPistaPartida.GetIdDeporte(), 0, informacionPistaPartida.GetIdRecurso(),
                            informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                            informacionPistaPartida.StrGetHoraFin());

                    new CargarInformacionPistaPartida().execute(registroPartida);
                }
            }

        } else {
            // Without a selected client code, warns with the error-code message under the login
            // title and closes the screen.
            Utils.MostrarAlertaAviso(this, getString(Utils.ObtenerMensajeErrorPorCodigo(1002)),
                    getString(R.string.loginTextoAutentificacion));
            customFinishMenuInferior();
        }
    }

    /**
     * Sets the theme and layout, finds the page flipper and wires the chat text watcher. With a
     * selected client, it then chooses the first load from the extra the caller sent: a
     * notification record, a serialized listing record, a new match, a home-screen match or a
     * group match.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());

        setContentView(R.layout.ventana_partidas_info_centro);

        viewFlipper = (ViewFlipper) findViewById(R.id.partidas_viewFlipperContenido);

        super.onCreate(savedInstanceState);

        EditText editText = (EditText) findViewById(R.id.colaborativa_editTextMensajeAEnviar);
        editText.addTextChangedListener(new CustomTextWatcher());

        if (!DatosSesion.GetCodClienteSeleccionado().isEmpty()) {

            seleccionarMenuItem(0, R.id.partidas_linearLayoutMenuPartidasInfoCenro);

            Intent emisor = getIntent();

            if (emisor.hasExtra("idModalidad")) {
                idModalidad = getIntent().getExtras().getInt("idModalidad");
            }

            // Viene desde notificacion
            if (emisor.hasExtra("partidaFromNotificaciones")) {

                progressDialog.show();

                RegistroListadoPartida registroPartida = (RegistroListadoPartida) getIntent().getExtras()
                        .getSerializable("partidaFromNotificaciones");

                new CargarInformacionPistaPartida().execute(registroPartida);

            }

            // When "messagetype" is present, onResume handles the notification instead, so none of
            // the listing-based loads run.
            if (!emisor.hasExtra("messagetype")) {

                // In this path "idPartida" carries a serialized RegistroListadoPartida, not the
                // numeric string used by the notification path.
                if (emisor.hasExtra("idPartida")) {

                    progressDialog.show();

                    RegistroListadoPartida registroPartida = (RegistroListadoPartida) getIntent().getExtras()
                            .getSerializable("idPartida");

                    new CargarInformacionPistaPartida().execute(registroPartida);

                } else if (emisor.hasExtra("partidaNueva")) {

                    // Only a new match records idCuadro. The entry request and the bono listing
                    // send it back later.
                    idCuadro = getIntent().getExtras().getInt("idCuadro");

                    progressDialog.show();
                    RegistroListadoPartida informacionBasicaReserva = (RegistroListadoPartida) getIntent().getExtras()
                            .getSerializable("partidaNueva");
                    // A new match uses the variant task. On failure it closes the screen before
                    // the error alert and has no separate branch for error 1002.
                    new CargarInformacionPistaPartidaNueva().execute(informacionBasicaReserva);

                } else if (emisor.hasExtra("Partida")) {
                    // A sponsoring player id switches the screen into paying for another player's
                    // place. Without this extra the id stays 0.
                    if (emisor.hasExtra("idJugadorSolicitante")) {
                        Log.i("+++++++", "++++++++++++++++*****++++");
                        idJugadorSolicitante = getIntent().getExtras().getInt("idJugadorSolicitante");
                    }

                    progressDialog.show();
                    RegistroPartidaHome informacionBasicaReserva = (RegistroPartidaHome) getIntent().getExtras()
                            .getSerializable("Partida");

                    // A home-screen record gives only the match id and the date. The other ids go
                    // as zeros and the times as "00:00".
                    RegistroListadoPartida registroPartida = new RegistroListadoPartida(
                            informacionBasicaReserva.GetId_Partida(), 0, 0, 0, 0, informacionBasicaReserva.GetStrFecha(),
                            "00:00", "00:00");

                    new CargarInformacionPistaPartida().execute(registroPartida);

                } else if (emisor.hasExtra("PartidaGrupo")) {
                    progressDialog.show();
                    RegistroListadoPartida informacionBasicaReserva = (RegistroListadoPartida) getIntent().getExtras()
                            .getSerializable("PartidaGrupo");

                    new CargarInformacionPistaPartida().execute(informacionBasicaReserva);
                }
            }

        }

    }

    /**
     * Switches tabs using the numeric tag on the tapped menu item. Tab 0 shows the details page,
     * tab 1 loads chat messages and tab 2 loads the comments. Tapping the item already selected
     * does nothing.
     */
    public void MenuItemClick(View itemView) {
        // The tag is read through toString and parsed, so it must hold a number as text or as an
        // Integer.
        int position = Integer.parseInt(itemView.getTag().toString());

        if (!itemView.isSelected()) {
            seleccionarMenuItem(position, R.id.partidas_linearLayoutMenuPartidasInfoCenro);

            switch (position) {
                case 0: // Informacion
                    viewFlipper.setDisplayedChild(0);
                    break;
                case 1: // Colaboracion

                    progressDialog.show();

                    // The chat tab needs a loaded card, because informacionPistaPartida supplies
                    // both the match id and the cache file name.
                    if (!readFromFile().isEmpty()) {
                        List<RegistroListadoMensajesGrupoColaborativo> arrayMensajes = obtenerMensajesFromFile();
                        // Si hay mensjaes coge el ultimo y coge los que tienen un
                        // id superior
                        new CargarListadoMensajesNuevos().execute(
                                new Integer[]{informacionPistaPartida.GetId(),
                                        arrayMensajes.get(arrayMensajes.size() - 1).getIdMensaje()}
                        );
                    } else {
                        // No hay mensajes, coge todos sin filtro
                        new CargarListadoMensajesNuevos().execute(
                                new Integer[]{informacionPistaPartida.GetId(), 0}
                        );
                    }
                    break;

                case 2: // Comentarios
                    // The comments page, child 4, is shown only after
                    // CargarObtenerObservacionesPartida returns successfully.
                    progressDialog.show();
                    new CargarObtenerObservacionesPartida().execute(informacionPistaPartida.GetId());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Removes the concept at the position stored in the tapped row's tag, then redraws the payment
     * page without alerts. Removing the balance concept, id "-1000", while the card balance is 0
     * first gives its amount back. For example, a 12.00 balance concept restores a balance of
     * 12.00. The total is checked again afterwards, and may now offer to finish.
     */
    public void buttonEliminarConcepto_Click(View objetoQueLLamo) {
        int posicion = (Integer) objetoQueLLamo.getTag();

        ConceptoPago conceptoAEliminar = informacionPistaPartida.GetConceptos().get(posicion);

        if ((conceptoAEliminar.getId().equalsIgnoreCase("-1000")))
            if (informacionPistaPartida.GetSaldo() == 0.0) {

                informacionPistaPartida.setSaldo(conceptoAEliminar.getImporte());

            }

        informacionPistaPartida.GetConceptos().remove(posicion);
        actualizarInfoPartida(false);

        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
    }

    /**
     * Opens the match whose Integer id is in the view's tag. It wraps the id in a placeholder
     * listing record for buttonVerPartida_Click.
     */
    public void buttonVerPartidaCreada_Click(View objetoQueLlamo) {

        int idPartida = (int) objetoQueLlamo.getTag();

        RegistroListadoPartida registroPartida = new RegistroListadoPartida(0, idPartida, 0, "", 0, 0, "", false,
                null, null, null, "01/01/1970", "00:00", "00:00", false, "", "", 4, false, 0, "", "", 0, null, false,
                "");

        View view = new View(getApplicationContext());
        view.setTag(registroPartida);
        buttonVerPartida_Click(view);
    }

    /**
     * Opens the contracting-policy URL from the session in any app that handles ACTION_VIEW.
     * Exceptions, such as having no app that can open it, end here without a message.
     */
    public void irALasCondicionesDeContratacion_Click(View objetoQueLlamo) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(DatosSesion.GetLegalidad_URLPoliticaDeContratacion())));

        } catch (Exception e) {

        }
    }

    /**
     * Builds the options menu from the current card. Share and forward need a saved match, meaning
     * an id other than 0. Challenge, joining or leaving the waiting list, entering results,
     * viewing results and entry requests each depend on their own card flag. Cancel is always the
     * last entry.
     */
    public void buttonPartidaShare_Click(View objetoQueLlamo) {
        AlertDialog.Builder alertDialog = Utils.ObtenerAlertDialogConTheme(this);
        alertDialog.setTitle(getString(R.string.partidasTextoOpciones));

        final List<String> arrayOpciones = new ArrayList<String>();

        if (informacionPistaPartida.GetId() != 0)
            arrayOpciones.add(Utils.capitalize(getString(R.string.mensajesBotonCompartirPartida)));

        if (informacionPistaPartida.GetId() != 0)
            arrayOpciones.add(Utils.capitalize(getString(R.string.mensajesBotonReenviarPartida)));

        if (informacionPistaPartida.GetPuedeRetar())
            arrayOpciones.add(Utils.capitalize(getString(R.string.partidasBotonRetar)));

        if (informacionPistaPartida.GetPuedeApuntarseListaEspera()) {
            if (informacionPistaPartida.GetEstaApuntadoALaListaDeEspera()) {

                arrayOpciones.add(Utils.capitalize(getString(R.string.partidasBotonDespuntarme)));
            } else {

                arrayOpciones.add(Utils.capitalize(getString(R.string.partidasBotonListaEspera)));

            }
        }

        if (informacionPistaPartida.GetSePuedeIntroducirResultado())
            arrayOpciones.add(Utils.capitalize(getString(R.string.partidasBotonInsertarResultado)));

        if (!informacionPistaPartida.GetResultado().isEmpty()) {
            arrayOpciones.add(Utils.capitalize(getString(R.string.partidasTextoVerResultados)));
        }

        if (informacionPistaPartida.getMostrarListaSolicitudesAcceso()) {
            arrayOpciones.add(Utils.capitalize(getString(R.string.partidasPeticionesDeIngreso)));
        }

        // Cancel is added without capitalization, and the matching branch below compares it the
        // same way.
        arrayOpciones.add(getString(R.string.circuloBotonCancelar));

        CharSequence[] cs = arrayOpciones.toArray(new CharSequence[arrayOpciones.size()]);

        alertDialog.setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choices are identified by their displayed text, not by index. The texts added
                // above and the texts compared below must therefore be built the same way,
                // capitalization included.
                String itemSeleccionado = arrayOpciones.get(which);

                if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.mensajesBotonCompartirPartida)))) {

                    AlertDialog.Builder alertDialog = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    alertDialog.setTitle(Utils.capitalize(getString(R.string.MensajestextoCompartirCon)));

                    // Each share target opens ActividadDifusion with the match id and a "tipo" of
                    // contacto, peticionacceso, grupocolaborativo or chat. Index 4 is cancel.
                    alertDialog.setItems(new CharSequence[]{getString(R.string.partidaMisContactos),
                            getString(R.string.partidaOtrosContactos), getString(R.string.mensajesTextoGrupos),
                            getString(R.string.mensajesTextoChatsExistentes), getString(R.string.circuloBotonCancelar)
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {

                                case 0:
                                    Intent intent = new Intent(ActividadPartidasInfoCentro.this,
                                            ActividadDifusion.class);
                                    intent.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent.putExtra("tipo", "contacto");
                                    startActivity(intent);
                                    break;
                                case 1:
                                    Intent intent1 = new Intent(ActividadPartidasInfoCentro.this,
                                            ActividadDifusion.class);
                                    intent1.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent1.putExtra("tipo", "peticionacceso");
                                    startActivity(intent1);

                                    break;
                                case 2:
                                    Intent intent2 = new Intent(ActividadPartidasInfoCentro.this,
                                            ActividadDifusion.class);
                                    intent2.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent2.putExtra("tipo", "grupocolaborativo");
                                    startActivity(intent2);
                                    break;
                                case 3:
                                    Intent intent3 = new Intent(ActividadPartidasInfoCentro.this,ActividadDifusion.class);
                                    intent3.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent3.putExtra("tipo", "chat");
                                    startActivity(intent3);
                                default:
                                    break;
                            }

                        }

                    });

                    alertDialog.create().show();

                } else if (itemSeleccionado
                        .equals(Utils.capitalize(getString(R.string.mensajesBotonReenviarPartida)))) {
                    // Forwarding fetches the server's description and link for the match, and
                    // CargarObtenerInformacionParaDifundirPartida builds the share text from them.
                    progressDialog.show();
                    new CargarObtenerInformacionParaDifundirPartida().execute();
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasBotonRetar)))) {
                    buttonCargarCirculo(null);

                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasBotonDespuntarme)))) {
                    progressDialog.show();
                    new CargarDesapuntarseAListaDeEsperaDePartida()
                            .execute(informacionPistaPartida.GetId());
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasBotonListaEspera)))) {

                    // When the session asks for it, the waiting-list notice has to be accepted
                    // with OK before the join request is sent.
                    if (DatosSesion.isPLAY_MostrarMensajeAlertaApuntarseAEspera()) {

                        new AlertasCentro(DatosSesion.getPlAY_MensajeAlertaApuntarseAEspera(), ActividadPartidasInfoCentro.this, new OnBotonOkSeleccionadoAlerta() {

                            @Override
                            public void onBotonOkAlertaSeleccionado() {

                                progressDialog.show();
                                new CargarApuntarseAListaDeEspera()
                                        .execute(informacionPistaPartida.GetId());

                            }
                        });
                    } else {
                        progressDialog.show();
                        new CargarApuntarseAListaDeEspera()
                                .execute(informacionPistaPartida.GetId());

                    }
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasBotonInsertarResultado)))) {
                    buttonConfiguracionPAraIntroducirResultadosPartida_Click(null);
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasTextoVerResultados)))) {
                    buttonVerResultadosPartida_Click(null);
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.perfilBotonActualizar)))) {

                    buttonActualizarPartida_Click(null);

                } else if (itemSeleccionado.equals(getString(R.string.circuloBotonCancelar))) {
                    // No se hace nada
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasPeticionesDeIngreso)))) {
                    // Entry requests are only listed here. Accepting one happens inside the list
                    // dialog.
                    progressDialog.show();
                    new CargarObtenerSolicitudesIngresoPartida().execute();

                }
            }
        });
        alertDialog.create().show();
    }

    /**
     * Shows options for the player in the tag: cancel participation and find a substitute, each
     * only when the player allows it. Cancelling asks for confirmation before the request is sent.
     * A substitute can be sought among contacts or groups through ActividadDifusion, which gets
     * the player id, or by sharing a link.
     */
    public void buttonAnular_Click(View view)
    {
        // The tag is the JugadorPartida that CargarDatosJugador puts on this button when its
        // options are shown.
        final JugadorPartida jugador =(JugadorPartida) view.getTag();

        AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
        dialog.setTitle(getString(R.string.partidasTextoOpciones));


        final List<String> arrayOpciones = new ArrayList<>();
        if(jugador.GetPuedeAnular())
            arrayOpciones.add(Utils.capitalize(getString(R.string.textoAnularParticipacion)));

        if(jugador.GetPuedePedirSustituto())
            arrayOpciones.add(Utils.capitalize(getString(R.string.textoBuscarSustituto)));

        arrayOpciones.add(getString(R.string.circuloBotonCancelar));

        dialog.setItems(arrayOpciones.toArray(new CharSequence[arrayOpciones.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                String opcionSeleccionada = arrayOpciones.get(i);
                if(opcionSeleccionada.equals(Utils.capitalize(getString(R.string.textoAnularParticipacion))))
                {
                    AlertDialog.Builder dialog2 = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    dialog2.setMessage(R.string.partidasTextoPreguntaCancelarParticipacion);
                    dialog2.setPositiveButton(getString(R.string.textoBotonSi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                            new AnularParticipacionEnPartida().execute(jugador.GetId());
                        }
                    });
                    dialog2.setNegativeButton(getString(R.string.textoBotonNo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                        }
                    });

                    dialog2.create().show();

                }
                else if(opcionSeleccionada.equals(Utils.capitalize(getString(R.string.textoBuscarSustituto))))
                {
                    AlertDialog.Builder dialog2 = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    dialog2.setTitle(Utils.capitalize(getString(R.string.textoBuscarSustitutoEn)));
                    // Index 0 looks among contacts and index 1 among groups, both with the player
                    // id. Index 2 shares a substitute link, and index 3 is cancel, which matches
                    // no case.
                    dialog2.setItems(new CharSequence[]{getString(R.string.mensajesTextoContactos),getString(R.string.mensajesTextoGrupos),getString(R.string.textoOtrasOpciones),getString(R.string.circuloBotonCancelar)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            switch (i)
                            {
                                case 0:
                                    Intent intent = new Intent(ActividadPartidasInfoCentro.this, ActividadDifusion.class);
                                    intent.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent.putExtra("tipo", "contacto");
                                    intent.putExtra("idJugador", jugador.GetId());
                                    startActivity(intent);
                                    break;
                                case 1:
                                    Intent intent2 = new Intent(ActividadPartidasInfoCentro.this, ActividadDifusion.class);
                                    intent2.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent2.putExtra("tipo", "grupocolaborativo");
                                    intent2.putExtra("idJugador", jugador.GetId());
                                    startActivity(intent2);
                                    break;
                                case 2:
                                    progressDialog.show();
                                    // The third option builds the share text from the server's
                                    // substitute link rather than opening ActividadDifusion.
                                    new CargarObtenerInformacionParaDifundirEnlaceSustituto().execute(jugador);
                                    break;
                            }

                        }
                    });

                    dialog2.create().show();
                }
                else if(opcionSeleccionada.equals(getString(R.string.circuloBotonCancelar)))
                {
                    dialogInterface.dismiss();
                }
            }
        });

        dialog.create().show();
    }



    /**
     * Loads the match described by the RegistroListadoPartida in the view's tag. Several callers
     * build a detached View only to pass this tag.
     */
    public void buttonVerPartida_Click(View view)
    {

        progressDialog.show();

        new CargarInformacionPistaPartida().execute((RegistroListadoPartida) view.getTag());


    }

    /**
     * Decides what a tap on a player slot does. In normal mode, a slot that needs an entry request
     * offers to send one. If the scope is unchanged, or seleccionarPosiciones is set, a joinable
     * slot starts the join and a blocked one explains the reason. If the scope was edited, the
     * user must first save or discard it. When paying for another player, the tap goes straight to
     * payment.
     */
    public void buttonApuntarse_Click(View view)
    {
        try
        {
            final JugadorPartida jugador =(JugadorPartida) view.getTag();
            // The team is stored before any branch, so an entry request and a later join both use
            // the team of the tapped slot.
            equipoSeleccionado = jugador.GetEquipo().toString();

            if(idJugadorSolicitante == 0)
            {
                if(jugador != null && jugador.GetPuedeSolicitarIngreso())
                {
                    AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                    dialog.setTitle(getString(R.string.partidasNoPuedesapuntarte));
                    dialog.setMessage(getString(R.string.partidasPedirAcceso));
                    dialog.setPositiveButton(getString(R.string.ReservasBotonContinuar), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            progressDialog.show();

                            // The team letter is sent as the comment of the entry request.
                            new CargarSolicitarIngresarEnPartida().execute(equipoSeleccionado);
                        }
                    });

                    dialog.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    dialog.create().show();
                }
                else if (seleccionarPosiciones || !ambitoPartidaCambiado())
                {
                    if(jugador.GetPuedeApuntarse())
                    {
                        progressDialog.show();

                        new CargarInformacionPagoPartida().execute();
                    }
                    else
                    {

                        // The rating block applies only while the external-rating checkbox is
                        // ticked. When it does not apply, the level or gender check runs next.
                        if (informacionPistaPartida.isUsuarioNoPuedeApuntarsePorNoDisponerDeRating() && ((CheckBox) findViewById(R.id.partidas_checkBoxRatingExterno)).isChecked())
                        {
                            AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                            dialog.setTitle(getString(R.string.partidasNoPuedesapuntarte));
                            dialog.setMessage(String.format("%s %s", getString(R.string.perfilTextEsNecesarioTenerPerfilConectado), Utils.obtenerNombreRatingExterno(informacionPistaPartida.getSistemaExternoRating(), ActividadPartidasInfoCentro.this, false)));
                            dialog.setPositiveButton(getString(R.string.perfilIrAPerfilYConectar), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    irUrlRating();
                                }
                            });

                            dialog.setNegativeButton(getString(R.string.registroBotonAtras), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                            dialog.create().show();
                        }
                        else if (informacionPistaPartida.isUsuarioNoPuedeApuntarsePorMotivoDeNivelOSexo())
                        {
                            String titulo;
                            // The title depends on whether the user has no level registered at all
                            // or has one outside the match range.
                            if (!informacionPistaPartida.isUsuarioDisponeDeNivel())
                                titulo = getString(R.string.perfilNoTienesNivelRegistrado);

                            else
                                titulo = getString(R.string.perfilNoCumplesRequisitosNivelPartida);

                            AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                            dialog.setTitle(titulo);
                            dialog.setPositiveButton(getString(R.string.perfilIrARating), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The flag makes onResume reload the card after the profile
                                    // screen closes, so a newly set level is taken into account.
                                    recargarInfoPartida = true;
                                    Intent intent = new Intent(ActividadPartidasInfoCentro.this, ActividadPerfil.class);
                                    intent.putExtra("rating", true);
                                    startActivity(intent);
                                }
                            });

                            dialog.setNegativeButton(getString(R.string.registroBotonAtras), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                            dialog.create().show();
                        }
                    }
                }
                else
                {
                    // The tapped slot is kept, so cargarInfoPartidaDevuelta can repeat this tap
                    // after the save or the reload.
                    vistaApuntarse = view;
                    AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                    dialog.setTitle(getString(R.string.partidasTextoAmbitoCambiado));
                    dialog.setPositiveButton(getString(R.string.partidasTextoGuardarYContinuar), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Both choices set the flag and end in a card render: saving renders
                            // the updated card, and discarding fetches the card again.
                            // cargarInfoPartidaDevuelta then calls this method with
                            // vistaApuntarse, past the scope check.
                            seleccionarPosiciones = true;
                            progressDialog.show();
                            new CargarActualizarAmbitoPartida().execute();
                        }
                    });

                    dialog.setNegativeButton(getString(R.string.partidasTextoDescartarYContinuar), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            seleccionarPosiciones = true;
                            progressDialog.show();

                            RegistroListadoPartida partida = new RegistroListadoPartida(informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(), informacionPistaPartida.GetIdDeporte(), 0, informacionPistaPartida.GetIdRecurso(),
                                    informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin());

                            new CargarInformacionPistaPartida().execute(partida);
                        }
                    });

                    dialog.create().show();
                }
            }
            else
            {
                progressDialog.show();

                new CargarInformacionPagoPartida().execute();//Pagar plaza partida de otro jugador
            }
        }
        catch (Exception e)
        {

        }

    }

    /**
     * The string given to ApuntarseAPartida is the payment method sent to the server: "tarjeta",
     * "saldo" or "centro".
     */
    public void buttonPagarConTarjeta_Click(View view)
    {
        progressDialog.show();
        new ApuntarseAPartida().execute("tarjeta");
    }

    public void buttonPagarConSaldo_Click(View view)
    {
        progressDialog.show();
        new ApuntarseAPartida().execute("saldo");
    }

    /**
     * Paying with a bono first lists the bonos that can be used. The chosen one is added as a
     * concept instead of completing the entry directly.
     */
    public void buttonPagarConBono_Click(View view)
    {
        progressDialog.show();
        new CargarListadoBonosDisponible().execute();
    }

    /**
     * Sends arrayResultados as it was edited on the results page.
     */
    public void buttonEnviarResultado_Click(View view)
    {
        progressDialog.show();
        new CargarIntroducirResultadoPartida().execute();
    }

    /**
     * Loads the set names and team names for the results page, child 6, and resets every score to
     * 0–0.
     */
    public void buttonConfiguracionPAraIntroducirResultadosPartida_Click(View view)
    {

        progressDialog.show();
        new CargarObtenerConfiguracionPAraIntroducirResultadosPartida().execute(informacionPistaPartida.GetId());

    }

    /**
     * Shows the stored result text. The share menu offers this only when the text is not empty.
     */
    public void buttonVerResultadosPartida_Click(View view)
    {
        AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
        dialog.setTitle(getString(R.string.campeonatosTextoResultado));
        dialog.setMessage(informacionPistaPartida.GetResultado());
        dialog.setNegativeButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    public void buttonPagarEnCentro_Click(View view)
    {
        progressDialog.show();
        new ApuntarseAPartida().execute("centro");
    }

    /**
     * Opens the payment options dialog with the card's allowed methods, balance, current total and
     * concepts, and acts on the chosen index: 0 pays at the centre, 1 uses the balance, 2 pays by
     * card, 3 lists bonos and 5 opens the promotion code dialog.
     */
    public void buttonOpcionesPago_Click(View view)
    {
        OpcionesDePago opcionesDePago = new OpcionesDePago(informacionPistaPartida.GetPermitePagoCentro(), informacionPistaPartida.GetPermitePagoSaldo(), informacionPistaPartida.GetSaldo(), obtenerTotal(), informacionPistaPartida.GetPermitePagoBono(), informacionPistaPartida.GetPermitePagoTarjeta(), false, informacionPistaPartida
                .getHabilitadoPagoCodigoPromocion(), true, informacionPistaPartida.GetConceptos(), informacionPistaPartida.getInfoMotivoDeshabilitadoPagoCentro(), informacionPistaPartida.isMostrarDeshabilitadoPagoCentro(), informacionPistaPartida
                .isDeshabilitadoPagoCentroPorNoDisponerMedioPago());

        alertaOpcionesPago = new AlertaOpcionesPago(ActividadPartidasInfoCentro.this, opcionesDePago, estadoCheckBoxPoliticaContratacion, new AlertaOpcionesPagoDelegate()
        {
            @Override
            public void onBotonSeleccion_AlertaOpcionesPago_Click(int indice)
            {
                if(indice == 0)
                {
                    progressDialog.show();

                    new ApuntarseAPartida().execute("centro");
                }
                else if(indice == 1)
                {
                    // When the balance does not cover the total, the whole balance is added as a
                    // "-1000" concept and the card balance is set to 0. The page is redrawn, and
                    // the remaining amount is paid some other way or the total check offers to
                    // finish.
                    if(informacionPistaPartida.GetSaldo() < obtenerTotal())
                    {
                        ConceptoPago conceptoPago = new ConceptoPago("saldo", "-1000", "", getString(R.string.perfilMEnuSaldo), informacionPistaPartida.GetSaldo(), false, false, 1, false);
                        informacionPistaPartida.GetConceptos().add(conceptoPago);
                        informacionPistaPartida.setSaldo(0.0);

                        actualizarInfoPartida(false);

                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    }
                    else
                    {
                        // With enough balance, the entry is paid from it in a single request.
                        progressDialog.show();

                        new ApuntarseAPartida().execute("saldo");
                    }
                }
                else if(indice == 2)
                {
                    progressDialog.show();

                    new ApuntarseAPartida().execute("tarjeta");
                }
                else if(indice == 3)
                {
                    progressDialog.show();

                    new CargarListadoBonosDisponible().execute();
                }
                else if (indice == 5)
                {
                    alertaCodigosPromocion = new AlertaCodigosPromocion(ActividadPartidasInfoCentro.this, new OnCodigoSeleccinoado()
                    {
                        @Override
                        public void onCodigoSeleccionado_Click(String codigo)
                        {
                            progressDialog.show();

                            new CargarConsultarCodigoPromocionDisponible().execute(codigo);
                        }
                    });
                }
            }

            @Override
            public void onCheckBox_AlertaOpcionesPago_Click(boolean estado)
            {
                // Kept so the next options dialog opens with the same tick.
                estadoCheckBoxPoliticaContratacion = estado;
            }

            @Override
            public void onBotonCancelar_AlertaOpcionesPago_Click()
            {

            }
        });

        alertaOpcionesPago.show();
    }

    /**
     * Saves the scope controls to the server. The card that comes back replaces the current one.
     */
    public void buttonActualizarPartida_Click(View view)
    {
        progressDialog.show();
        new CargarActualizarAmbitoPartida().execute();
    }

    /**
     * Fills one player slot. An occupied slot, id above 0, shows name, level and photo, plus the
     * options arrow in normal mode when the player may cancel or ask for a substitute. A free slot
     * shows the join button and an empty picture, and gets a tinted close icon when it can be
     * neither joined nor requested.
     */
    private void CargarDatosJugador(final JugadorPartida jugador, ImageView fotoJugador, TextView NombreJugador, TextView NivelJugador, LinearLayout layoutJugador, Button boton, Button botonAnular, ImageView Flecha, RelativeLayout RelNivel, String equipo, ImageView imgEstado, RelativeLayout relPosicion, TextView posicion)
    {
        // A blank position hides the position box.
        if(jugador.GetPosicion().trim().equalsIgnoreCase(""))
            relPosicion.setVisibility(View.GONE);
        else
        {
            relPosicion.setVisibility(View.VISIBLE);
            posicion.setText(jugador.GetPosicion());
        }


        // The cancel button's tag starts as the player id and is replaced by the player object
        // only when the options are shown. buttonAnular_Click casts the tag to that object.
        botonAnular.setTag(jugador.GetId());
        // The join button carries the player, so buttonApuntarse_Click knows this slot's team and
        // permissions.
        boton.setTag(jugador);
        Flecha.setVisibility(View.GONE);
        RelNivel.setVisibility(View.GONE);
        layoutJugador.setVisibility(View.GONE);
        if (jugador.GetId() > 0)
        {
            layoutJugador.setVisibility(View.VISIBLE);
            imgEstado.setVisibility(View.GONE);
            if(!jugador.GetNivel().isEmpty())
                RelNivel.setVisibility(View.VISIBLE);
            else
            {
                RelNivel.setVisibility(View.GONE);
            }
            NombreJugador.setText(jugador.GetNombre());
            NivelJugador.setText(String.format("%s", jugador.GetNivel()));
            boton.setVisibility(View.VISIBLE);
            if (jugador.GetPuedeAnular() || jugador.GetPuedePedirSustituto())
            {
                if(idJugadorSolicitante == 0)
                {
                    botonAnular.setVisibility(View.VISIBLE);
                    botonAnular.setTag(jugador);
                    Flecha.setVisibility(View.VISIBLE);
                    Flecha.setImageResource(R.drawable.icono_opciones_sin_fondo);
                }
                else
                {
                    botonAnular.setVisibility(View.GONE);
                    Flecha.setVisibility(View.GONE);
                }
            }
            else
            {
                botonAnular.setVisibility(View.GONE);
                Flecha.setVisibility(View.GONE);
            }

        }
        else
        {
            botonAnular.setVisibility(View.GONE);

            // Both branches keep the join button visible. A slot that cannot be joined or
            // requested also gets the close icon.
            if (jugador.GetPuedeApuntarse() || jugador.GetPuedeSolicitarIngreso())
            {
                boton.setVisibility(View.VISIBLE);
                Flecha.setVisibility(View.GONE);

            }
            else
                {
                boton.setVisibility(View.VISIBLE);
                Flecha.setVisibility(View.GONE);
                imgEstado.setImageResource(R.drawable.icono_cerrar_blanco);
                imgEstado.setColorFilter(0x99ff0000, PorterDuff.Mode.MULTIPLY);
            }
        }

        // This second check hides the join button again for occupied slots and loads the player's
        // photo.
        if (jugador.GetId() > 0)
        {
            boton.setVisibility(View.GONE);
            Utils.DescargarImagenUsuario(jugador.GetNombre(), fotoJugador, jugador.GetIdImagen(), this);

            fotoJugador.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The profile menu appears only in normal mode and never for the user's own
                    // slot.
                    if(idJugadorSolicitante == 0 && jugador.GetIdCliente() != DatosSesion.GetIdClienteSeleccionado())
                    {
                        AlertDialog.Builder dialogMenuPerfil = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                        dialogMenuPerfil.setTitle(getString(R.string.partidasTextoOpciones));
                        dialogMenuPerfil.setPositiveButton(getString(R.string.PlayTextoPerfilPlay), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertaPerfilPlay = new AlertaPerfilPlay(ActividadPartidasInfoCentro.this, jugador.GetIdCliente(), informacionPistaPartida.GetIdDeporte());

                            }
                        });

                        dialogMenuPerfil.setNegativeButton(getString(R.string.perfilTextoPerfilPersonal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(ActividadPartidasInfoCentro.this, ActividadPerfilPublico.class);
                                intent.putExtra("idCliente", jugador.GetIdCliente());
                                startActivity(intent);
                            }
                        });

                        dialogMenuPerfil.setNeutralButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });

                        dialogMenuPerfil.create().show();
                    }
                }
            });
        }
        else
        {
            fotoJugador.setBackgroundResource(R.drawable.icono_vacio);
            fotoJugador.setImageResource(R.drawable.icono_vacio);
        }
    }

    /**
     * Lists the selected products. When one is removed, the callback refreshes the count and total
     * on the continue button.
     */
    public void buttonVerProductosAnyadidos_Click(View v) {
        if (!listaProductosSeleccionados.isEmpty()) {
            OnConceptoEliminado listener = new OnConceptoEliminado() {
                @Override
                public void onConceptoEliminado_Click(ConceptoPago conceptoEliminado) {
                    rellenarTextoBotonContinuarPantallaProductos();
                }
            };
            new AlertaProductosSeleccionados(this, listaProductosSeleccionados, listener);
        } else
            Utils.MostrarAlertaAviso(this, getString(R.string.reservasTextoNoHayProductosAnyadidos), "");
    }


    /**
     * Back navigation by flipper page. The payment page returns to the products page, 10, only
     * when products exist and the card shows priced extras. Pages 0, 2, 4 and 5 close the screen.
     * Pages 3 and 6 to 10 return to details. Page 11 returns to details and reloads the card. Any
     * other page steps back by one. The keyboard and any open dialogs are then hidden.
     */
    @Override
    public void Volver() {
        int PosActual;
        PosActual = viewFlipper.getDisplayedChild();

        if (PosActual == 0)
            customFinishMenuInferior();
        else if (PosActual == 1) {
            if (listaProductosDestacados.isEmpty() && listaProductosNoDestacados.isEmpty())
                viewFlipper.setDisplayedChild(PosActual - 1);
            else {
                if (informacionPistaPartida.getMostrarSelectorCargosExtra() && !informacionPistaPartida.GetConceptos().isEmpty() && informacionPistaPartida.GetMostrarPrecio())
                    viewFlipper.setDisplayedChild(10);
                else
                    viewFlipper.setDisplayedChild(PosActual - 1);
            }
        } else if (PosActual == 2) {
            customFinishMenuInferior();
        }else if (PosActual == 3) {
            viewFlipper.setDisplayedChild(0);
        }else if (PosActual == 4) {
            customFinishMenuInferior();
        }
        else if (PosActual == 5) {
            customFinishMenuInferior();
        }
        else if (PosActual == 6) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 7) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 8) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 9) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 10) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 11) {
            viewFlipper.setDisplayedChild(0);
            progressDialog.show();
            RegistroListadoPartida registroListadoPartida = new RegistroListadoPartida(informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(),
                    informacionPistaPartida.GetIdDeporte(), 0, informacionPistaPartida.GetIdRecurso(), informacionPistaPartida.StrGetFecha(),
                    informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin());
            new CargarInformacionPistaPartida().execute(registroListadoPartida);
        } else
            viewFlipper.setDisplayedChild(PosActual - 1);

        esconderTeclado();

        if (alertaOpcionesPago != null)
            alertaOpcionesPago.hide();

        if(alertBuscarSeccionComponentesReserva !=null)
            alertBuscarSeccionComponentesReserva.hide();
        if (alertaCodigosPromocion != null)
            alertaCodigosPromocion.hide();
    }

    /**
     * Appends each message in list order, opening the file once per message. The field order here
     * must match the indexes read back by obtenerMensajesFromFile: content at 4 and the two flags
     * last.
     */
    private void writeToFileMensajes(List<RegistroListadoMensajesGrupoColaborativo> listaMensajes) {
        for(int i=0;i<listaMensajes.size();i++){
            RegistroListadoMensajesGrupoColaborativo fila = listaMensajes.get(i);
            writeToFile(""+fila.getIdMensaje()+"-----"+fila.getId_Imagen_Usuario()+"-----"+fila.getStrFechaHora()+"-----"+fila.getUsuario()+"-----"+fila.getContenido()+"-----"+fila.getPropios()+"-----"+fila.GetEsObjeto()+"/n");
        }
    }

    /**
     * Puts older messages before the cache. It reads the whole cache, empties the file, appends
     * the new records, then appends the old text again. The old text comes back without line
     * breaks, which the record markers do not need.
     */
    private void writeToFileMensajesAlPrincipio(List<RegistroListadoMensajesGrupoColaborativo> listaMensajes) {
        RegistroListadoMensajesGrupoColaborativo fila;

        String mensajesAntiguos = readFromFile();

        // Same path that writeToFile and readFromFile use, built from Config.GetGuid(), the match
        // id and the selected client id.
        String rutaArchivo = getFilesDir().getPath() + "/" + Config.GetGuid() + "idPartida" + informacionPistaPartida.GetId() + "-" + DatosSesion.GetIdClienteSeleccionado() + ".txt";
        PrintWriter writer = null;
        try {
            // Opening and closing a PrintWriter on the path empties the file, or creates it when
            // missing.
            writer = new PrintWriter(rutaArchivo);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        for(int i=0;i<listaMensajes.size();i++){
            fila = listaMensajes.get(i);
            writeToFile(""+fila.getIdMensaje()+"-----"+fila.getId_Imagen_Usuario()+"-----"+fila.getStrFechaHora()+"-----"+fila.getUsuario()+"-----"+fila.getContenido()+"-----"+fila.getPropios()+"-----"+fila.GetEsObjeto()+"/n");
        }
        writeToFile(mensajesAntiguos);

    }

    /**
     * Appends raw text to the private cache file of this match and client, so each match and user
     * keeps its own history. IO errors are dropped.
     */
    private void writeToFile(String data) {
        try {
            FileOutputStream outputStreamWriter = openFileOutput(Config.GetGuid() + "idPartida" + informacionPistaPartida.GetId() + "-" + DatosSesion.GetIdClienteSeleccionado() + ".txt",MODE_PRIVATE | MODE_APPEND);
            outputStreamWriter.write(data.getBytes());
            outputStreamWriter.close();
        }catch (IOException e) {
        }
    }

    /**
     * Returns the cache text with line breaks removed, or an empty string when the file is missing
     * or cannot be read.
     */
    private String readFromFile() {

        StringBuilder ret = new StringBuilder();

        try {
            String rutaArchivo = getFilesDir().getPath() + "/" + Config.GetGuid() + "idPartida" + informacionPistaPartida.GetId() + "-" + DatosSesion.GetIdClienteSeleccionado() + ".txt";
            FileReader file = new FileReader(rutaArchivo);
            BufferedReader breader = new BufferedReader(file);
            String line = "";

            while ((line = breader.readLine()) != null) {
                ret.append(line);
            }
            breader.close();
        } catch (IOException e) {

        }

        return ret.toString();
    }

    // Each stored message ends with "/n" and its fields are separated by "-----"
    private List<RegistroListadoMensajesGrupoColaborativo> obtenerMensajesFromFile()
    {
        RegistroListadoMensajesGrupoColaborativo fila;
        List<RegistroListadoMensajesGrupoColaborativo> listadoMensajesLocales = new ArrayList<>();
        String mensajesFile = readFromFile();
        // readLine has already removed real line breaks, so only the literal "/n" marker after a
        // record's two flags separates records; a "/n" inside a message's text does not.
        String mensajesSeparadosArray[] = mensajesFile.split("(?<=-----(true|false)-----(true|false))/n");

        String mensajesIndividualesArray[];
        for(int i=0;i<mensajesSeparadosArray.length;i++)
        {
            if(! mensajesSeparadosArray[i].isEmpty()) {
                // The -1 limit keeps empty trailing fields, so a record with empty content still
                // has seven parts.
                mensajesIndividualesArray = mensajesSeparadosArray[i].split("-----", -1);
                // Pieces with fewer than seven parts are skipped rather than parsed.
                if (mensajesIndividualesArray.length < 7)
                    continue;
                int numCampos = mensajesIndividualesArray.length;
                // Content may itself contain "-----", so every part from index 4 up to the two
                // flags is joined again. For example, parts 7, 0, date, user, a, b, true, false
                // give the content "a-----b".
                StringBuilder contenido = new StringBuilder(mensajesIndividualesArray[4]);
                for (int j = 5; j < numCampos - 2; j++) {
                    contenido.append("-----").append(mensajesIndividualesArray[j]);
                }
                try {
                    // A record whose id or image id is not numeric is dropped, and the rest are
                    // still returned.
                    fila = new RegistroListadoMensajesGrupoColaborativo(Integer.parseInt(mensajesIndividualesArray[0]), Integer.parseInt(mensajesIndividualesArray[1]), mensajesIndividualesArray[2], mensajesIndividualesArray[3], contenido.toString(), Boolean.parseBoolean(mensajesIndividualesArray[numCampos - 2]), Boolean.parseBoolean(mensajesIndividualesArray[numCampos - 1]));
                    listadoMensajesLocales.add(fila);
                } catch (NumberFormatException e) {
                }
            }
        }
         return listadoMensajesLocales;
    }

    /**
     * Opens the challenge flow. The circle task opens the page and then starts the search for
     * users outside the circle.
     */
    public void buttonCargarCirculo(View view) {
        progressDialog.show();
        new CargarListadoCirculoRetar().execute();
    }

    /**
     * Sends the challenge for every id in arrayIdsAmigosRetar.
     */
    public void buttonRetar_Click(View v)
    {
        esconderTeclado();
        progressDialog.show();
        new CargarRetarAmigos().execute();
    }

    /**
     * Loads older messages, using the id of the first cached message, or 0 when nothing can be
     * parsed from the cache.
     */
    public void mensajesAnteriores_Click(View v)
    {
        progressDialog.show();
        List<RegistroListadoMensajesGrupoColaborativo> listaMensajes;
        listaMensajes = obtenerMensajesFromFile();
        if (listaMensajes.size() > 0)
            new CargarListadoMensajesAnteriores().execute(informacionPistaPartida.GetId(),listaMensajes.get(0).getIdMensaje(),10);
        else
            new CargarListadoMensajesAnteriores().execute(informacionPistaPartida.GetId(),0,10);
    }

    /**
     * Sends the text box content. The task replaces the marker sequences with spaces before
     * sending.
     */
    public void enviarMensaje_Click(View v)
    {
        EditText texto;
        texto = (EditText) findViewById(R.id.colaborativa_editTextMensajeAEnviar);
        progressDialog.show();
        new CargarEnviarMensajeAChat(texto.getText().toString()).execute();
    }


    /**
     * Opens a direct-message screen for the FichaPerfilPublico in the tag, passing its id, image,
     * name and code.
     */
    public void buttonEnviarMensaje_Click(View v) {
        FichaPerfilPublico cliente = (FichaPerfilPublico) v.getTag();
        Intent intent = new Intent(this, ActividadMensajes.class);
        intent.putExtra("IdCliente", cliente.GetId());
        intent.putExtra("IdImagen", cliente.GetIdImagen());
        intent.putExtra("Nombre", cliente.GetNombre());
        intent.putExtra("Codigo", cliente.GetCodigo());
        startActivity(intent);
    }

    /**
     * Rebuilds the card's concepts as the initial concepts followed by the selected products. It
     * restores the original balance and shows the payment page with alerts, including the position
     * choice.
     */
    public void botonCargarInfoPista_Click(View v){
        List<ConceptoPago> listaBorrar= new ArrayList<>();
        listaBorrar.addAll(conceptosIniciales);
        listaBorrar.addAll(listaProductosSeleccionados);
        informacionPistaPartida.setSaldo(saldoInicial);
        informacionPistaPartida.setConceptos(listaBorrar);
        actualizarInfoPartida(true);
    }

    /**
     * Opens the external rating profile link in the in-app web view, page 11, when the link is
     * longer than 3 characters, and otherwise warns that linking is not possible. A load error or
     * a URL that cannot be parsed shows an error and calls Volver, which from page 11 reloads the
     * card.
     */
    private void irUrlRating() {
        if (informacionPistaPartida.getSistemaExternoRatingUrlEnlacePerfil().length() > 3) {
            Log.i("++++", "++++++++++++" + informacionPistaPartida.getSistemaExternoRatingUrlEnlacePerfil());
            WebView webView = (WebView) findViewById(R.id.perfil_webView);
            webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            WebSettings settingsWebView = webView.getSettings();
            settingsWebView.setSupportZoom(true);
            settingsWebView.setBuiltInZoomControls(true);
            settingsWebView.setJavaScriptEnabled(true);
            settingsWebView.setDatabaseEnabled(true);
            settingsWebView.setAllowContentAccess(true);
            settingsWebView.setJavaScriptCanOpenWindowsAutomatically(true);
            settingsWebView.setDomStorageEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressDialog.show();
                    try {
                        URL direccionWebView = new URL(url);
                        String[] rutaDireccionWeb = direccionWebView.getPath().split("/", -1);
                        String nombreArchivoWebView = rutaDireccionWeb[rutaDireccionWeb.length - 1];

                    } catch (Exception e) {
                        Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.textoErrorDesconocido), "");
                        Volver();
                    }
                }

                public void onPageFinished(WebView view, String url) {
                    progressDialog.dismiss();
                }

                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.textoErrorDesconocido), "");
                    Volver();
                }

            });
            viewFlipper.setDisplayedChild(11);
            webView.loadUrl(informacionPistaPartida.getSistemaExternoRatingUrlEnlacePerfil());
        } else Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.perfilTextNoSePuedeVincular), "");

    }

    /**
     * Shows the text as a long toast across the top, using the custom toast layout with the chat
     * icon.
     */
    public void mostrarAlerta(String texto){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.toast_custom));
        TextView text = (TextView) layout.findViewById(R.id.tvtoast);
        ImageView image = (ImageView) layout.findViewById(R.id.imToast);
        image.setImageResource(R.drawable.icono_colaborativa);
        text.setText(texto);
        text.setTextColor(Color.rgb(254, 255, 255));
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

	/**
	 * Shows the payment page, child 1, and fills it from the card and the scope controls: concepts
	 * and total, centre name, team and position, court, levels with gender and flags, time, and
	 * the options button. With mostrarAlertas it also asks for a position when there are several,
	 * and shows the creation or join notice set in the session.
	 */
	private void actualizarInfoPartida(boolean mostrarAlertas) {

		viewFlipper.setDisplayedChild(1);

		ExpandedListView listViewConceptos = (ExpandedListView) findViewById(R.id.partidas_listViewConceptos);
		Spinner spinnerPosicionPago = (Spinner) findViewById(R.id.partidas_spinnerPosicionPago);
		ImageView imagenPista = (ImageView) findViewById(R.id.partidas_imageViewPistaPago);
		TextView textoRecurso = (TextView) findViewById(R.id.partidas_textViewRecursoPago);
		TextView textoTipoPista = (TextView) findViewById(R.id.partidas_textViewPagoTipoPista);
		TextView textoNiveles = (TextView) findViewById(R.id.partidas_textViewPagoNiveles);
		TextView textoHorario = (TextView) findViewById(R.id.partidas_textViewHorarioPago);
		TextView textoEquipo = (TextView) findViewById(R.id.partidas_textViewEquipoPago);

		CheckBox checkBoxTodosLosNiveles = (CheckBox) findViewById(R.id.partidas_checkBoxTodosLosNiveles);
		CheckBox checkBoxSoloAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxSoloParaAmigos);

		Spinner spinnerNivelDesde = (Spinner) findViewById(R.id.partidas_spinnerNivelDesde);
		Spinner spinnerNivelHasta = (Spinner) findViewById(R.id.partidas_spinnerNivelHasta);

		// Read before the page is filled. A spinner with no adapter yet gives null here, and the
		// try block around the level text catches the failure that follows.
		RegistroListadoNivel nivelDesden = (RegistroListadoNivel) spinnerNivelDesde.getSelectedItem();
		RegistroListadoNivel nivelHastan = (RegistroListadoNivel) spinnerNivelHasta.getSelectedItem();

		LinearLayout linearLayoutConceptos = (LinearLayout) findViewById(R.id.partidas_linearLayoutConceptos);
		TextView textViewCentroPago = (TextView) findViewById(R.id.partidas_textViewCentroPago);
		LinearLayout linearLayoutCentroPago = (LinearLayout) findViewById(R.id.partidas_linearLayoutCentroPago);

		CheckBox checkBoxPrivado = (CheckBox) findViewById(R.id.partidas_checkBoxPrivado);
		Spinner spinnerSexo = (Spinner) findViewById(R.id.partidas_spinnerSexo);

		RelativeLayout relativeLayoutConceptos = (RelativeLayout) findViewById(R.id.partidas_relativeLayoutConceptos);
		LinearLayout linearLayoutConceptosTotal = (LinearLayout) findViewById(R.id.partidas_linearLayoutConceptosTotal);
		TextView textViewConceptosTotal = (TextView) findViewById(R.id.partidas_textViewConceptosTotal);
		
		Button buttonVerOpciones = (Button) findViewById(R.id.partidas_buttonVerOpciones);

		RelativeLayout relativeLayoutVerOpciones = (RelativeLayout) findViewById(R.id.partidas_relativeLayoutVerOpciones);

		// The total row appears only with more than one concept, because a single row already
		// shows the price.
		if (informacionPistaPartida.GetConceptos().size() > 1) {
			relativeLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_menos_parte_derecha_bajo);
			linearLayoutConceptosTotal.setVisibility(View.VISIBLE);
			textViewConceptosTotal.setText(Utils.FormatearPrecioInternalizacion(obtenerTotal()));
		} else {
			relativeLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_fondo_gris_dropdown);
			linearLayoutConceptosTotal.setVisibility(View.GONE);
		}

		/*** Multi-centro ***/
		if (DatosSesion.GetMultiCentro() && !informacionPistaPartida.StrGetNombreCentro().isEmpty()) {
			linearLayoutCentroPago.setVisibility(View.VISIBLE);
			textViewCentroPago.setText(informacionPistaPartida.StrGetNombreCentro());
		} else {
			linearLayoutCentroPago.setVisibility(View.GONE);
		}

		// The team label has its colon replaced and is followed by the team in upper case. The
		// position is added after " | " once one is chosen.
		String equipoCadena = String.format("%s %s", getString(R.string.partidasTextoEquipo).replace(":", " "), this.equipoSeleccionado.toUpperCase());
		textoEquipo.setText(String.format("%s", equipoCadena));

		if (!this.posicionSeleccionada.isEmpty()) {
			textoEquipo.setText(String.format("%s | %s", equipoCadena, this.posicionSeleccionada));
		}

		if (listViewConceptos != null) {
			listViewConceptos.setAdapter(new ListadoConceptosPartida(this, informacionPistaPartida.GetConceptos()));
		}

		// Relies on posicionesActuales having been set by CargarInformacionPagoPartida.
		ArrayAdapter<RegistroListadoPosicion> adapterPosiciones = new ArrayAdapter<RegistroListadoPosicion>(this, R.layout.textview, this.posicionesActuales);
		adapterPosiciones.setDropDownViewResource(R.layout.textview);
		spinnerPosicionPago.setAdapter(adapterPosiciones);

		// The position dialog cannot be cancelled, so a position is always picked. The choice only
		// updates posicionSeleccionada and the team label, not the spinner.
		if (this.posicionesActuales.size() > 1 && mostrarAlertas) {
			CharSequence[] listItems = new CharSequence[this.posicionesActuales.size()];

			for (int i = 0; i < this.posicionesActuales.size(); i++) {
				listItems[i] = this.posicionesActuales.get(i).GetPosicion();
			}

			// Creo el AlertDialog
			AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);

			builder.setCancelable(false);

			builder.setTitle(getString(R.string.partidasTextoPosicion));
			builder.setItems(listItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {

					RegistroListadoPosicion posicion = posicionesActuales.get(item);

					posicionSeleccionada = posicion.GetPosicion();

					String equipoCadena = String.format("%s %s", getString(R.string.partidasTextoEquipo).replace(":", " "), equipoSeleccionado.toUpperCase());
					textoEquipo.setText(String.format("%s | %s", equipoCadena, posicion.GetPosicion()));

				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		}

		textoRecurso.setText(informacionPistaPartida.GetRecurso());
		textoTipoPista.setText(informacionPistaPartida.GetTipoPista());

		// With all levels ticked, the range becomes a fixed label. Otherwise the card's range is
		// used when levels cannot be changed, and the spinners' range when they can. Gender,
		// private or friends only, and rating are then added, each after " | ".
		if (checkBoxTodosLosNiveles.isChecked()) {
			textoNiveles.setText(String.format("%s", getString(R.string.partidasTextoTodosLosNiveles)));
		} else {
			try {
				if (!informacionPistaPartida.GetPuedeModificarNiveles()) {
					textoNiveles.setText(String.format("%s - %s", informacionPistaPartida.GetNivelDesde(), informacionPistaPartida.GetNivelHasta()));
				} else {
					textoNiveles.setText(String.format("%s - %s", nivelDesden.GetNivel(), nivelHastan.GetNivel()));
				}
			} catch (Exception e) {
			}
		}
		textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), spinnerSexo.getSelectedItem().toString()));
		if (checkBoxPrivado.isChecked()) {
			textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), getString(R.string.partidasTextoPrivado)));
		} else if (checkBoxSoloAmigos.isChecked()) {
			textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), getString(R.string.partidasTextoSoloParaAmigos)));
		}

        CheckBox checkBoxRatingExterno = (CheckBox) findViewById(R.id.partidas_checkBoxRatingExterno);
        if (checkBoxRatingExterno.isChecked()) {
            textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), Utils.obtenerNombreRatingExterno(informacionPistaPartida.getSistemaExternoRating(), this)));
        }

		textoHorario.setText(String.format("%s | %s-%s", Utils.StringFechaSoloDia(informacionPistaPartida.StrGetFecha()),
														Utils.StringHoraNormalARegional(informacionPistaPartida.StrGetHoraInicio()),
														Utils.StringHoraNormalARegional(informacionPistaPartida.StrGetHoraFin())));

		DecimalFormat formatoPrecio = new DecimalFormat("0.00");

		// The options button is hidden only when all five payment methods are off.
		if (!informacionPistaPartida.GetPermitePagoCentro() &&
			!informacionPistaPartida.GetPermitePagoSaldo() &&
			!informacionPistaPartida.GetPermitePagoTarjeta() &&
			!informacionPistaPartida.GetPermitePagoBono() &&
			!informacionPistaPartida.getHabilitadoPagoCodigoPromocion()) {
			relativeLayoutVerOpciones.setVisibility(View.GONE);
		} else {
			relativeLayoutVerOpciones.setVisibility(View.VISIBLE);
		}

		if (informacionPistaPartida.GetMostrarPrecio()) {
			linearLayoutConceptos.setVisibility(View.VISIBLE);
		} else {
			linearLayoutConceptos.setVisibility(View.GONE);
		}

		imagenPista.setImageResource(R.drawable.image_pista);

		if (informacionPistaPartida.GetIdImagen() > 0) {
			Utils.DescargarImagenConVisualizacionAmpliada(imagenPista, informacionPistaPartida.GetIdImagen(), this.getApplicationContext());
		}
		/*******
		 * MENSAJE DE ALERTA
		 *******/
		if (DatosSesion.GetPlay_MostrarMensajeAlertaCreacionPartida()) {
			// The creation notice is for matches not yet saved, id 0, and the join notice for
			// existing ones. Both need alerts to be on.
			if (informacionPistaPartida.GetId() == 0 && mostrarAlertas) {
				new AlertasCentro(DatosSesion.GetPlay_MensajeAlertaCreacionPartida(), this, null);
			}
		}
		
		if (DatosSesion.isPLAY_MostrarMensajeAlertaApuntarseAPartida()) {
			if (informacionPistaPartida.GetId() != 0 && mostrarAlertas) {
				new AlertasCentro(DatosSesion.getPLAY_MensajeAlertaApuntarseAPartida(), this, null);
			}
		}

	}
	
	/**
	 * Sums the concepts: positive ones add their amount, the others subtract its absolute value.
	 * Each amount is multiplied by usosUtilizados when that is above 0 and the price depends on
	 * quantity. For example, a court at 24.00 with 0 uses, a drink at 2.50 with 3 uses and a
	 * negative 6.00 give 24 + 7.5 − 6 = 25.50. With no concepts, the card's own price is returned.
	 */
	private double obtenerTotal() {

		if (informacionPistaPartida.GetConceptos().size() > 0) {
			
			double total = 0;
			for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); i++) {
				ConceptoPago concepto = informacionPistaPartida.GetConceptos().get(i);
				if (concepto.isPositivo()) {
					total += (concepto.getImporte() * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
				} else {
					total -= (Math.abs(concepto.getImporte()) * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
				}
			}
			return total;
		}
		return informacionPistaPartida.GetPrecio();
	}

	/**
	 * True when any concept id equals the given id, ignoring case. It stops the same bono or
	 * promotion code from being applied twice.
	 */
	public boolean verificarQueElBonoYaSeHaUsado(String idBono){
		boolean seHaUsadoBono = false;
		
		for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); i++) {
			
			if(informacionPistaPartida.GetConceptos().get(i).getId().equalsIgnoreCase(idBono)){
				seHaUsadoBono = true;
				break;
			}
		}
		
		return seHaUsadoBono;
	}
	
	/**
	 * Same rule as obtenerTotal, applied only to the selected products. It returns 0 for an empty
	 * list and feeds the amount on the continue button.
	 */
	private double obtenerTotalSoloProductos() {

		double total = 0;
		for (int i = 0; i < this.listaProductosSeleccionados.size(); i++) {
			ConceptoPago concepto = this.listaProductosSeleccionados.get(i);
			if (concepto.isPositivo()) {
				total += (concepto.getImporte() * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
			} else {
				total -= (Math.abs(concepto.getImporte()) * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
			}
		}
		return total;

	}
	
	/**
	 * True when some concept has the type "luz". Light-only bonos are listed only in that case.
	 */
	private boolean enLosConceptosHayLuz(){
		
		boolean hayLuz = false;
		
		for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); i++) {
			
			if(informacionPistaPartida.GetConceptos().get(i).getTipo().equalsIgnoreCase("luz")){
				hayLuz = true;
				break;
			}
		}
		
		return hayLuz;
		
	}
	
	/**
	 * Hides the soft keyboard from the focused view. With no focused view nothing happens, and any
	 * exception is ignored.
	 */
	private void esconderTeclado() {
		
		try {
			// Check if no view has focus:
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows a message that cannot be cancelled and whose OK closes the screen. The card payment
	 * pages use it for their outcome.
	 */
	protected void MostrarAlerta(String mensaje) {
		
		// Creo el AlertDialog

		AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);

		// Condigo del AlertDialog
		builder.setMessage(mensaje);

		builder.setCancelable(false);

		builder.setPositiveButton(R.string.textoBotonOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						customFinishMenuInferior();
					}
				});

		AlertDialog alert = builder.create();

		alert.show();
	}
	
	/**
	 * Shows a user list on the challenge page. Its adapter marks the ids already in
	 * arrayIdsAmigosRetar. A tap adds or removes that user and redraws the chips. The no-results
	 * text shows only for an empty list.
	 */
	private void cargarDatosListadosRetar(final List<RegistroListadoAmigo> listado, boolean cargarTodo) {

		final ListView listViewResultadosAmigos = (ListView) findViewById(R.id.partidas_listViewResultadosAmigos);

		if (listViewResultadosAmigos != null) {

			listViewResultadosAmigos.setAdapter(new ListadoAmigosRetar(this, listado, arrayIdsAmigosRetar));

			listViewResultadosAmigos
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {

							RegistroListadoAmigo elementoAlumno = (RegistroListadoAmigo) a.getItemAtPosition(position);

							// Añadir o eliminar de la lista de amigos
							if (!arrayIdsAmigosRetar.contains(elementoAlumno.GetId())) {
								arrayIdsAmigosRetar.add(elementoAlumno.GetId());
								arrayAmigosRetar.add(elementoAlumno);
 							} else {
								// The cast to Integer makes List.remove remove the id value rather
								// than the element at that index.
								arrayIdsAmigosRetar.remove((Integer) elementoAlumno.GetId());
								arrayAmigosRetar.remove(elementoAlumno);
 							}

							// Reload linear layout alumnos
							reloadLinearLayoutAlumnosSeleccionados();
							
							Log.i("+++++++++", "+++++++++++++++++++" + arrayIdsAmigosRetar.toString());
						}
					});
		}
		TextView textViewNoHayResultados = (TextView) findViewById(R.id.partidas_textViewNoHayResultados);

		if (listado.size() > 0) {
			textViewNoHayResultados.setVisibility(View.GONE);
		} else {
			textViewNoHayResultados.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Rebuilds the chips of selected users from arrayAmigosRetar. Tapping a chip removes that user
	 * from both lists at the id's index and redraws. It also refreshes the list's marks and shows
	 * either the continue button or the nothing-selected text.
	 */
	private void reloadLinearLayoutAlumnosSeleccionados()
	{
		LinearLayout linearLayoutComponentes = (LinearLayout) findViewById(R.id.partidas_listViewComponentes);
		
		LayoutInflater vi = getLayoutInflater();
		
		linearLayoutComponentes.removeAllViews();
		
		for(int i = 0; i<arrayAmigosRetar.size(); i++){
			// La alumno que se va a añadir a la vista
			final RegistroListadoAmigo amigo=arrayAmigosRetar.get(i);
			
			// Creo la vista para el nuevo alumno
			View newView = vi.inflate(R.layout.slider_listado_alumnos, null);
			
			TextView textViewAlumno = (TextView)newView.findViewById(R.id.slider_textViewAlumno);
			ImageView imageViewCerrar = (ImageView) newView.findViewById(R.id.slider_ImageViewCerrar);
			RelativeLayout relativeLayoutIcono = (RelativeLayout)newView.findViewById(R.id.slider_relativeLayoutIcono);
			
			imageViewCerrar.setVisibility(View.VISIBLE);
			relativeLayoutIcono.setVisibility(View.GONE);
			
			textViewAlumno.setText(Utils.CapitalizarString(amigo.GetNombre()));
			
			// Añado la vista al linear
			linearLayoutComponentes.addView(newView);
			
			newView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// indexOf on the id list gives the shared index, and the int overload removes
					// that position from both lists.
					int indice = arrayIdsAmigosRetar.indexOf(amigo.GetId());
					arrayIdsAmigosRetar.remove(indice);
					arrayAmigosRetar.remove(indice);
					
					// Reload linear
					reloadLinearLayoutAlumnosSeleccionados();
					
				}
			});
		}
		
		ListView listViewResultadosAmigos = (ListView) findViewById(R.id.partidas_listViewResultadosAmigos);
        // The adapter was set by cargarDatosListadosRetar, which runs before any chip can exist.
        ListadoAmigosRetar adapterAmigos =  (ListadoAmigosRetar) listViewResultadosAmigos.getAdapter();
        
        adapterAmigos.notifyDataSetChanged();
		
		TextView textViewNoHasSeleccionadoNadie = (TextView) findViewById(R.id.partidas_textViewNoHasSeleccionadoNadie);
		RelativeLayout linearLayout_fondo_botonSeguir = (RelativeLayout) findViewById(R.id.partidas_linearLayout_fondo_botonSeguir);
		
		if(arrayIdsAmigosRetar.size() > 0){
			linearLayout_fondo_botonSeguir.setVisibility(View.VISIBLE);
			textViewNoHasSeleccionadoNadie.setVisibility(View.GONE);
			
		}else{
			linearLayout_fondo_botonSeguir.setVisibility(View.GONE);
			textViewNoHasSeleccionadoNadie.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Search on the challenge page. On the non-friends tab it asks the server for matching users.
	 * On the friends tab it filters the loaded circle by name ignoring case; for example "an"
	 * keeps any name that contains "An" or "an".
	 */
	public void buttonFiltrarEnReto_Click(View view) {
		
		alertBuscarSeccionComponentesReserva = new AlertaSearch(this, getString(R.string.partidasTextoBuscarJugadores), new AlertaSearchDelegate() {
			
			@Override
			public void onCancelar_AlertaSearchDelegate_Click() {
			}
			
			@Override
			public void onBuscar_AlertaSearchDelegate_Click(String busqueda) {
				
                if (hasBuscadoEnNoAmigos)
                {
                    progressDialog.show();
                    new CargarObtenerListadoUsuariosParaRetar2Paginado().execute(busqueda);
                } else
                {
                	
                	List<RegistroListadoAmigo> listadoBusqueda = new ArrayList<RegistroListadoAmigo>();
                	
                	for (int i = 0; i < listadoCirculoRetar.size(); i++) {
                		
                		RegistroListadoAmigo registro = listadoCirculoRetar.get(i);
                		if(registro.GetNombre().toLowerCase().contains(busqueda.toLowerCase())){
                			listadoBusqueda.add(registro);
                		}
					}
                	
                    cargarDatosListadosRetar(listadoBusqueda, false);
                }
			}
		}, true);
		
		alertBuscarSeccionComponentesReserva.show();
	}
	
	/**
	 * Merges by id: a concept already in the list with the same id gets the new uses added, and
	 * otherwise the concept is appended. For example, adding a product with 2 uses to one at 1
	 * leaves a single row with 3. TextUtils.equals treats two null ids as equal.
	 */
	private void addConceptoPago(List<ConceptoPago> listado, ConceptoPago concepto){
		
		boolean estabanConcepto = false;
		
		for (int i = 0; i < listado.size(); i++) {
			
			ConceptoPago concepto2 = listado.get(i);
			if (TextUtils.equals(concepto2.getId(), concepto.getId())) {
				concepto2.setUsosUtilizados(concepto2.getUsosUtilizados()+concepto.getUsosUtilizados());
				estabanConcepto = true;
				break;
			}
		}
		
		if (!estabanConcepto) {
			listado.add(concepto);
		}
	}
	
	/**
	 * Updates the products page badge with the number of selected rows, which after merging means
	 * distinct products. The continue button then shows the products-only total, or just its label
	 * when nothing is selected.
	 */
	private void rellenarTextoBotonContinuarPantallaProductos(){
		
		Button buttonContinuar = (Button)findViewById(R.id.reservas_ButtonContinuarListadoProductos);
		
		TextView textViewNumeroProductosAnyadidos = (TextView)findViewById(R.id.reservas_textViewNumeroProductosAnyadidos);
		RelativeLayout relativeLayoutNumeroProductosAnyadidos = (RelativeLayout)findViewById(R.id.reservas_RelativeLayoutNumeroProductosAnyadidos);
		
		textViewNumeroProductosAnyadidos.setText(String.format("%d", listaProductosSeleccionados.size()));
		
		if(!listaProductosSeleccionados.isEmpty()){
			
			//Cambiar correctamente el color del circulo del numero de producto seleccionados
			relativeLayoutNumeroProductosAnyadidos.setBackgroundResource(R.drawable.fondo_rectangulo_lados_redondeados_rojo);
			buttonContinuar.setText(String.format("%s (%s)", this.getString(R.string.ReservasBotonContinuar), Utils.FormatearPrecioInternalizacion(obtenerTotalSoloProductos())));
			
		}else{
			
			relativeLayoutNumeroProductosAnyadidos.setBackgroundResource(R.drawable.elemento_circulo_gris);
			buttonContinuar.setText(this.getString(R.string.ReservasBotonContinuar));
		}	
	}

	/**
	 * True only when paying at the centre is allowed and every other method is off.
	 */
	private boolean soloEstaLaOpcionDePagarEnElCentro() {

		boolean soloPermitePagarEnElCentro = false;

		if (informacionPistaPartida.GetPermitePagoCentro() &&
		   !informacionPistaPartida.GetPermitePagoSaldo() &&
		   !informacionPistaPartida.GetPermitePagoBono() &&
		   !informacionPistaPartida.GetPermitePagoTarjeta() &&
		   !informacionPistaPartida.getHabilitadoPagoCodigoPromocion()) {

			soloPermitePagarEnElCentro = true;
		}

		return soloPermitePagarEnElCentro;
	}

    /**
     * Renders a loaded card on the details page and copies its scope into ambitoPartida for change
     * checks. It sets control states and permissions, wires the scope listeners, starts the level
     * load and builds both teams' slots. It then handles follow-ups: closing when the sponsored
     * player is gone, a pending chat notification, a join waiting on the scope dialog, entry
     * requests and the rating warning.
     */
    private void cargarInfoPartidaDevuelta(FichaInformacionPistaPartida pInformacionPistaPartida) {

        // Gender is stored translated, so it compares directly with the spinner text in
        // ambitoPartidaCambiado.
        ambitoPartida.setGenero(Utils.ObtenerSexoTraducido(pInformacionPistaPartida.GetSexo(), getApplicationContext()));
        ambitoPartida.setNivelMax(pInformacionPistaPartida.GetNivelHasta());
        ambitoPartida.setNivelMin(pInformacionPistaPartida.GetNivelDesde());
        ambitoPartida.setPrivada(pInformacionPistaPartida.GetPrivada());
        ambitoPartida.setSoloAmigos(pInformacionPistaPartida.GetSoloAmigos());
        ambitoPartida.setPuntuaRanking(pInformacionPistaPartida.GetPuntuaRanking());
        ambitoPartida.setTodosNiveles(pInformacionPistaPartida.GetTodosNiveles());

        ImageView imagenPista = (ImageView) findViewById(R.id.partidas_imageViewPistaDetalles);
        TextView recursoTexto  = (TextView) findViewById(R.id.partidas_textViewRecursoDetalles);
        TextView tipoPistaTexto = (TextView) findViewById(R.id.partidas_textViewDetallesTipoPista);
        TextView horarioTexto = (TextView) findViewById(R.id.partidas_textViewHorarioDetalles);
        CheckBox checkBoxSoloParaAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxSoloParaAmigos);
        CheckBox checkBoxPrivado = (CheckBox) findViewById(R.id.partidas_checkBoxPrivado);
        CheckBox checkBoxTodosLosNiveles = (CheckBox) findViewById(R.id.partidas_checkBoxTodosLosNiveles);
        CheckBox checkBoxParaRanking = (CheckBox) findViewById(R.id.partidas_checkBoxParaRanking);
        Spinner spinnerSexo = (Spinner) findViewById(R.id.partidas_spinnerSexo);
        Spinner spinnerNivelDesde = (Spinner) findViewById(R.id.partidas_spinnerNivelDesde);
        Spinner spinnerNivelHasta = (Spinner) findViewById(R.id.partidas_spinnerNivelHasta);

        final View menuHorizontal = findViewById(R.id.partidas_includeMenuHorizontal);

        LinearLayout linearLayoutInformacionPartidaParteArriba = findViewById(R.id.partidas_frameLayoutInfoPartidaParteArriba);
        LinearLayout viewInfoPartidaParteArriba = findViewById(R.id.partidas_viewInfoPartidaParteArriba);
        RelativeLayout relativeLayoutConceptos = (RelativeLayout) findViewById(R.id.partidas_relativeLayoutConceptos);
        LinearLayout linearLayoutConceptosTotal = (LinearLayout) findViewById(R.id.partidas_linearLayoutConceptosTotal);
        TextView textViewConceptosTotal = (TextView) findViewById(R.id.partidas_textViewConceptosTotal);
        CardView linearLayoutErrorDetalles = (CardView) findViewById(R.id.partidas_linearLayoutErrorDetalles);
        TextView textViewErrorDetalles = (TextView) findViewById(R.id.partidas_textViewErrorDetalles);
        CheckBox checkBoxRatingExterno = (CheckBox) findViewById(R.id.partidas_checkBoxRatingExterno);
        TextView textviewRatingExterno = (TextView) findViewById(R.id.partidas_textviewRatingExterno);
        LinearLayout linearLayoutGrupoOpciones = (LinearLayout) findViewById(R.id.partidas_linearLayoutGrupoOpciones);
        LinearLayout linearLayoutOpcionRatingExterno = (LinearLayout) findViewById(R.id.partidas_linearLayoutOpcionRatingExterno);

        if (pInformacionPistaPartida.isConectadoSistemaExternoRating()) {
            linearLayoutGrupoOpciones.setVisibility(View.GONE);
            linearLayoutOpcionRatingExterno.setVisibility(View.VISIBLE);
            textviewRatingExterno.setText(String.format(getString(R.string.perfilTextSoloUsuariosConPerfil), Utils.obtenerNombreRatingExterno(pInformacionPistaPartida.getSistemaExternoRating(), this, true)));

            if (!primeraCargaCheckBoxRatingExterno) {
                checkBoxRatingExterno.setChecked(true);
                primeraCargaCheckBoxRatingExterno = true;
            }

            // When a rating account is compulsory, the checkbox is locked in its current state and
            // its label is dimmed.
            if (!pInformacionPistaPartida.isObligatorioDisponerCuentaEnRatingParaParticiparEnPartidas()) {
                checkBoxRatingExterno.setEnabled(true);
                textviewRatingExterno.setAlpha(1f);
            } else {
                checkBoxRatingExterno.setEnabled(false);
                textviewRatingExterno.setAlpha(0.3f);
            }

        } else {
            checkBoxRatingExterno.setChecked(false);
            linearLayoutGrupoOpciones.setVisibility(View.VISIBLE);
            linearLayoutOpcionRatingExterno.setVisibility(View.GONE);
        }

        // The level or gender banner shows only in normal mode. Tapping it opens the rating
        // profile and flags a reload for when the user returns.
        if (pInformacionPistaPartida.isUsuarioNoPuedeApuntarsePorMotivoDeNivelOSexo() && idJugadorSolicitante == 0) {
            linearLayoutErrorDetalles.setVisibility(View.VISIBLE);
            linearLayoutErrorDetalles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recargarInfoPartida = true;
                    Intent actividadPerfil = new Intent(ActividadPartidasInfoCentro.this, ActividadPerfil.class);
                    actividadPerfil.putExtra("rating", true);
                    startActivity(actividadPerfil);
                }
            });
            if (!pInformacionPistaPartida.isUsuarioDisponeDeNivel()) {
                textViewErrorDetalles.setText(R.string.perfilNoTienesNivelRegistrado);
            }else{
                textViewErrorDetalles.setText(R.string.perfilNoCumplesRequisitosNivelPartida);
            }
        }else{
            linearLayoutErrorDetalles.setVisibility(View.GONE);
        }

        if (pInformacionPistaPartida.GetConceptos().size() > 1) {
            relativeLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_menos_parte_derecha_bajo);
            linearLayoutConceptosTotal.setVisibility(View.VISIBLE);
            textViewConceptosTotal.setText(Utils.FormatearPrecioInternalizacion(obtenerTotal()));
        } else {
            relativeLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_fondo_gris_dropdown);
            linearLayoutConceptosTotal.setVisibility(View.GONE);
        }

        if(pInformacionPistaPartida.getAnulada()){
            findViewById(R.id.partidas_relativeLayoutInfoPartidaGeneralDesctivado).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.partidas_relativeLayoutInfoPartidaGeneralDesctivado).setVisibility(View.GONE);
        }

        if (!pInformacionPistaPartida.StrGetNombreCentro().trim().isEmpty() && DatosSesion.GetMultiCentro()) {
            recursoTexto.setText(pInformacionPistaPartida.StrGetNombreCentro());                        //Nombre    Centro
            tipoPistaTexto.setText(pInformacionPistaPartida.GetRecurso());                              //Recurso
        }else {
            recursoTexto.setText(pInformacionPistaPartida.GetRecurso());
            tipoPistaTexto.setText(pInformacionPistaPartida.GetTipoPista());
        }

        // When paying for another player, the top information is dimmed and covered.
        if (idJugadorSolicitante != 0) {
            viewInfoPartidaParteArriba.setVisibility(View.VISIBLE);
            linearLayoutInformacionPartidaParteArriba.setAlpha(0.3f);
        } else {
            linearLayoutInformacionPartidaParteArriba.setAlpha(1.0f);
            viewInfoPartidaParteArriba.setVisibility(View.GONE);
        }

        final CheckBox finalCheckBoxSoloParaAmigos = checkBoxSoloParaAmigos;
        final CheckBox finalCheckBoxPrivado = checkBoxPrivado;

        // "Privada" and "solo amigos" exclude each other
        checkBoxPrivado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The update button is checked first. Clearing the other box then fires that box's
                // own listener, which checks again.
                mostrarOcultarBotonActualizarAmbitoPartida();
                if (isChecked) {
                    finalCheckBoxSoloParaAmigos.setChecked(false);
                }
            }
        });

        checkBoxSoloParaAmigos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mostrarOcultarBotonActualizarAmbitoPartida();
                if (isChecked) {
                    finalCheckBoxPrivado.setChecked(false);
                }
            }
        });

        checkBoxTodosLosNiveles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mostrarOcultarBotonActualizarAmbitoPartida();
            }
        });

        checkBoxParaRanking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mostrarOcultarBotonActualizarAmbitoPartida();
            }
        });

        // The tab menu is hidden for matches not yet created, id 0.
        if (pInformacionPistaPartida.GetId() == 0) {
            menuHorizontal.setVisibility(View.GONE);
        } else {
            menuHorizontal.setVisibility(View.VISIBLE);

        }

        // Level spinners need both the user's permission and the match's permission. That match
        // permission also gates each scope control below. It is read from informacionPistaPartida,
        // which every caller has already set to this same card.
        if (informacionPistaPartida.GetPuedeModificarNiveles() && informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
            spinnerNivelDesde.setEnabled(true);
            spinnerNivelDesde.setAlpha(1f);
            spinnerNivelHasta.setEnabled(true);
            spinnerNivelHasta.setAlpha(1f);
        } else {
            spinnerNivelDesde.setEnabled(false);
            spinnerNivelDesde.setAlpha(0.3f);
            spinnerNivelHasta.setEnabled(false);
            spinnerNivelHasta.setAlpha(0.3f);
        }

        if (pInformacionPistaPartida.getHabilitadoTodosLosNiveles() && informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
            checkBoxTodosLosNiveles.setEnabled(true);
            findViewById(R.id.partidas_textViewTodosLosNiveles).setAlpha(1.0f);
        } else {
            checkBoxTodosLosNiveles.setEnabled(false);
            findViewById(R.id.partidas_textViewTodosLosNiveles).setAlpha(0.3f);
        }

        if (pInformacionPistaPartida.GetPuedeModificarSexoPartida() && informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
            spinnerSexo.setEnabled(true);
            spinnerSexo.setAlpha(1.0f);
        } else {
            spinnerSexo.setEnabled(false);
            spinnerSexo.setAlpha(0.3f);
        }

        horarioTexto.setText(String.format("%s | %s-%s", Utils.StringFechaSoloDia(pInformacionPistaPartida.StrGetFecha()), Utils.StringHoraNormalARegional(pInformacionPistaPartida.StrGetHoraInicio()), Utils.StringHoraNormalARegional(pInformacionPistaPartida.StrGetHoraFin())));

        // The listeners are already attached, so these calls can fire them. By then ambitoPartida
        // already holds the card's values.
        checkBoxSoloParaAmigos.setChecked(pInformacionPistaPartida.GetSoloAmigos());

        checkBoxPrivado.setChecked(pInformacionPistaPartida.GetPrivada());

        checkBoxTodosLosNiveles.setChecked(pInformacionPistaPartida.GetTodosNiveles());

        if (pInformacionPistaPartida.GetPuedeConfigurarSoloAmigos() && informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
            checkBoxSoloParaAmigos.setEnabled(true);
            findViewById(R.id.partidas_textViewSoloParaAmigos).setAlpha(1.0f);
        } else {
            checkBoxSoloParaAmigos.setEnabled(false);
            findViewById(R.id.partidas_textViewSoloParaAmigos).setAlpha(0.3f);
        }

        if (pInformacionPistaPartida.GetPuedeConfigurarPrivada() && informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
            checkBoxPrivado.setEnabled(true);
            findViewById(R.id.partidas_textviewPrivado).setAlpha(1.0f);
        } else {
            checkBoxPrivado.setEnabled(false);
            findViewById(R.id.partidas_textviewPrivado).setAlpha(0.3f);
        }

        if (pInformacionPistaPartida.GetPermiteMarcarPartidaParaRanking() && informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
            checkBoxParaRanking.setEnabled(true);
            findViewById(R.id.partidas_textViewParaRanking).setAlpha(1.0f);
        } else {
            checkBoxParaRanking.setEnabled(false);
            findViewById(R.id.partidas_textViewParaRanking).setAlpha(0.3f);
        }

        // The ranking box follows the card's default on every render, not the user's last choice.
        if (pInformacionPistaPartida.GetMarcadaPorDefectoParaRanking()) {
            checkBoxParaRanking.setChecked(true);
        } else {
            checkBoxParaRanking.setChecked(false);
        }

        // Levels load separately. Until they arrive, the level spinners keep their previous
        // adapter, or none on the first load.
        new CargarNivelesPosiblesAperturaPartida().execute();

        JugadorPartida[] jugadoresEquipoA;
        JugadorPartida[] jugadoresEquipoB;
        LayoutInflater layoutInflater = getLayoutInflater();

        jugadoresEquipoA = pInformacionPistaPartida.GetJugadoresEquipoA();
        LinearLayout linearLayoutJugadoresEquipoA = (LinearLayout) findViewById(R.id.partidas_info_linearLayoutJugadoresEquipoA);

        // The slots of each team are rebuilt from scratch on every render.
        linearLayoutJugadoresEquipoA.removeAllViews();
        // Whether the requesting player is still found in either team
        boolean jugadorEnPartida = false;

        for (int i = 0; i < jugadoresEquipoA.length; i++) {
            JugadorPartida jugador;
            View convertViewSliderJugador;
            ImageView imageViewJugador, imageViewIconoMas;
            TextView nombreJugadorTextView, nivelJugadorTextView, textViewPosicion;
            LinearLayout linearLayoutJugador;
            Button buttonApuntarme, buttonAnular, buttonSustituir;
            ImageView imageViewCancelarApuntar;
            RelativeLayout relativeLayoutNiveles, relativeLayoutPosicion;

            jugador = jugadoresEquipoA[i];

            convertViewSliderJugador = layoutInflater.inflate(R.layout.slider_listado_item_jugador_partida, null);
            imageViewJugador = (ImageView) convertViewSliderJugador.findViewById(R.id.partidas_imageViewDetalleJugador);
            nombreJugadorTextView = (TextView) convertViewSliderJugador.findViewById(R.id.partidas_textViewNombreJugador);
            nivelJugadorTextView = (TextView) convertViewSliderJugador.findViewById(R.id.partidas_textViewNivelJugador);
            linearLayoutJugador = (LinearLayout) convertViewSliderJugador.findViewById(R.id.partidas_linearLayoutJugador);
            buttonApuntarme = (Button) convertViewSliderJugador.findViewById(R.id.partidas_buttonDetallesApuntarme);
            buttonAnular = (Button) convertViewSliderJugador.findViewById(R.id.partidas_buttonDetallesAnular);
            imageViewCancelarApuntar = (ImageView) convertViewSliderJugador.findViewById(R.id.partidas_image_cancelar_apuntar);
            relativeLayoutNiveles = (RelativeLayout) convertViewSliderJugador.findViewById(R.id.partidas_relativeLayoutNiveles);
            buttonSustituir = (Button) convertViewSliderJugador.findViewById(R.id.partidas_buttonSustituirJugador);
            imageViewIconoMas = (ImageView) convertViewSliderJugador.findViewById(R.id.partidas_imageViewIconoMas);
            relativeLayoutPosicion = (RelativeLayout) convertViewSliderJugador.findViewById(R.id.partidas_relativeLayoutPosicion);
            textViewPosicion = (TextView) convertViewSliderJugador.findViewById(R.id.partidas_textViewPsicionJugador);

            buttonSustituir.setTag(jugador);

            linearLayoutJugadoresEquipoA.addView(convertViewSliderJugador);

            CargarDatosJugador(jugador, imageViewJugador, nombreJugadorTextView, nivelJugadorTextView, linearLayoutJugador, buttonApuntarme, buttonAnular, imageViewCancelarApuntar, relativeLayoutNiveles, "a", imageViewIconoMas, relativeLayoutPosicion, textViewPosicion);

            // When paying for another player, every slot action is hidden. Only the sponsored
            // player's slot stays bright, with a substitute button, and finding it sets
            // jugadorEnPartida.
            if (idJugadorSolicitante != 0) {
                buttonAnular.setVisibility(View.GONE);
                buttonApuntarme.setVisibility(View.GONE);
                imageViewCancelarApuntar.setVisibility(View.GONE);
                if (idJugadorSolicitante != jugador.GetId()) {
                    convertViewSliderJugador.setAlpha(0.3f);
                    buttonSustituir.setVisibility(View.INVISIBLE);
                } else {
                    buttonSustituir.setVisibility(View.VISIBLE);

                    convertViewSliderJugador.findViewById(R.id.partidas_linearLayoutDetalleJugadorSubFondo).setBackgroundResource(R.drawable.elemento_bordeado);
                    jugadorEnPartida = true;
                }
            } else {
                buttonSustituir.setVisibility(View.GONE);
            }
        }

        jugadoresEquipoB = pInformacionPistaPartida.GetJugadoresEquipoB();
        LinearLayout linearLayoutJugadoresEquipoB = (LinearLayout) findViewById(R.id.partidas_info_linearLayoutJugadoresEquipoB);

        linearLayoutJugadoresEquipoB.removeAllViews();

        for (int i = 0; i < jugadoresEquipoB.length; i++) {
            JugadorPartida jugador;
            View convertViewSliderJugador;
            ImageView imageViewJugador, imageViewIconoMas;
            TextView nombreJugadorTextView, nivelJugadorTextView, textViewPosicion;
            LinearLayout linearLayoutJugador;
            Button buttonApuntarme, buttonAnular, buttonSustituir;
            ImageView imageViewCancelarApuntar;
            RelativeLayout relativeLayoutNiveles, relativeLayoutPosicion;

            jugador = jugadoresEquipoB[i];

            convertViewSliderJugador = layoutInflater.inflate(R.layout.slider_listado_item_jugador_partida, null);
            imageViewJugador = (ImageView) convertViewSliderJugador.findViewById(R.id.partidas_imageViewDetalleJugador);
            nombreJugadorTextView = (TextView) convertViewSliderJugador.findViewById(R.id.partidas_textViewNombreJugador);
            nivelJugadorTextView = (TextView) convertViewSliderJugador.findViewById(R.id.partidas_textViewNivelJugador);
            linearLayoutJugador = (LinearLayout) convertViewSliderJugador.findViewById(R.id.partidas_linearLayoutJugador);
            buttonApuntarme = (Button) convertViewSliderJugador.findViewById(R.id.partidas_buttonDetallesApuntarme);
            buttonAnular = (Button) convertViewSliderJugador.findViewById(R.id.partidas_buttonDetallesAnular);
            imageViewCancelarApuntar = (ImageView) convertViewSliderJugador.findViewById(R.id.partidas_image_cancelar_apuntar);
            relativeLayoutNiveles = (RelativeLayout) convertViewSliderJugador.findViewById(R.id.partidas_relativeLayoutNiveles);
            buttonSustituir = (Button) convertViewSliderJugador.findViewById(R.id.partidas_buttonSustituirJugador);
            imageViewIconoMas = (ImageView) convertViewSliderJugador.findViewById(R.id.partidas_imageViewIconoMas);
            relativeLayoutPosicion = (RelativeLayout) convertViewSliderJugador.findViewById(R.id.partidas_relativeLayoutPosicion);
            textViewPosicion = (TextView) convertViewSliderJugador.findViewById(R.id.partidas_textViewPsicionJugador);

            buttonSustituir.setTag(jugador);

            linearLayoutJugadoresEquipoB.addView(convertViewSliderJugador);

            CargarDatosJugador(jugador, imageViewJugador, nombreJugadorTextView, nivelJugadorTextView, linearLayoutJugador, buttonApuntarme, buttonAnular, imageViewCancelarApuntar, relativeLayoutNiveles, "b", imageViewIconoMas, relativeLayoutPosicion, textViewPosicion);

            if (idJugadorSolicitante != 0) {
                buttonAnular.setVisibility(View.GONE);
                buttonApuntarme.setVisibility(View.GONE);
                imageViewCancelarApuntar.setVisibility(View.GONE);
                if (idJugadorSolicitante != jugador.GetId()) {
                    convertViewSliderJugador.setAlpha(0.3f);
                    buttonSustituir.setVisibility(View.INVISIBLE);
                } else {
                    buttonSustituir.setVisibility(View.VISIBLE);
                    convertViewSliderJugador.findViewById(R.id.partidas_linearLayoutDetalleJugadorSubFondo).setBackgroundResource(R.drawable.elemento_bordeado);
                    jugadorEnPartida = true;
                }
            } else {
                buttonSustituir.setVisibility(View.GONE);
            }
        }

        if (pInformacionPistaPartida.GetIdImagen() > 0) {
            Utils.DescargarImagen(imagenPista, pInformacionPistaPartida.GetIdImagen(), getApplicationContext());
        } else {
            imagenPista.setImageResource(R.drawable.image_pista);
        }

        viewFlipper.setDisplayedChild(0);

        String tipoNotificacion = "";
        // If the sponsored player is in neither team any more, the screen closes with a notice.
        if (!jugadorEnPartida && idJugadorSolicitante != 0) {
            customFinishMenuInferior();
            Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoJugadorYANoEstaEnPArtida), "");
        }

        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();

            if (intent.hasExtra("messagetype")) {
                tipoNotificacion = intent.getStringExtra("messagetype");
            }

            // A chat notification that arrived before the card loaded opens the chat page now and
            // fetches the messages newer than the cache.
            if (tipoNotificacion.equals("notificacionchatpartida")) {

                if (intent.hasExtra("messagecontent")) {

                    int miPartida = intent.getIntExtra("messagecontent", 0);
                    viewFlipper.setDisplayedChild(5);
                    progressDialog.show();

                    seleccionarMenuItem(1, R.id.partidas_linearLayoutMenuPartidasInfoCenro);

                    String readContent = readFromFile();

                    if (!readContent.isEmpty()) {
                        List<RegistroListadoMensajesGrupoColaborativo> registroMensajesCargados = obtenerMensajesFromFile();
                        new CargarListadoMensajesNuevos().execute(miPartida, registroMensajesCargados.get(registroMensajesCargados.size() - 1).getIdMensaje());
                    } else {
                        new CargarListadoMensajesNuevos().execute(miPartida, 0);
                    }
                }

                getIntent().removeExtra("mensaje");
                getIntent().removeExtra("messagecontent");
                getIntent().removeExtra("messagetype");
            }
        }

        if (seleccionarPosiciones) {
            // The slot tapped before the scope dialog goes on to joining, past the scope check. The
            // flag is cleared after the call so this happens once and not on every reload.
            buttonApuntarse_Click(vistaApuntarse);
            seleccionarPosiciones = false;
        }

        // The update button starts hidden on each render. The scope listeners show it again once
        // the controls differ.
        findViewById(R.id.partidas_linearLayout_fondo_botonActualizar).setVisibility(View.GONE);

        if (idJugadorSolicitante == 0) {
            // Requests are fetched directly when a notification asked for them. Otherwise the user
            // is asked first, and only when the card reports pending requests.
            if (cargarPeticionesIngresoAutomaticamente && informacionPistaPartida.getMostrarListaSolicitudesAcceso()) {
                cargarPeticionesIngresoAutomaticamente = false;
                progressDialog.show();
                new CargarObtenerSolicitudesIngresoPartida().execute();
            } else {
                if (pInformacionPistaPartida.getHaySolicitudesAcceso()) {
                    AlertDialog.Builder mensajeConfirmacion = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    mensajeConfirmacion.setTitle(getString(R.string.partidaPeticionesAccesoDisponibles));
                    mensajeConfirmacion.setPositiveButton(getString(R.string.partidaVer), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.show();
                            new CargarObtenerSolicitudesIngresoPartida().execute();
                        }
                    });

                    mensajeConfirmacion.setNegativeButton(getString(R.string.circuloBotonCancelar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    mensajeConfirmacion.create().show();
                }
            }
        }

        // Shown when the rating box is ticked, the user has no connected profile and the screen is
        // in normal mode, and at most once per screen.
        if (!informacionPistaPartida.isUsuarioDisponePerfilSistemaExternoRating() && checkBoxRatingExterno.isChecked() && !primeraCarga && idJugadorSolicitante == 0) {
            primeraCarga = true;
            AlertDialog.Builder mensajeConfirmacion = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);

            mensajeConfirmacion.setTitle(getString(R.string.partidasNoPuedesapuntarte));
            mensajeConfirmacion.setMessage(String.format("%s %s", getString(R.string.perfilTextEsNecesarioTenerPerfilConectado), Utils.obtenerNombreRatingExterno(informacionPistaPartida.getSistemaExternoRating(), this, false)));
            mensajeConfirmacion.setPositiveButton(getString(R.string.perfilIrAPerfilYConectar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    irUrlRating();
                }
            });

            mensajeConfirmacion.setNegativeButton(getString(R.string.registroBotonAtras),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            mensajeConfirmacion.create().show();
        }
    }

	/**
	 * First step of joining. It loads the positions for the sport and resets the product lists. It
	 * then opens the products page when the card shows priced extras, and the payment page with
	 * alerts otherwise.
	 */
	private class CargarInformacionPagoPartida extends SimpleAsyncTask<Void, Void, List<RegistroListadoPosicion>> {
		private int error = Excepcion.ERROR_DESCONOCIDO;

		@Override
		protected List<RegistroListadoPosicion> doInBackground(Void... arg0) {
			try {

				return ServicioClub.ObtenerListadoPosiciones(informacionPistaPartida.GetIdDeporte(), ActividadPartidasInfoCentro.this);

			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<RegistroListadoPosicion> posiciones) {
			progressDialog.dismiss();
			if (posiciones != null) {
				posicionesActuales = posiciones;
				// New lists drop the selections of any earlier join attempt.
				listaProductosDestacados = new ArrayList<CargoExtraReserva>();
				listaProductosNoDestacados = new ArrayList<CargoExtraReserva>();
				listaProductosSeleccionados = new ArrayList <ConceptoPago>();
						
				if(informacionPistaPartida.getMostrarSelectorCargosExtra() &&
				  !informacionPistaPartida.GetConceptos().isEmpty() && informacionPistaPartida.GetMostrarPrecio())
				{
					progressDialog.show();
					new CargarListadoProductos().execute();
				}
				else
				{
					actualizarInfoPartida(true);
				}
			}
			else {

				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}

		}

	}

	/**
	 * Compares the scope controls with ambitoPartida. A differing checkbox, gender text, minimum
	 * level or maximum level counts as a change. The result is always false for a match not yet
	 * saved, without the match permission to change levels, or when anything throws, such as a
	 * level spinner with no selection.
	 */
	private boolean ambitoPartidaCambiado() {
		boolean resultado = false;
		try {
			Spinner spinnerNivelDesde = ((Spinner) findViewById(R.id.partidas_spinnerNivelDesde));
			Spinner spinnerNivelHasta = ((Spinner) findViewById(R.id.partidas_spinnerNivelHasta));
			Spinner spinnerSexo = ((Spinner) findViewById(R.id.partidas_spinnerSexo));
			CheckBox checkBoxSoloParaAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxSoloParaAmigos);
			CheckBox checkBoxParaRanking = (CheckBox) findViewById(R.id.partidas_checkBoxParaRanking);
			CheckBox checkBoxPrivado = (CheckBox) findViewById(R.id.partidas_checkBoxPrivado);
			CheckBox checkBoxTodosLosNiveles = (CheckBox) findViewById(R.id.partidas_checkBoxTodosLosNiveles);
			RegistroListadoNivel nivelDesde = (RegistroListadoNivel) spinnerNivelDesde.getSelectedItem();
			RegistroListadoNivel nivelHasta = (RegistroListadoNivel) spinnerNivelHasta.getSelectedItem();
			String sexo = (String) spinnerSexo.getSelectedItem();

			Log.i("++++++", "checkBoxPrivado:" + checkBoxPrivado.isChecked() + "++++++" + ambitoPartida.isPrivada());
			Log.i("++++++", "checkBoxParaRanking:" + checkBoxParaRanking.isChecked() + "++++++" + ambitoPartida.isPuntuaRanking());
			Log.i("++++++", "checkBoxSoloParaAmigos:" + checkBoxSoloParaAmigos.isChecked() + "++++++" + ambitoPartida.isSoloAmigos());
			Log.i("++++++", "checkBoxTodosLosNiveles:" + checkBoxTodosLosNiveles.isChecked() + "++++++" + ambitoPartida.isTodosNiveles());
			Log.i("++++++", "sexo:" + sexo + "++++++" + ambitoPartida.getGenero());
			Log.i("++++++", "nivelDesde:" + nivelDesde.GetNivel() + "++++++" + ambitoPartida.getNivelMin());
			Log.i("++++++", "nivelHasta:" + nivelHasta.GetNivel() + "++++++" + ambitoPartida.getNivelMax());
			if ((checkBoxPrivado.isChecked() != ambitoPartida.isPrivada()) || (checkBoxParaRanking.isChecked() != ambitoPartida.isPuntuaRanking())
					|| (checkBoxSoloParaAmigos.isChecked() != ambitoPartida.isSoloAmigos()) || (checkBoxTodosLosNiveles.isChecked() != ambitoPartida.isTodosNiveles())
					|| !sexo.equalsIgnoreCase(ambitoPartida.getGenero()) || !nivelDesde.GetNivel().equalsIgnoreCase(ambitoPartida.getNivelMin())
					|| !nivelHasta.GetNivel().equalsIgnoreCase(ambitoPartida.getNivelMax())) {
				resultado = true;
			}

			if (informacionPistaPartida.GetId() == 0) {
				resultado = false; // No hay partida aun.
			} else if (!informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
				resultado = false; // No se tiene permiso para modificar los niveles de la partida.
			}
		} catch (Exception ex) {
			resultado = false;
		}
		return resultado;
	}

	/**
	 * Shows the update button only while the scope differs from the card's.
	 */
	private void mostrarOcultarBotonActualizarAmbitoPartida() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.partidas_linearLayout_fondo_botonActualizar);
		boolean cambio = ambitoPartidaCambiado();
		if (cambio) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	public void buttonVolverMenuPartidas_Click(View view) {
	}

	/**
	 * Adds a picked product straight to the card's concepts as a positive article that keeps its
	 * use count. It then redraws the payment page and checks whether anything is left to pay.
	 */
	public void buttonAnyadirProducto_Click(View view) {
		new AlertaConceptos(null, informacionPistaPartida, informacionPistaPartida.GetNumeroPlazasDisponibles(), this, new OnConceptoSeleccionado() {

			@Override
			public void onConceptoSeleccionado_Click(CargoExtraReserva conceptoSeleccionado) {
				ConceptoPago conceptoIntroducido = new ConceptoPago("articulo", conceptoSeleccionado.getIdProducto(), "", conceptoSeleccionado.getDescripcion(),
						conceptoSeleccionado.getImporte(), true, false, conceptoSeleccionado.getUsosUtilizados(), false);
				conceptoIntroducido.setPrecioIndependienteCantidad(conceptoSeleccionado.isPrecioIndependienteCantidad());
				conceptoIntroducido.SetIdImagen(conceptoSeleccionado.getId_Fotografia());
				informacionPistaPartida.GetConceptos().add(conceptoIntroducido);
				actualizarInfoPartida(false);
				verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
			}
		}, new ArrayList<>());

	}

	// Verifica si terminamos con la reserva o solo modificamos los conceptos de la reserva
	private void verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono() {
		// A total of 0 or less, for example when a bono covers everything, offers to finish the
		// entry as a payment at the centre.
		if (obtenerTotal() <= 0) {
			AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
			builder.setTitle(ActividadPartidasInfoCentro.this.getString(R.string.textoContinuarConLaReserva));
			builder.setPositiveButton(R.string.reservasBotonReservas, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					new ApuntarseAPartida().execute("centro");
				}
			});
			builder.setNegativeButton(R.string.circuloBotonCancelar, null);
			builder.create().show();
		}
	}

	public void buttonBuscar_Click(View view) {
		alertBuscarSeccionComponentesReserva = new AlertaSearch(ActividadPartidasInfoCentro.this, getString(R.string.menuTextoAmigos), new AlertaSearchDelegate() {

			@Override
			public void onCancelar_AlertaSearchDelegate_Click() {

			}

			@Override
			public void onBuscar_AlertaSearchDelegate_Click(String nombre) {

			}
		}, true);
		alertBuscarSeccionComponentesReserva.show();
	}

	/**
	 * Fetches messages newer than param[1] for the match in param[0] and appends them to the
	 * cache. It then reloads the whole list from the cache and scrolls to the end of the chat
	 * page.
	 */
	private class CargarListadoMensajesNuevos extends SimpleAsyncTask<Integer, Void, List<RegistroListadoMensajesGrupoColaborativo>> {
		private int error = Excepcion.ERROR_DESCONOCIDO;

		@Override
		protected List<RegistroListadoMensajesGrupoColaborativo> doInBackground(Integer... param) {
			try {
				return ServicioPartidas.ObtenerMensajesNuevosChatPartida(param[0], param[1],  ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) { 
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<RegistroListadoMensajesGrupoColaborativo> mensajesNuevos) {
			if (mensajesNuevos != null) {
				writeToFileMensajes(mensajesNuevos);
				// The list is always built from the cache, so messages kept from earlier sessions
				// appear as well.
				List<RegistroListadoMensajesGrupoColaborativo> mensajes = obtenerMensajesFromFile();
				ListView listView = (ListView) findViewById(R.id.colaborativa_listViewMensajes);
				if (listView != null) {
					listView.setAdapter(new ListadoMensajesColaborativa(ActividadPartidasInfoCentro.this, mensajes));
					listView.setSelection(mensajes.size() - 1);
				}
				viewFlipper.setDisplayedChild(5);
			} else {
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Loads a match card from the listing record's ids, date and times, plus idModalidad. On
	 * success it becomes the current card, its balance and concepts are saved as the starting
	 * state, and it is rendered. On failure an alert is shown and the screen closes.
	 */
	private class CargarInformacionPistaPartida extends SimpleAsyncTask<RegistroListadoPartida, Void, FichaInformacionPistaPartida> {
		private int error = Excepcion.ERROR_DESCONOCIDO;

		@Override
		protected FichaInformacionPistaPartida doInBackground(RegistroListadoPartida... lista) {
			try {
				return ServicioPartidas.ObtenerFichaInformacionPistaPartida4(lista[0].GetIdPartida(), lista[0].GetIdCentro(), lista[0].GetIdDeporte(),
						lista[0].GetIdCuadro(), lista[0].GetIdRecurso(), lista[0].StrGetFecha(), lista[0].StrGetHoraInicio(), lista[0].StrGetHoraFin(),
						idModalidad, ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(FichaInformacionPistaPartida ficha) {
			progressDialog.dismiss();
			if (ficha != null) {
				informacionPistaPartida = ficha;
				saldoInicial = ficha.GetSaldo();
				// A new list, so adding or removing card concepts later leaves this one unchanged,
				// though both lists share the concept objects.
				conceptosIniciales = new ArrayList<ConceptoPago>(ficha.GetConceptos());
				cargarInfoPartidaDevuelta(ficha);
			} else {
				// Error 1002 gets a warning under the login title, and any other code gets the
				// error alert.
				if (1002 == error) {
					Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils
							.ObtenerMensajeErrorPorCodigo(error)), ActividadPartidasInfoCentro.this.getString(R.string.loginTextoAutentificacion));
				} else {
					Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
				}
				customFinishMenuInferior();
			}
		}
	}

	/**
	 * Loads the match comments and opens page 4. Empty text shows the no-comments box.
	 */
	private class CargarObtenerObservacionesPartida extends SimpleAsyncTask<Integer, Void, String> {
		private int error = Excepcion.ERROR_DESCONOCIDO;

		@Override
		protected String doInBackground(Integer... partidaId) {
			try {
				return ServicioPartidas.ObtenerObservacionesPartida(partidaId[0],  ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String observaciones) {
			progressDialog.dismiss();
			if (observaciones != null) {
				
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.partidas_noHayObservacionesLinearLayout);
				if (observaciones.isEmpty()) {
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
					TextView textViewObservaciones = (TextView) findViewById(R.id.partidas_info_textViewObservaciones);
					textViewObservaciones.setText(observaciones);
				}
				viewFlipper.setDisplayedChild(4);
			} else {
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
		}
	}

	/**
	 * Same request as CargarInformacionPistaPartida for a new match. On failure it closes the
	 * screen before the alert, and it dismisses the progress dialog only at the end.
	 */
	private class CargarInformacionPistaPartidaNueva extends SimpleAsyncTask<RegistroListadoPartida, Void, FichaInformacionPistaPartida> {
		private int error = Excepcion.ERROR_DESCONOCIDO;

		@Override
		protected FichaInformacionPistaPartida doInBackground(RegistroListadoPartida... lista) {
			try {
				return ServicioPartidas.ObtenerFichaInformacionPistaPartida4(lista[0].GetIdPartida(), lista[0].GetIdCentro(), lista[0].GetIdDeporte(),
						lista[0].GetIdCuadro(), lista[0].GetIdRecurso(), lista[0].StrGetFecha(), lista[0].StrGetHoraInicio(), lista[0].StrGetHoraFin(),
						idModalidad, ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(FichaInformacionPistaPartida ficha) {
			if (ficha != null) {
				informacionPistaPartida = ficha;
				saldoInicial = ficha.GetSaldo();
				conceptosIniciales = new ArrayList<ConceptoPago>(ficha.GetConceptos());
				cargarInfoPartidaDevuelta(ficha);
			} else {
				customFinishMenuInferior();
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
			progressDialog.dismiss();
		}
	}

    // Enables the send button only while the message has non-blank text
	private class CustomTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * Spaces are removed before measuring, so text made only of spaces keeps the button
		 * disabled. Other whitespace still counts as text.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Button buttonEnviarMensaje =  (Button) findViewById(R.id.colaborativa_buttonEnviarMensaje);
			if(s.toString().replace(" ", "").length() > 0) {
				buttonEnviarMensaje.setEnabled(true);
			}
			else {
				buttonEnviarMensaje.setEnabled(false);
			}
		}

	}

    /**
     * Hilo para apuntarme a una partida
     */
    private class ApuntarseAPartida extends SimpleAsyncTask<String, Void, RespuestaApuntarseAPartida> {
        private int error = Excepcion.ERROR_DESCONOCIDO;
        /**
         * Holds the server's description from the exception, shown in the error alerts.
         */
        private String desError = "";

        @Override
        protected RespuestaApuntarseAPartida doInBackground(String... params) {
            try {
                // Obtiene referencia a los elementos de la interfaz
                Spinner spinnerPosicionPago = (Spinner) findViewById(R.id.partidas_spinnerPosicionPago);
                RegistroListadoPosicion posicion = (RegistroListadoPosicion) spinnerPosicionPago.getSelectedItem();
                Spinner spinnerSexo = (Spinner) findViewById(R.id.partidas_spinnerSexo);
                CheckBox checkBoxSoloAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxSoloParaAmigos);
                CheckBox checkBoxRanking = (CheckBox) findViewById(R.id.partidas_checkBoxParaRanking);
                CheckBox checkBoxPrivado = (CheckBox) findViewById(R.id.partidas_checkBoxPrivado);
                CheckBox checkBoxTodosNiveles = (CheckBox) findViewById(R.id.partidas_checkBoxTodosLosNiveles);
                CheckBox checkBoxRatingExterno = (CheckBox) findViewById(R.id.partidas_checkBoxRatingExterno);
                String Alcance = "todos";
                if (checkBoxPrivado.isChecked()) Alcance = "privada";
                else if (checkBoxSoloAmigos.isChecked()) Alcance = "solo_amigos";
                else if(checkBoxRatingExterno.isChecked()) Alcance = "solo_registrados_rating_externo";

                // params[0] is the payment method. Team, position, levels, gender, scope, ranking,
                // concepts and the sponsoring player all travel in this one request.
                return ServicioPartidas.ApuntarseAPartida7(informacionPistaPartida.GetIdCentro(), informacionPistaPartida.GetIdDeporte(), idCuadro, informacionPistaPartida.GetIdRecurso(),
                        informacionPistaPartida.StrGetFecha(), informacionPistaPartida.GetId(), equipoSeleccionado, posicionSeleccionada, checkBoxTodosNiveles.isChecked(), informacionPistaPartida.GetIdOValorNivelMinimo(), informacionPistaPartida.GetIdOValorNivelMaximo(), Utils.ObtenerSexoSinTraducir((String) spinnerSexo.getSelectedItem(), getApplicationContext()), checkBoxSoloAmigos.isChecked(), params[0], informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin(), Alcance, "", checkBoxRanking.isChecked(), informacionPistaPartida.GetConceptos(),idJugadorSolicitante,idModalidad, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                desError = ex.getDesError();
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final RespuestaApuntarseAPartida RespuestaApuntarseAPartida) {
            if (RespuestaApuntarseAPartida != null)
            {
                // There are three outcomes. A saved entry without a card redirect shows a
                // confirmation with a view-match button. A card redirect opens the payment page.
                // Anything else is reported as an unknown server error.
                if (!RespuestaApuntarseAPartida.getRedirigirAPagoTarjeta() && RespuestaApuntarseAPartida.getIdPartida() != 0) {
                    // Crea elcuadro de dialogo para ver la partida recien añadida
                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);

                    // Crear la vista para el dialogo
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.partidas_confirmacion_partida, null);

                    // Define el evento para ver la partida
                    builder.setPositiveButton(getString(R.string.partidasTextoVerPartida), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RegistroListadoPartida partidaListado = new RegistroListadoPartida(0, RespuestaApuntarseAPartida.getIdPartida(), 0, "", 0, 0, "", false, null, null, null, "01/01/1970", "00:00", "00:00", false, "", "", 4,false,0,"","",0,null,false,"");

                            View view = new View(getApplicationContext());
                            view.setTag(partidaListado);
                            buttonVerPartida_Click(view);
                        }
                    });
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    builder.create().show();
                } else if (RespuestaApuntarseAPartida.getRedirigirAPagoTarjeta()) {
                    // Llama a la web para continuar con el pago. cargar datos para pago

                    WebView webView = (WebView) findViewById(R.id.reservas_webView);
                    webView.clearView();
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setAllowContentAccess(true);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setDomStorageEnabled(true);
                    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            // The last path segment of each page that starts decides the outcome.
                            // ReturnOK shows the confirmation and ReturnKO the payment error, and
                            // both close the screen on OK.
                            progressDialog.show();
                            String webPage = "";
                            try {
                                URL u = new URL(url);
                                String[] paths = u.getPath().split("/");
                                webPage = paths[paths.length - 1];
                            } catch (Exception e) {
                            }
                            if (webPage.equals("ReturnOK.aspx")) {
                                MostrarAlerta(getString(R.string.partidasTextoPartidaConfirmada) + "\n\n" + getString(R.string.partidasTextoRecordatorioRevisarPartida));
                            } else if (webPage.equals("ReturnKO.aspx")) {
                                MostrarAlerta(getString(Utils.ObtenerMensajeErrorPorCodigo(305)));
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            //don't call super please
                            MostrarAlerta(getString(Utils.ObtenerMensajeErrorPorCodigo(305)));
                        }

                    });
                    // Funcion para detectar si hay alguna pagina que abrir en el app por defecto o abrir el navegador
                    if (!Utils.ParsearUrlPagoDetectarSiAbrirFuera(RespuestaApuntarseAPartida.getUrlPagoTarjeta())) {
                        // In-app payment shows the web view, page 8.
                        webView.loadUrl(RespuestaApuntarseAPartida.getUrlPagoTarjeta());
                        viewFlipper.setDisplayedChild(8);
                    } else {
                        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                        builder.setCancelable(false);
                        builder.setTitle(getString(R.string.textoContinuarEnElNavegador));
                        builder.setMessage(String.format("%s\n\n%s", getString(R.string.textoContinuarEnElNavegador), getString(R.string.reservasTextoRecordatorioRevisarReserva)));

                        builder.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The screen closes before the browser opens with the payment URL.
                                customFinishMenuInferior();
                                //Abre el navegador y regresa al menu principal
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(RespuestaApuntarseAPartida.getUrlPagoTarjeta()));
                                startActivity(browserIntent);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.create().show();
                    }

                } else {
                    // Hubo algun problema desconocido en el server
                    Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, desError, getString(R.string.textoErrorDesconocido));
                }
                // Every non-null reply gives the caller RESULT_OK and raises the session flags
                // that refresh this card and the match list.
                Intent intentdevolver = new Intent();
                intentdevolver.putExtra("actualizar", false);
                setResult(RESULT_OK, intentdevolver);
                DatosSesionEstadosParaActualizar.setActualizarInfoPartida(true);
                DatosSesionEstadosParaActualizar.setActualizarListadoPartidas(true);

                // Reinicia el socio solicitante
                idJugadorSolicitante = 0;
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, desError, getString(Utils.ObtenerMensajeErrorPorCodigo(error)));
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Hilo para carcar Configuracion Para Introducir Resultados Partida
     */
    private class CargarObtenerConfiguracionPAraIntroducirResultadosPartida extends SimpleAsyncTask<Integer, Void, ConfiguracionPAraIntroducirResultadosPartida> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected ConfiguracionPAraIntroducirResultadosPartida doInBackground(Integer... params) {
            try {
                return ServicioPartidas.ObtenerConfiguracionPAraIntroducirResultadosPartida(params[0], ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final ConfiguracionPAraIntroducirResultadosPartida configuracion) {
            if (configuracion != null) {
                arrayResultados = new ArrayList<>();
                ArrayList<String> arrayMangas = new ArrayList<>();

                //Añade tantos resultados como requeira el cuadro, Por Defecto se añade 0 a 0
                for (int i = 0; i < configuracion.getNombreMangas().length(); i++) {
                    try {

                        ResultadoPartida resultadoPartida = new ResultadoPartida(0, 0);
                        arrayResultados.add(resultadoPartida);
                        arrayMangas.add(configuracion.getNombreMangas().getString(i));
                    } catch (JSONException e) {
                        // A set name that cannot be read still gets a 0–0 result with an empty
                        // label, so names and results stay aligned.
                        ResultadoPartida resultadoPartida = new ResultadoPartida(0, 0);
                        arrayResultados.add(resultadoPartida);
                        arrayMangas.add("");
                    }

                }

                TextView nombreEquipoA = (TextView) findViewById(R.id.partidas_textViewNombreA);
                TextView nombreEquipoB = (TextView) findViewById(R.id.partidas_textViewNombreB);

                nombreEquipoA.setText(configuracion.getNombreEquipoA());
                nombreEquipoB.setText(configuracion.getNombreEquipoB());


                viewFlipper.setDisplayedChild(6);

                ListView l = (ListView) findViewById(R.id.partidas_listViewResultados);
                l.setAdapter(new ListadoResultados(ActividadPartidasInfoCentro.this, arrayMangas, arrayResultados));

            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Hilo para cargar introducir resultado partida
     */
    private class CargarIntroducirResultadoPartida extends SimpleAsyncTask<Void, Void, Boolean> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return ServicioPartidas.IntroducirResultadoPartida(informacionPistaPartida.GetId(), arrayResultados, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Boolean enviado) {
            progressDialog.dismiss();
            if (enviado != null) {
                // Success closes the screen. A false reply keeps the page so the user can send
                // again.
                if (enviado) {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoResultadosEnviadosCorrectamente), "");
                    customFinishMenuInferior();
                } else
                    Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoResultadosErrorEnviarResultados), "");
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Rellena la lista con los bonos disponibles para pagar partida
     */
    private class CargarListadoBonosDisponible extends SimpleAsyncTask<Void, Void, List<RegistroListadoBono>> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoBono> doInBackground(Void... params) {
            try {
                return ServicioPartidas.ObtenerBonosDisponiblesPagoPartida(informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(), informacionPistaPartida.GetIdDeporte(), idCuadro, informacionPistaPartida.GetIdRecurso(), informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoBono> laLista) {
            if (laLista != null) {
              
                List<RegistroListadoBono> listaFiltrada = new ArrayList<>();

                for(int i = 0; i < laLista.size(); i++){
                    RegistroListadoBono r = laLista.get(i);
                    // Light-only bonos are listed only when a light concept is present.
                    if(!r.soloEsDeLuz || enLosConceptosHayLuz()) listaFiltrada.add(r);
                }                

                if (listaFiltrada.size() > 0) {
                    OnBonoSeleccionado oBonoSeleccionado = new OnBonoSeleccionado() {
                        @Override
                        public void onBonoSeleccionado_Click(RegistroListadoBono bono) {
                            progressDialog.show();
                            // The server checks the chosen bono against the court, times and
                            // current amounts before it is added.
                            new CargarObtenerInformacionAplicacionBonoAPartida().execute(bono.getIdBono());
                        }
                    };
                    new AlertaSeleccionBonos(listaFiltrada, ActividadPartidasInfoCentro.this, oBonoSeleccionado);
                } else {
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.noHayBonos), "");
                }

            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Sends the scope controls for the current match. The returned card replaces the current one
     * and is rendered, while saldoInicial and conceptosIniciales keep their earlier values. A
     * failure closes the screen.
     */
    private class CargarActualizarAmbitoPartida extends SimpleAsyncTask<Void, Void, FichaInformacionPistaPartida> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected FichaInformacionPistaPartida doInBackground(Void... params) {
            try {
                Spinner spinnerNivelDesde = (Spinner) findViewById(R.id.partidas_spinnerNivelDesde);
                Spinner spinnerNivelHasta = (Spinner) findViewById(R.id.partidas_spinnerNivelHasta);
                Spinner spinnerSexo = (Spinner) findViewById(R.id.partidas_spinnerSexo);
                CheckBox checkBoxSoloAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxSoloParaAmigos);
                CheckBox checkBoxRanking = (CheckBox) findViewById(R.id.partidas_checkBoxParaRanking);
                CheckBox checkBoxPrivado = (CheckBox) findViewById(R.id.partidas_checkBoxPrivado);
                CheckBox checkBoxTodosNiveles = (CheckBox) findViewById(R.id.partidas_checkBoxTodosLosNiveles);
                CheckBox checkBoxRatingExterno = (CheckBox) findViewById(R.id.partidas_checkBoxRatingExterno);
                RegistroListadoNivel nivelSeleccionadoDesde = (RegistroListadoNivel) spinnerNivelDesde.getSelectedItem();
                RegistroListadoNivel nivelSeleccionadoHasta= (RegistroListadoNivel) spinnerNivelHasta.getSelectedItem();
                String Alcance = "todos";
                // Same scope precedence as in the entry request.
                if (checkBoxPrivado.isChecked()) Alcance = "privada";
                else if (checkBoxSoloAmigos.isChecked()) Alcance = "solo_amigos";
                else if (checkBoxRatingExterno.isChecked()) Alcance = "solo_registrados_rating_externo";

                return ServicioPartidas.ActualizarAmbitoPartida(informacionPistaPartida.GetId(),
                checkBoxTodosNiveles.isChecked(),nivelSeleccionadoDesde.GetNivel(),nivelSeleccionadoHasta.GetNivel(),Utils.ObtenerSexoSinTraducir((String) spinnerSexo.getSelectedItem(), getApplicationContext()),Alcance,checkBoxRanking.isChecked()
                        , ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final FichaInformacionPistaPartida ficha) {
            progressDialog.dismiss();
            if (ficha != null) {
                Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.textoActualizadoCorrectamente), "");

                informacionPistaPartida = ficha;

                cargarInfoPartidaDevuelta(informacionPistaPartida);

            } else {
                customFinishMenuInferior();
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Stores the chosen maximum level's id or value on the card for the entry request. A negative
     * position falls back to the card's upper level name. It also refreshes the update button.
     */
    private class nivelesHstOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            if (i > -1)
                informacionPistaPartida.SetIdOValorNivelMaximo(nivelesDisponibleActuales.get(i).GetIdOValor());
            else
                informacionPistaPartida.SetIdOValorNivelMaximo(informacionPistaPartida.GetNivelHasta());

            mostrarOcultarBotonActualizarAmbitoPartida();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Same as the maximum listener, for the minimum level, falling back to the card's lower level
     * name.
     */
    private class nivelesDsdOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            if (i > -1)
                informacionPistaPartida.SetIdOValorNivelMinimo(nivelesDisponibleActuales.get(i).GetIdOValor());
            else
                informacionPistaPartida.SetIdOValorNivelMinimo(informacionPistaPartida.GetNivelDesde());

            mostrarOcultarBotonActualizarAmbitoPartida();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Loads the circle for the sport, opens the challenge page, 9, with the selection cleared and
     * the friends tab checked, and wires tab switching. It then starts the non-circle load with an
     * empty search. A failed load leaves the circle list empty.
     */
    private class CargarListadoCirculoRetar extends SimpleAsyncTask< Void, Void, List<RegistroListadoAmigo>> {

        @Override
        protected List<RegistroListadoAmigo> doInBackground(Void... voids) {

            try {
                return ServicioPartidas.ObtenerListadoUsuariosParaRetar2Paginado(informacionPistaPartida.GetIdDeporte(), true, 0, 300, "", ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<RegistroListadoAmigo> result) {

            progressDialog.dismiss();
            viewFlipper.setDisplayedChild(9);
            LinearLayout listViewComponentes = (LinearLayout) findViewById(R.id.partidas_listViewComponentes);
            listViewComponentes.removeAllViews();
            findViewById(R.id.partidas_linearLayout_fondo_botonSeguir).setVisibility(View.GONE);
            findViewById(R.id.partidas_textViewNoHasSeleccionadoNadie).setVisibility(View.VISIBLE);
            findViewById(R.id.partidas_textViewNoHayResultados).setVisibility(View.GONE);

            arrayIdsAmigosRetar = new ArrayList<>();
            arrayAmigosRetar = new ArrayList<>();
            listadoCirculoRetar = new ArrayList<>();
            listadoNoCirculoRetar = new ArrayList<>();

            if (result != null) {
                listadoCirculoRetar = result;
            }

            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.partidas_segmentedGroup_tipo_listado);
            int radioButtonAmigos = radioGroup.getChildAt(0).getId();
            radioGroup.check(radioButtonAmigos);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Each tab switch updates hasBuscadoEnNoAmigos, which sends later searches
                    // either to the server or to the local filter.
                    if (i == R.id.partidas_radioButton_amigos) {
                        hasBuscadoEnNoAmigos = false;
                        cargarDatosListadosRetar(listadoCirculoRetar, false);
                    } else {
                        hasBuscadoEnNoAmigos = true;
                        cargarDatosListadosRetar(listadoNoCirculoRetar, false);
                    }
                }
            });

            progressDialog.show();
            new CargarObtenerListadoUsuariosParaRetar2Paginado().execute("");
        }
    }

    /**
     * Sends the challenge. Whatever the outcome, the details page is shown again afterwards.
     */
    private class CargarRetarAmigos extends SimpleAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                return ServicioPartidas.RetarAJugadores(informacionPistaPartida.GetId(), arrayIdsAmigosRetar, ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result != null) {
                if (result)
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasRetoEnviado), "");
                else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.partidasErrorRetarAmigos), "");
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.partidasErrorRetarAmigos), "");
            }

            viewFlipper.setDisplayedChild(0);
            progressDialog.dismiss();
        }
    }

    /**
     * Puts older messages at the top of the chat list. It removes the first row, caches the
     * messages at the start of the file and inserts them in order, then puts a button row back on
     * top. With 3 older messages they fill rows 1 to 3, and the list scrolls to row 3. With none,
     * the first row is only removed.
     */
    private class CargarListadoMensajesAnteriores extends SimpleAsyncTask<Integer, Void, List<RegistroListadoMensajesGrupoColaborativo>> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoMensajesGrupoColaborativo> doInBackground(Integer... integers) {
            try {
                return ServicioPartidas.ObtenerMensajesAnterioresChatPartida(integers[0], integers[1], integers[2], ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoMensajesGrupoColaborativo> result) {

            if (result != null) {

                ListView listViewMensajes = (ListView) findViewById(R.id.colaborativa_listViewMensajes);

                if (listViewMensajes != null) {

                    ListadoMensajesColaborativa listadoMensajesColaborativa = (ListadoMensajesColaborativa) listViewMensajes.getAdapter();

                    // Requires the list to hold at least one row.
                    listadoMensajesColaborativa.remove(listadoMensajesColaborativa.getItem(0));

                    if (!result.isEmpty()) {

                        writeToFileMensajesAlPrincipio(result);

                        for (int i = 0; i < result.size(); i++) {
                            listadoMensajesColaborativa.insert(result.get(i), i);
                        }

                        // Button row at the top of the list
                        listadoMensajesColaborativa.insert(new RegistroListadoMensajesGrupoColaborativo(0,
                                0, "", "", "boton", false, false), 0);
                    }

                    listadoMensajesColaborativa.notifyDataSetChanged();

                    listViewMensajes.setSelection(result.size());

                }
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Posts a message. On success it is added locally as the user's own, with the current time and
     * the server's entry id, then cached and appended to the list. The text box is cleared either
     * way.
     */
    private class CargarEnviarMensajeAChat extends SimpleAsyncTask<Void, Void, RespuestraEnviarMensaje> {

        private int error = Excepcion.ERROR_DESCONOCIDO;
        private String mensaje = "";

        protected CargarEnviarMensajeAChat(String mensaje) {
            // Space markers are turned back into plain spaces
            this.mensaje = mensaje.replace("+++++", " ").replace("-----", " ");
        }

        @Override
        protected RespuestraEnviarMensaje doInBackground(Void... voids) {
            try {
                return ServicioPartidas.EnviarMensajeAChatPartida(informacionPistaPartida.GetId(), mensaje.replace("+++++", " ").replace("-----", " "), ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestraEnviarMensaje result) {

            EditText editTextMensaje = (EditText) findViewById(R.id.colaborativa_editTextMensajeAEnviar);

            if (result != null) {

                // The local copy uses the text box content cleaned the same way as the sent text.
                RegistroListadoMensajesGrupoColaborativo registroMensaje = new RegistroListadoMensajesGrupoColaborativo(result.getIdEntrada(),
                        0, Utils.ObtenerFechaActual(), DatosSesion.GetNombreUsuarioSeleccionado(),
                        editTextMensaje.getText().toString().replace("+++++", " ").replace("-----", " "), true, false);

                ListView listViewMensajes = (ListView) findViewById(R.id.colaborativa_listViewMensajes);

                if (listViewMensajes != null) {

                    ListadoMensajesColaborativa listadoMensajesColaborativa = (ListadoMensajesColaborativa) listViewMensajes.getAdapter();

                    List<RegistroListadoMensajesGrupoColaborativo> listAux = new ArrayList<>();

                    listAux.add(registroMensaje);

                    writeToFileMensajes(listAux);

                    listadoMensajesColaborativa.add(registroMensaje);
                    listadoMensajesColaborativa.notifyDataSetChanged();

                    listViewMensajes.setSelection(listadoMensajesColaborativa.getCount() - 1);
                }

            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            editTextMensaje.setText("");
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the level options for the sport. It fills both level spinners from one list and the
     * gender spinner, then selects the card's current values. A level missing from the list is
     * appended as an extra entry, so it is still shown and sent.
     */
    private class CargarNivelesPosiblesAperturaPartida extends SimpleAsyncTask< Void, Void, List<RegistroListadoNivel>> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoNivel> doInBackground(Void... voids) {
            try {
                return ServicioPartidas.ObtenerNivelesPosiblesAperturaPartida(informacionPistaPartida.GetIdDeporte(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoNivel> result) {

            if (result != null) {

                nivelesDisponibleActuales = result;

                Spinner spinnerNivelDesde = (Spinner) findViewById(R.id.partidas_spinnerNivelDesde);
                Spinner spinnerNivelHasta = (Spinner) findViewById(R.id.partidas_spinnerNivelHasta);
                Spinner spinnerGenero = (Spinner) findViewById(R.id.partidas_spinnerSexo);

                String nivelDesde = informacionPistaPartida.GetNivelDesde();
                String nivelHasta = informacionPistaPartida.GetNivelHasta();

                spinnerNivelDesde.setOnItemSelectedListener(new nivelesDsdOnItemSelectedListener());
                spinnerNivelHasta.setOnItemSelectedListener(new nivelesHstOnItemSelectedListener());
                spinnerGenero.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        mostrarOcultarBotonActualizarAmbitoPartida();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                ArrayAdapter<RegistroListadoNivel> adapterNivelesDsd = new ArrayAdapter<>(ActividadPartidasInfoCentro.this, R.layout.textview, nivelesDisponibleActuales);
                adapterNivelesDsd.setDropDownViewResource(R.layout.textview);

                String[] sexos = new String[] { Utils.ObtenerSexoTraducido("mixto", getApplicationContext()),
                        Utils.ObtenerSexoTraducido("femenino", getApplicationContext()),
                        Utils.ObtenerSexoTraducido("masculino", getApplicationContext())
                };

                ArrayAdapter<String> adapterSexos = new ArrayAdapter<>(ActividadPartidasInfoCentro.this, R.layout.textview, sexos);
                adapterSexos.setDropDownViewResource(R.layout.textview);

                spinnerNivelDesde.setAdapter(adapterNivelesDsd);
                // Both spinners share one adapter over nivelesDisponibleActuales, so an entry
                // appended for one level also appears in the other.
                spinnerNivelHasta.setAdapter(adapterNivelesDsd);
                spinnerGenero.setAdapter(adapterSexos);

                int posicionNivelPorDefectoDesde = -1;
                int posicionNivelPorDefectoHasta = -1;

                // The loop stops at the first level whose name equals the card's value.
                for (int i = 0; posicionNivelPorDefectoDesde == -1 && i < result.size(); i++) {
                    if (nivelDesde.equals(result.get(i).GetNivel())) {
                        posicionNivelPorDefectoDesde = i;
                    }
                }

                for (int i = 0; posicionNivelPorDefectoHasta == -1 && i < result.size(); i++) {
                    if (nivelHasta.equals(result.get(i).GetNivel())) {
                        posicionNivelPorDefectoHasta = i;
                    }
                }

                if (posicionNivelPorDefectoDesde > -1) {
                    spinnerNivelDesde.setSelection(posicionNivelPorDefectoDesde);
                    informacionPistaPartida.SetIdOValorNivelMinimo(result.get(posicionNivelPorDefectoDesde).GetIdOValor());
                } else {
                    // A missing level is appended with its name in both fields and selected as the
                    // last entry, and the name itself becomes the id or value. With 5 listed
                    // levels and neither card level among them, the minimum goes to index 5 and
                    // the maximum to index 6.
                    nivelesDisponibleActuales.add(new RegistroListadoNivel(0, nivelDesde, 0, nivelDesde));
                    spinnerNivelDesde.setSelection(nivelesDisponibleActuales.size() - 1);
                    informacionPistaPartida.SetIdOValorNivelMinimo(nivelDesde);
                }

                if (posicionNivelPorDefectoHasta > -1) {
                    spinnerNivelHasta.setSelection(posicionNivelPorDefectoHasta);
                    informacionPistaPartida.SetIdOValorNivelMaximo(result.get(posicionNivelPorDefectoHasta).GetIdOValor());
                } else {
                    nivelesDisponibleActuales.add(new RegistroListadoNivel(0, nivelHasta, 0, nivelHasta));
                    spinnerNivelHasta.setSelection(nivelesDisponibleActuales.size() - 1);
                    informacionPistaPartida.SetIdOValorNivelMaximo(nivelHasta);
                }

                int posicionSexoPorDefecto = -1;
                for (int i = 0; posicionSexoPorDefecto == -1 && i < sexos.length; i++) {
                    // Gender is matched by translated text against the three options. No match
                    // leaves the spinner on its first entry.
                    if (Utils.ObtenerSexoTraducido(informacionPistaPartida.GetSexo(), getApplicationContext()).equals(sexos[i])) {
                        posicionSexoPorDefecto = i;
                    }
                }

                if (posicionSexoPorDefecto != -1) {
                    spinnerGenero.setSelection(posicionSexoPorDefecto);
                }

                viewFlipper.setDisplayedChild(0);
            } else
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");

        }
    }

    /**
     * Lists the pending entry requests. Accepting one asks for confirmation, then sends the
     * acceptance to the server.
     */
    private class CargarObtenerSolicitudesIngresoPartida extends SimpleAsyncTask<Void, Void, List<SolicitudIngresoPartida>> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<SolicitudIngresoPartida> doInBackground(Void... voids) {
            try {
                return ServicioPartidas.ObtenerSolicitudesIngresoPartida(informacionPistaPartida.GetId(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<SolicitudIngresoPartida> result) {

            progressDialog.dismiss();

            if (result != null) {

                if (result.size() > 0) {

                    AlertaSolicitudesDeIngresoDelegate solicitudesIngresoDelegate = new AlertaSolicitudesDeIngresoDelegate() {

                        @Override
                        public void onBotonAceptar_Click(final SolicitudIngresoPartida solicitud) {

                            AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);

                            builder.setTitle(getString(R.string.partidaAceptarPeticionDe));
                            builder.setMessage(solicitud.getNombre());

                            builder.setPositiveButton(getString(R.string.circuloBotonAceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressDialog.show();
                                    new CargarAceptarSolicitudIngresoEnPartida().execute(solicitud.getIdSolicitud());
                                }
                            });

                            builder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            builder.create().show();
                        }
                    };

                    AlertaSolicitudesDeIngreso alertaSolicitudesIngreso = new AlertaSolicitudesDeIngreso(ActividadPartidasInfoCentro.this, result, solicitudesIngresoDelegate);
                    alertaSolicitudesIngreso.show();

                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.noHayPeticiones), "");
            } else
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
        }
    }

    /**
     * Accepts a request by id. On success the card is reloaded from its ids, date and times, so
     * the new player appears. Any failure, including a thrown error, shows the same not-sent
     * message.
     */
    private class CargarAceptarSolicitudIngresoEnPartida extends SimpleAsyncTask<Integer, Void, Boolean> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                int idsolicitud = params[0];

                return ServicioPartidas.AceptarSolicitudIngresoEnPartida(idsolicitud, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            if (respuesta != null && respuesta.booleanValue() == true) {
                Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasSolicitudAceptadaCorrectamente), "");
                progressDialog.show();
                // recargamos la información de la partida tras aceptar la solicitud
                int idPartida = informacionPistaPartida.GetId();
                int idCentro = informacionPistaPartida.GetIdCentro();
                int idDeporte = informacionPistaPartida.GetIdDeporte();
                int idRecurso = informacionPistaPartida.GetIdRecurso();
                String fecha = informacionPistaPartida.StrGetFecha();
                String horaInicio = informacionPistaPartida.StrGetHoraInicio();
                String horaFin = informacionPistaPartida.StrGetHoraFin();
                RegistroListadoPartida rlp = new RegistroListadoPartida(idPartida, idCentro, idDeporte, 0, idRecurso, fecha, horaInicio, horaFin);
                new CargarInformacionPistaPartida().execute(new RegistroListadoPartida[]{rlp});
            } else
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoSolicitudIngresoNoEnviada), "");
        }
    }

    /**
     * Sends an entry request for the current match with params[0] as its comment, and
     * buttonApuntarse_Click passes the team letter there.
     */
    private class CargarSolicitarIngresarEnPartida extends SimpleAsyncTask<String, Void, Boolean> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                int idpartida = informacionPistaPartida.GetId();
                String strComentario = params[0];

                return ServicioPartidas.SolicitarIngresarEnPartida(idpartida, strComentario, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            if (respuesta != null && respuesta) {
                Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.circuloPeticionEnviadaCorrectamente), "");
            } else
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoSolicitudIngresoNoEnviada), "");
        }
    }

    /**
     * Builds plain text to share: the server description, one line per slot of team A then team B,
     * and the server link followed by "&mpall=" with 1 or 0 from Config.GetEsGenerica. Names that
     * are blank or "null" give a free-slot line. The text goes to ACTION_SEND.
     */
    private class CargarObtenerInformacionParaDifundirPartida extends SimpleAsyncTask<Void, Void, InformacionDifusionPartida> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected InformacionDifusionPartida doInBackground(Void... params) {
            try {
                return ServicioPartidas.ObtenerInformacionParaDifundirPartida(informacionPistaPartida.GetId(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(InformacionDifusionPartida respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                String textoCompartir = respuesta.getDescripcion() + "\n\n";

                for (JugadorPartida jugador : informacionPistaPartida.GetJugadoresEquipoA()) {
                    if (!jugador.GetNombre().isEmpty() && !jugador.GetNombre().equalsIgnoreCase("null")) {
                        textoCompartir += "\ud83d\udfe2 " + jugador.GetNombre();
                        if (!jugador.GetNivel().isEmpty()) {
                            textoCompartir += " (" + jugador.GetNivel() + ")";
                        }
                        textoCompartir += "\n";
                    } else {
                        textoCompartir += "\u26aa " + getString(R.string.partidasTextoLibre) + "\n";
                    }
                }

                textoCompartir += "\n";
                for (JugadorPartida jugador : informacionPistaPartida.GetJugadoresEquipoB()) {
                    if (!jugador.GetNombre().isEmpty() && !jugador.GetNombre().equalsIgnoreCase("null")) {
                        textoCompartir += "\ud83d\udfe2 " + jugador.GetNombre();
                        if (!jugador.GetNivel().isEmpty()) {
                            textoCompartir += " (" + jugador.GetNivel() + ")";
                        }
                        textoCompartir += "\n";
                    } else {
                        textoCompartir += "\u26aa " + getString(R.string.partidasTextoLibre) + "\n";
                    }
                }

                String strEnlace = "\n" + respuesta.getUri() + "&mpall=" + (Config.GetEsGenerica(ActividadPartidasInfoCentro.this) ? 1 : 0);
                textoCompartir += strEnlace;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, textoCompartir);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Like the match share, but the text names only the leaving player, with their level, followed
     * by the substitute request line. The player is kept from doInBackground for onPostExecute.
     */
    private class CargarObtenerInformacionParaDifundirEnlaceSustituto extends SimpleAsyncTask<JugadorPartida, Void, InformacionDifusionPartida> {
        private JugadorPartida jugador;
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected InformacionDifusionPartida doInBackground(JugadorPartida... params) {
            try {
                jugador = params[0];
                return ServicioPartidas.ObtenerInformacionParaDifundirEnlaceSustituto(jugador.GetId(), informacionPistaPartida.GetId(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(InformacionDifusionPartida respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                String textoCompartir = respuesta.getDescripcion() + "\n\n";
                textoCompartir += "\ud83d\udd01 " + jugador.GetNombre();
                if (!jugador.GetNivel().isEmpty()) {
                    textoCompartir += " (" + jugador.GetNivel() + ")";
                }
                textoCompartir += " " + getString(R.string.textoUsuarioPideSerSustituido) + "\n";

                String strEnlace = "\n" + respuesta.getUri() + "&mpall=" + (Config.GetEsGenerica(ActividadPartidasInfoCentro.this) ? 1 : 0);
                textoCompartir += strEnlace;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, textoCompartir);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Asks the server how a bono applies, sending the amounts of the "reserva" and "luz" concepts,
     * each 0 when absent. A usable bono not yet among the concepts is added as its equivalent
     * concept, and the total is checked again.
     */
    private class CargarObtenerInformacionAplicacionBonoAPartida extends SimpleAsyncTask<Integer, Void, RespuestaObtenerInformacionAplicacionBonoAPartida> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected RespuestaObtenerInformacionAplicacionBonoAPartida doInBackground(Integer... params) {
            double importereserverecursolibre = 0;
            double importereserveluzrecursolibre = 0;
            try {
                // When two concepts share a type, the later amount replaces the earlier one.
                for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); ++i) {
                    ConceptoPago cp = informacionPistaPartida.GetConceptos().get(i);
                    if (cp.getTipo().equalsIgnoreCase("reserva"))
                        importereserverecursolibre = cp.getImporte();
                    else if (cp.getTipo().equalsIgnoreCase("luz"))
                        importereserveluzrecursolibre = cp.getImporte();
                }
                return ServicioPartidas.ObtenerInformacionAplicacionBonoAPartida(params[0], informacionPistaPartida.GetIdRecurso(),
                        informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), importereserverecursolibre, importereserveluzrecursolibre, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(RespuestaObtenerInformacionAplicacionBonoAPartida respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                if (!verificarQueElBonoYaSeHaUsado(respuesta.getProducto_Id())) {
                    if (respuesta.isUtilizable()) {
                        informacionPistaPartida.GetConceptos().add(respuesta.getConceptoEquivalente());
                        actualizarInfoPartida(false);
                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    } else
                        Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoBonoNoUtilizable), getString(R.string.textoNoUtilizable));
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoBonoUsado), getString(R.string.textoNoUtilizable));
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Checks whether a promotion code can be used for the court and times. If it can, the code
     * kept from doInBackground goes to the task that applies it.
     */
    private class CargarConsultarCodigoPromocionDisponible extends SimpleAsyncTask<String, Void, Boolean> {
        private int error = Excepcion.ERROR_DESCONOCIDO;
        private String codigo = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                codigo = params[0];
                return ServicioPartidas.ConsultarCodigoPromocionDisponible(params[0], informacionPistaPartida.GetIdRecurso(),
                        0, informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                if (respuesta) {
                    progressDialog.show();
                    new CargarObtenerInformacionAplicacionCodigoPromocion().execute(new String[]{codigo});
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoNoSePuedeUsarCodigo), "");
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Same flow as applying a bono, for a promotion code, with the same check that it is not
     * already among the concepts.
     */
    private class CargarObtenerInformacionAplicacionCodigoPromocion extends SimpleAsyncTask<String, Void, RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida doInBackground(String... params) {
            double importereserverecursolibre = 0;
            double importereserveluzrecursolibre = 0;
            try {
                for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); ++i) {
                    ConceptoPago cp = informacionPistaPartida.GetConceptos().get(i);
                    if (cp.getTipo().equalsIgnoreCase("reserva"))
                        importereserverecursolibre = cp.getImporte();
                    else if (cp.getTipo().equalsIgnoreCase("luz"))
                        importereserveluzrecursolibre = cp.getImporte();
                }
                return ServicioPartidas.ObtenerInformacionAplicacionCodigoPromocion(params[0], informacionPistaPartida.GetIdRecurso(),
                        0, informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), importereserverecursolibre, importereserveluzrecursolibre, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                if (!verificarQueElBonoYaSeHaUsado(respuesta.getProducto_Id())) {
                    if (respuesta.isUtilizable()) {
                        informacionPistaPartida.GetConceptos().add(respuesta.getConceptoEquivalente());
                        actualizarInfoPartida(false);
                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    } else
                        Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoCodigoNoUsable), getString(R.string.textoNoUtilizable));
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoCodigoUsado), getString(R.string.textoNoUtilizable));
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Leaves the waiting list with the match id plus centre, court, sport, times and date. Success
     * flips the card flag, so the share menu next offers joining again. A false reply shows the
     * unknown-error message, because error keeps its initial value.
     */
    private class CargarDesapuntarseAListaDeEsperaDePartida extends SimpleAsyncTask<Integer, Void, Boolean> {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                int idlistaesperaoidjugador = params[0];
                return ServicioPartidas.DesapuntarseAListaDeEsperaDePartida(idlistaesperaoidjugador, informacionPistaPartida.GetIdCentro(),
                        informacionPistaPartida.GetIdRecurso(), informacionPistaPartida.GetIdDeporte(),
                        informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin(),
                        informacionPistaPartida.StrGetFecha(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                if (respuesta) {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.EventosTextoDesapuntadoCorrectamente), "");
                    informacionPistaPartida.SetEstaApuntadoALaListaDeEspera(false);
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Pairs a payment method string with a bono id, both set once at construction.
     */
    private class FormaPagoConBono {
        private String formaPago;
        private int idBono;

        FormaPagoConBono(String strformaPago, int nid_bono) {
            this.formaPago = strformaPago;
            this.idBono = nid_bono;
        }

        int getIdBono() {
            return this.idBono;
        }

        String getFormaPago() {
            return this.formaPago;
        }
    }

    /**
     * Joins the waiting list with the match id and the court, sport, times and date. Success sets
     * the card flag, so the share menu next offers leaving.
     */
    private class CargarApuntarseAListaDeEspera extends SimpleAsyncTask<Integer, Void, Boolean>
    {
        private int error;

        public CargarApuntarseAListaDeEspera()
        {
            super();
            // The unknown error is used for the message when the service returns false without throwing,
            // since only the catch block replaces it.
            error = Excepcion.ERROR_DESCONOCIDO;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                return ServicioPartidas.ApuntarseAListaDeEspera(params[0], informacionPistaPartida.GetIdCentro(),informacionPistaPartida.GetIdRecurso(),
                        informacionPistaPartida.GetIdDeporte(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), informacionPistaPartida.StrGetFecha(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion excepcion) {
                error = excepcion.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            progressDialog.dismiss();
            if (resultado!=null)
            {
                if (resultado )
                {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoApuntadoListaEsperaCorrectamente), "");
                    informacionPistaPartida.SetEstaApuntadoALaListaDeEspera(true);
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this,getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Searches users outside the circle with the given text, and an empty text is also sent. It
     * then shows whichever tab is active. A failed search keeps the previous list.
     */
    private class CargarObtenerListadoUsuariosParaRetar2Paginado extends SimpleAsyncTask<String, Void, List<RegistroListadoAmigo>> {
        @Override
        protected List<RegistroListadoAmigo> doInBackground(String... params) {
            try {
                return ServicioPartidas.ObtenerListadoUsuariosParaRetar2Paginado(informacionPistaPartida.GetIdDeporte(), false, 0, 300, params[0], ActividadPartidasInfoCentro.this);
            } catch (Excepcion excepcion) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoAmigo> result) {
            progressDialog.dismiss();
            if (result != null) {
                listadoNoCirculoRetar = result;
            }
            if (!hasBuscadoEnNoAmigos) {
                cargarDatosListadosRetar(listadoCirculoRetar, false);
            } else {
                cargarDatosListadosRetar(listadoNoCirculoRetar, false);
            }
        }
    }

        //region Carga de productos extra de la partida
        private class CargarListadoProductos extends SimpleAsyncTask<Void, Void, List<CargoExtraReserva>>
        {
            private int error;

            public CargarListadoProductos()
            {
                super();
                error = Excepcion.ERROR_DESCONOCIDO;
            }

            @Override
            protected List<CargoExtraReserva> doInBackground(Void... p) {
                try {
                    return ServicioPartidas.ObtenerCargosExtraPartidas (informacionPistaPartida.GetId(), informacionPistaPartida.GetIdRecurso(),
                            informacionPistaPartida.StrGetFecha(),informacionPistaPartida.StrGetHoraInicio(),informacionPistaPartida.StrGetHoraFin(),"todos", "", ActividadPartidasInfoCentro.this);
                }
                catch (Excepcion excepcion) {
                    error=excepcion.getError();
                    return null;
                }
            }

            /**
             * With products, opens the products page, 10. It splits them by the featured flag,
             * selects the compulsory ones whose maximum quantity is above 0 and lists them in a
             * notice, then appends the "-100" row. An empty list goes straight to the payment
             * page, and a failure only shows an alert.
             */
            @Override
            protected void onPostExecute(List<CargoExtraReserva> result) {
                progressDialog.dismiss();

                //Si tiene productos (devuelve algo)...
                if ((result!=null)&&(!result.isEmpty()))
                {
                    viewFlipper.setDisplayedChild(10);
                    rellenarTextoBotonContinuarPantallaProductos();

                    String productosAnyadidosAutomaticamente="";
                    boolean hayProductosAnyadidosAutomaticamente=false;

                    //...se separan los productos destacados del resto
                    for (int i = 0; i < result.size(); i++)
                    {
                        CargoExtraReserva producto = result.get(i);
                        if (producto.isDestacado())
                        {
                            listaProductosDestacados.add(producto);
                        }
                        else
                        {
                            listaProductosNoDestacados.add(producto);
                        }

                        // Each compulsory product starts with one use, is marked compulsory and is
                        // merged through addConceptoPago.
                        if ((producto.isObligatorio())&&(producto.getCantidadMaxima()>0))
                        {
                            productosAnyadidosAutomaticamente=String.format("%s\n%s (%s)\n",productosAnyadidosAutomaticamente,producto.getDescripcion(),
                                    Utils.FormatearPrecioInternalizacion(producto.getImporte()));

                            ConceptoPago concepto = new ConceptoPago(producto.getTipo(), producto.getIdProducto(),
                                    producto.getDescripcionAmpliada(),producto.getDescripcion(),producto.getImporte(),true,false,1,false);
                            concepto.setPrecioIndependienteCantidad(producto.isPrecioIndependienteCantidad());
                            concepto.SetIdImagen(producto.getId_Fotografia());
                            concepto.setObligatorio(true);

                            addConceptoPago(listaProductosSeleccionados,concepto);
                            rellenarTextoBotonContinuarPantallaProductos();

                            hayProductosAnyadidosAutomaticamente=true;
                        }
                    }

                    //Se añade el boton de añadir otros productos
                    //Su texto depende de si hay productos destacados
                    String txtTitulo;
                    String txtDescripcion;
                    if (!listaProductosDestacados.isEmpty())
                    {
                        txtTitulo = getString(R.string.reservasOtrosProductos);
                    }
                    else
                    {
                        txtTitulo = getString(R.string.textoProductos);
                    }

                    if (!listaProductosDestacados.isEmpty())
                    {
                        txtDescripcion = getString(R.string.reservasTextoAnyadirOtrosProductos);
                    }
                    else
                    {
                        txtDescripcion = getString(R.string.reservasTextoAnyadirProductos);
                    }

                    // The title and text of the trailing row depend on whether any featured
                    // products exist.
                    listaProductosDestacados.add(new CargoExtraReserva(0,txtTitulo,"-100",0,0,0.0,false,
                            false,"",false,txtDescripcion,0.0,0.0,false, false));

                    //Se muestra el listado de destacados
                    final ListView listViewProductos = (ListView) findViewById(R.id.reservas_listViewOpciones);
                    ListadoProductosNuevo adapter = new ListadoProductosNuevo(ActividadPartidasInfoCentro.this, listaProductosDestacados);
                    listViewProductos.setAdapter(adapter);


                    listViewProductos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapter, View v, int position,
                                                long id) {
                            CargoExtraReserva producto = listaProductosDestacados.get(position);

                            //El elemento "-100" es el boton de añadir otros productos
                            if (producto.getIdProducto().equalsIgnoreCase("-100"))
                            {
                                // The other products open in a dialog that also receives the
                                // current selection.
                                if (!listaProductosNoDestacados.isEmpty()) {
                                    new AlertaConceptos(null, informacionPistaPartida, informacionPistaPartida.GetNumeroPlazasDisponibles(), ActividadPartidasInfoCentro.this, listaProductosNoDestacados, new OnConceptoSeleccionado() {
                                        @Override
                                        public void onConceptoSeleccionado_Click(CargoExtraReserva conceptoSeleccionado) {
                                            ConceptoPago concepto = new ConceptoPago(conceptoSeleccionado.getTipo(), conceptoSeleccionado.getIdProducto(),
                                                    conceptoSeleccionado.getDescripcionAmpliada(),conceptoSeleccionado.getDescripcion(),conceptoSeleccionado.getImporte(),true,false,conceptoSeleccionado.getUsosUtilizados(),false);
                                            concepto.setPrecioIndependienteCantidad(conceptoSeleccionado.isPrecioIndependienteCantidad());
                                            concepto.SetIdImagen(conceptoSeleccionado.getId_Fotografia());

                                            addConceptoPago(listaProductosSeleccionados,concepto);
                                            rellenarTextoBotonContinuarPantallaProductos();

                                            Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.reservasTextoProductoAnyadido),"");
                                        }
                                    }, listaProductosSeleccionados);
                                } else {
                                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.reservasTextoNoHayProductos), "");
                                }
                            }
                            else
                            {
                                new AlertaConceptos(null, informacionPistaPartida, informacionPistaPartida.GetNumeroPlazasDisponibles(), ActividadPartidasInfoCentro.this,producto.clone(), new OnConceptoSeleccionado() {
                                    @Override
                                    public void onConceptoSeleccionado_Click(CargoExtraReserva conceptoSeleccionado) {
                                        ConceptoPago concepto = new ConceptoPago(conceptoSeleccionado.getTipo(), conceptoSeleccionado.getIdProducto(),
                                                conceptoSeleccionado.getDescripcionAmpliada(),conceptoSeleccionado.getDescripcion(),conceptoSeleccionado.getImporte(),true,false,conceptoSeleccionado.getUsosUtilizados(),false);
                                        concepto.setPrecioIndependienteCantidad(conceptoSeleccionado.isPrecioIndependienteCantidad());
                                        concepto.SetIdImagen(conceptoSeleccionado.getId_Fotografia());

                                        addConceptoPago(listaProductosSeleccionados,concepto);
                                        rellenarTextoBotonContinuarPantallaProductos();

                                        Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.reservasTextoProductoAnyadido),"");
                                    }
                                }, listaProductosSeleccionados);
                            }
                        }
                    });

                    //Si hay algun producto obligatorio anyadido automaticamente, se avisa al usuario
                    if (hayProductosAnyadidosAutomaticamente)
                    {
                        AlertDialog.Builder alert_confirm = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);

                        alert_confirm.setTitle(getString(R.string.textoProductosAnyadidosAutimaticamente));
                        alert_confirm.setMessage(productosAnyadidosAutomaticamente);

                        alert_confirm.setNegativeButton(R.string.registroBotonAtras, null);

                        alert_confirm.setPositiveButton(R.string.partidaVer, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                buttonVerProductosAnyadidos_Click(null);
                            }
                        });
                        alert_confirm.create().show();
                    }
                }
                else if (result==null)
                {
                    Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }
                else //Si no tiene productos se actualiza la informacion de la partida
                {
                    actualizarInfoPartida(true);
                }
            }
        }
        //endregion

    private class AnularParticipacionEnPartida extends SimpleAsyncTask<Integer, Void, Boolean>
    {
        private int error;

        public AnularParticipacionEnPartida()
        {
            super();
            error = Excepcion.ERROR_DESCONOCIDO;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                return ServicioPartidas.AnularParticipacionEnPartida(informacionPistaPartida.GetId(), params[0], ActividadPartidasInfoCentro.this);
            } catch (Excepcion excepcion) {
                error = excepcion.getError();
                return null;
            }
        }

        /**
         * On success the caller gets RESULT_OK and the refresh flags are raised. The player count
         * uses the card loaded before the cancellation. With 2+2 slots and 1 free, 4 − 1 = 3 > 1
         * reloads the match; with 3 free, 1 closes the screen.
         */
        @Override
        protected void onPostExecute(Boolean resultado) {
            progressDialog.dismiss();
            if (resultado!=null)
            {
                if (resultado)
                {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoParticipacionAnuladaCorrectamente), "");

                    //Se devuelve el resultado OK
                    Intent intentResultado = new Intent();
                    intentResultado.putExtra("actualizar", false);
                    setResult(Activity.RESULT_OK, intentResultado);

                    DatosSesionEstadosParaActualizar.setActualizarInfoPartida(true);
                    DatosSesionEstadosParaActualizar.setActualizarListadoPartidas(true);

                    //Si quedan al menos 2 jugadores se vuelve a mostrar la partida; si no, se cierra la pantalla
                    if (informacionPistaPartida.GetJugadoresEquipoA().length + informacionPistaPartida.GetJugadoresEquipoB().length - informacionPistaPartida.GetNumeroPlazasDisponibles() > 1)
                    {
                        RegistroListadoPartida partida=new RegistroListadoPartida(0,informacionPistaPartida.GetId(),0,"",0,
                                0,"",false, null,null,
                                null,"01/01/1970","00:00","00:00",
                                false,"","",4,false,0,"",
                                "",0,null,false,"");

                        View v = new View(getApplicationContext());
                        v.setTag(partida);
                        buttonVerPartida_Click(v);
                    }
                    else {
                        customFinishMenuInferior();
                    }
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoErrorNoSePuedeAnularParticipacion), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this,getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

	/**
	 * Tarea de carga de los niveles a mostrar en los selectores de niveles por defecto para el
	 * listado de partidas.
	 */
	private class CargarNiveles extends SimpleAsyncTask<Void, Void, List<RegistroListadoNivel>>{
		
		/**
		 * Código de error
		 */
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
		/**
		 * Loads the club's level list for the sport. On failure it returns null, which the error
		 * branch below handles.
		 */
		@Override
		protected List<RegistroListadoNivel> doInBackground(Void... arg){
			List<RegistroListadoNivel> ret = null;
			
			try{
				// Obtenemos el listado de niveles válidos para el deporte de la pista
				ret = ServicioClub.ObtenerListadoNiveles(informacionPistaPartida.GetIdDeporte(), ActividadPartidasInfoCentro.this);	
			}catch(Excepcion e){
				// Cogemos el código de error para informar en post
				error = e.getError();
			}
			
			return ret;
		}
		
		/**
		 * Fills the spinners the same way as CargarNivelesPosiblesAperturaPartida, but a level
		 * missing from the list is not added. The card keeps its own level name as id or value,
		 * and the spinner keeps its default selection.
		 */
		@Override
		protected void onPostExecute(List<RegistroListadoNivel> resultado){	
			// No ha habido fallos
			if(resultado != null){
				// Guardamos los niveles disponibles
				nivelesDisponibleActuales = resultado;
				
				// Asignamos los controles que necesitamos
				Spinner spinnerNivelDesde = (Spinner)findViewById(R.id.partidas_spinnerNivelDesde);
				Spinner spinnerNivelHasta = (Spinner)findViewById(R.id.partidas_spinnerNivelHasta);
				Spinner spinnerSexo = (Spinner)findViewById(R.id.partidas_spinnerSexo);
				// Y asignamos a los spinner creados el evento de cambio de selección
				spinnerNivelDesde.setOnItemSelectedListener(new nivelesDsdOnItemSelectedListener());
				spinnerNivelHasta.setOnItemSelectedListener(new nivelesHstOnItemSelectedListener());
						
				// Y le ponemos la fuente adecuada
				ArrayAdapter<RegistroListadoNivel> adaptadorNiveles = new ArrayAdapter<RegistroListadoNivel>(ActividadPartidasInfoCentro.this, R.layout.textview, resultado);
				adaptadorNiveles.setDropDownViewResource(R.layout.textview);
				
				// Y el de sexo
				String [] listaSexos = new String[3];
				
				listaSexos[0] = Utils.ObtenerSexoTraducido("mixto", getApplicationContext());
				listaSexos[1] = Utils.ObtenerSexoTraducido("femenino", getApplicationContext());
				listaSexos[2] = Utils.ObtenerSexoTraducido("masculino", getApplicationContext());
				
				ArrayAdapter<String> adaptadorSexo = new ArrayAdapter<String>(ActividadPartidasInfoCentro.this,R.layout.textview,listaSexos);
				adaptadorSexo.setDropDownViewResource(R.layout.textview);
				
				// Y definimos los adaptadores correspondientes
				spinnerNivelDesde.setAdapter(adaptadorNiveles);
				spinnerNivelHasta.setAdapter(adaptadorNiveles);
				spinnerSexo.setAdapter(adaptadorSexo);
				
				// Necesitamos el id y el valor del nivel que el jugador tenía configurado para seleccionarlo
				// en el desplegable correspondiente
				
				String valorDesde = informacionPistaPartida.GetNivelDesde();
				String valorHasta = informacionPistaPartida.GetNivelHasta();

				boolean encontrado = false;
				int posNivelMin = -1;
				for (int k = 0; !encontrado && k < resultado.size(); k++) {
					if (valorDesde.equals(resultado.get(k).GetNivel())) {
						encontrado = true;
						posNivelMin = k;
					}
				}
								
				// Intentamos obtener ahora las posiciones de los niveles seleccionados
				
				// Recorremos el listado de niveles de la pista
				int posNivelMax = -1;
				encontrado = false;
				int num = 0;
				while(!encontrado && num < resultado.size()){
					// Ese es el nivel del jugador
					if(valorHasta.equals(resultado.get(num).GetNivel())){
						encontrado = true;
						posNivelMax = num;
					}
					
					num++;
				}
				
				// Cargamos la posición del nivel mínimo
				if(posNivelMin > -1){
					spinnerNivelDesde.setSelection(posNivelMin);
					informacionPistaPartida.SetIdOValorNivelMinimo(resultado.get(posNivelMin).GetIdOValor());
				}else{ // Ese nivel ya no está disponible asi que nos valemos del nivel configurado
					informacionPistaPartida.SetIdOValorNivelMinimo(informacionPistaPartida.GetNivelDesde());
				}
				
				// Cargamos la posición del nivel máximo
				if(posNivelMax > -1){
					spinnerNivelHasta.setSelection(posNivelMax);
					informacionPistaPartida.SetIdOValorNivelMaximo(resultado.get(posNivelMax).GetIdOValor());
				}else{ // Ese nivel ya no está disponible asi que nos valemos del nivel configurado
					informacionPistaPartida.SetIdOValorNivelMaximo(informacionPistaPartida.GetNivelHasta());
				}
				
				int sexo = -1;
				for(int j = 0; sexo == -1 && j < 3; j++){
					if(Utils.ObtenerSexoTraducido(informacionPistaPartida.GetSexo(), getApplicationContext()).equals(listaSexos[j])){
						sexo = j;
					}
				}
				
				if(sexo != -1){
					spinnerSexo.setSelection(sexo);
				}
				
				// Mostramos la primera página del VF
				viewFlipper.setDisplayedChild(0);
			}else{
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
		}
	}
}
