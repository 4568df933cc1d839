package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.AlertaCodigosPromocion;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaPerfilPlay.AlertaPerfilPlay;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.AlertasCentro.OnBotonOkSeleccionadoAlerta;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroPartidaHome;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.partidas.AmbitoPartida;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.ResultadoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class ActividadPartidasInfoCentro extends Actividad {

    final static int DATE_PICKER_ID = 1111;

    private int idCuadro = 0;
    private int idModalidad = 0;
    private int idJugadorSolicitante;
    private String posicionSeleccionada = "";
    private boolean seleccionarPosiciones;

    private String equipoSeleccionado = "ns";
    private AlertaSearch alertBuscarSeccionComponentesReserva;
    private boolean noHayroductosDevueltos;
    private boolean primeraCargaCheckBoxRatingExterno;
    private boolean estadoCheckBoxPoliticaContratacion;
    private List<RegistroListadoAmigo> listadoNoCirculoRetar = new ArrayList<RegistroListadoAmigo>();
    private List<RegistroListadoAmigo> listadoCirculoRetar = new ArrayList<RegistroListadoAmigo>();
    private List<Integer> arrayIdsAmigosRetar = new ArrayList<Integer>();
    private List<RegistroListadoAmigo> arrayAmigosRetar = new ArrayList<RegistroListadoAmigo>();
    private boolean hasBuscadoEnNoAmigos = false;
    private boolean cargarPeticionesIngresoAutomaticamente;
    private boolean recargarInfoPartida;
    private AlertaPerfilPlay alertaPerfilPlay;

    private AlertaCodigosPromocion alertaCodigosPromocion;

    private double saldoInicial;
    private FichaInformacionPistaPartida informacionPistaPartida;
    ArrayList<ResultadoPartida> arrayResultados = new ArrayList<ResultadoPartida>();
    private AlertaOpcionesPago alertaOpcionesPago;
    private List<CargoExtraReserva> listaProductosDestacados = new ArrayList<CargoExtraReserva>();
    private List<CargoExtraReserva> listaProductosNoDestacados = new ArrayList<CargoExtraReserva>();
    private List<ConceptoPago> listaProductosSeleccionados = new ArrayList<ConceptoPago>();
    private List<ConceptoPago> conceptosIniciales = new ArrayList<ConceptoPago>();
    private boolean primeraCarga;
    private AmbitoPartida ambitoPartida = new AmbitoPartida();
    private List<RegistroListadoNivel> nivelesDisponibleActuales;
    List<RegistroListadoPosicion> posicionesActuales;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read the extras of a notification that reopens
        // this activity, instead of the ones it was first started with.
        this.setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Everything below needs a selected client code; without one the screen shows the
        // authentication alert and closes instead.
        if (!DatosSesion.GetCodClienteSeleccionado().isEmpty()) {
            if (getIntent().getExtras() != null) {

                Intent intent = getIntent();
                // A missing messagetype becomes "", so none of the type comparisons below match
                // and only the refresh checks run.
                String ntype = (intent.hasExtra("messagetype")) ? intent.getStringExtra("messagetype") : "";

                // En el caso de la notificacion de una partida abierta, se les
                // envia a la informacion de la partida
                if (ntype.equals("partidaAbierta") || ntype.equals("playpartidaabierta")
                        || (ntype.equals("nuevasolicitudingresopartida"))) {

                    // Only the join-request notification raises this flag; the other two types
                    // open the match without it.
                    if (ntype.equals("nuevasolicitudingresopartida")) {
                        cargarPeticionesIngresoAutomaticamente = true;
                    }
                    int idPartida = 0;
                    try {
                        // In this path the match id arrives as a String extra and is parsed; a
                        // missing extra gives 0.
                        idPartida = (intent.hasExtra("idPartida")) ? Integer.parseInt(intent
                                .getStringExtra("idPartida")) : 0;
                    } catch (NumberFormatException nfe) {
                        customFinishMenuInferior();
                    }

                    // Only the id comes from the notification; every other field is a fixed
                    // default until the full match is loaded.
                    RegistroListadoPartida registroPartida = new RegistroListadoPartida(0, idPartida, 0, "", 0, 0, "",
                            false, null, null, null, "", "00:00", "00:00", false, "", "", 4, false, 0, "", "", 0, null,
                            false, "");

                    // A throwaway View carries the record in its tag so the normal "view match"
                    // click handler can be reused.
                    View view = new View(getApplicationContext());
                    view.setTag(registroPartida);
                    buttonVerPartida_Click(view);

                } else if (ntype.equals("notificacionchatpartida")) {

                    // Chat notifications are handled only once a match is loaded; otherwise the
                    // extras are kept and checked again on the next resume.
                    if (informacionPistaPartida != null) {
                        if (intent.hasExtra("messagecontent")) {

                            int idPartida = intent.getIntExtra("messagecontent", 0);

                            // New messages are fetched only while child 5 is showing; on any other
                            // child the notification text is shown as an alert instead.
                            if (viewFlipper.getDisplayedChild() == 5) {

                                viewFlipper.setDisplayedChild(5);

                                progressDialog.show();

                                seleccionarMenuItem(1, R.id.partidas_linearLayoutMenuPartidasInfoCenro);

                                // The last stored message is taken as the newest, e.g. if its id
                                // is 42, only messages after 42 are requested; 0 requests all.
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

                                String msg = (intent.hasExtra("mensaje")) ? intent.getStringExtra("mensaje") : "";

                                if (!msg.isEmpty()) {

                                    mostrarAlerta(msg);

                                }
                            }

                        }
                        // Clearing these extras stops the same chat notification from being
                        // handled again on the next onResume with this intent.
                        getIntent().removeExtra("mensaje");
                        getIntent().removeExtra("messagecontent");
                        getIntent().removeExtra("messagetype");
                    }

                }
            }

            // This refresh rebuilds the request from only the loaded match id and date.
            if (DatosSesionEstadosParaActualizar.getActualizarInfoPartida()) {
                if (informacionPistaPartida != null) {

						/* actualizar info partida */

                    RegistroListadoPartida registroPartida = new RegistroListadoPartida(informacionPistaPartida.GetId(),
                            0, 0, 0, 0, informacionPistaPartida.StrGetFecha(), "00:00", "00:00");
                    new CargarInformacionPistaPartida().execute(registroPartida);
                }
            }

            if (recargarInfoPartida) {
                if (informacionPistaPartida != null) {
                    // The flag is cleared before the reload starts, so each request triggers one
                    // reload.
                    recargarInfoPartida = false;
                    progressDialog.show();

                    // Unlike the refresh above, this reload passes centre, sport, resource and
                    // start and end times.
                    RegistroListadoPartida registroPartida = new RegistroListadoPartida(
                            informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(),
                            informacionPistaPartida.GetIdDeporte(), 0, informacionPistaPartida.GetIdRecurso(),
                            informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                            informacionPistaPartida.StrGetHoraFin());

                    new CargarInformacionPistaPartida().execute(registroPartida);
                }
            }

        } else {
            Utils.MostrarAlertaAviso(this, getString(Utils.ObtenerMensajeErrorPorCodigo(1002)),
                    getString(R.string.loginTextoAutentificacion));
            customFinishMenuInferior();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the layout is inflated so the views pick it up.
        setTheme(Config.GetTema());

        setContentView(R.layout.ventana_partidas_info_centro);

        // viewFlipper is assigned before super.onCreate, so it is already set while the base
        // class's onCreate runs.
        viewFlipper = (ViewFlipper) findViewById(R.id.partidas_viewFlipperContenido);

        super.onCreate(savedInstanceState);

        EditText editText = (EditText) findViewById(R.id.colaborativa_editTextMensajeAEnviar);
        editText.addTextChangedListener(new CustomTextWatcher());

        // Without a client code nothing is loaded here; onResume then shows the alert and closes
        // the screen.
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

            // Intents that carry a messagetype are left for onResume to handle.
            if (!emisor.hasExtra("messagetype")) {

                // Only the first matching extra in this chain is used.
                if (emisor.hasExtra("idPartida")) {

                    progressDialog.show();

                    // Here "idPartida" holds a serialized RegistroListadoPartida, not the String
                    // id used by notifications in onResume.
                    RegistroListadoPartida registroPartida = (RegistroListadoPartida) getIntent().getExtras()
                            .getSerializable("idPartida");

                    new CargarInformacionPistaPartida().execute(registroPartida);

                } else if (emisor.hasExtra("partidaNueva")) {

                    // getInt returns 0 when idCuadro is absent.
                    idCuadro = getIntent().getExtras().getInt("idCuadro");

                    progressDialog.show();
                    RegistroListadoPartida informacionBasicaReserva = (RegistroListadoPartida) getIntent().getExtras()
                            .getSerializable("partidaNueva");
                    new CargarInformacionPistaPartidaNueva().execute(informacionBasicaReserva);

                } else if (emisor.hasExtra("Partida")) {
                    if (emisor.hasExtra("idJugadorSolicitante")) {
                        Log.i("+++++++", "++++++++++++++++*****++++");
                        idJugadorSolicitante = getIntent().getExtras().getInt("idJugadorSolicitante");
                    }

                    progressDialog.show();
                    RegistroPartidaHome informacionBasicaReserva = (RegistroPartidaHome) getIntent().getExtras()
                            .getSerializable("Partida");

                    // The home-screen record is reduced to its match id and date; the other fields
                    // are loaded from the server.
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

    public void MenuItemClick(View itemView) {
        // The tag holds the menu position as text: 0 info, 1 collaboration, 2 comments.
        int position = Integer.parseInt(itemView.getTag().toString());

        // Tapping the item that is already selected does nothing.
        if (!itemView.isSelected()) {
            seleccionarMenuItem(position, R.id.partidas_linearLayoutMenuPartidasInfoCenro);

            switch (position) {
                case 0: // Informacion
                    viewFlipper.setDisplayedChild(0);
                    break;
                case 1: // Colaboracion

                    progressDialog.show();

                    // Both collaboration branches need informacionPistaPartida to be loaded
                    // already.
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
                    progressDialog.show();
                    new CargarObtenerObservacionesPartida().execute(informacionPistaPartida.GetId());
                    break;

                default:
                    break;
            }
        }
    }

    public void buttonEliminarConcepto_Click(View objetoQueLLamo) {
        // The tag is the concept's index in GetConceptos(), and the same index is removed below.
        int posicion = (Integer) objetoQueLLamo.getTag();

        ConceptoPago conceptoAEliminar = (ConceptoPago) informacionPistaPartida.GetConceptos().get(posicion);

        // When the concept with id "-1000" is removed while saldo is exactly 0.0, its importe goes
        // back into saldo. For example, an importe of 12.5 makes saldo 12.5.
        if ((conceptoAEliminar.getId().equalsIgnoreCase("-1000")))
            if (informacionPistaPartida.GetSaldo() == 0.0) {

                informacionPistaPartida.setSaldo(conceptoAEliminar.getImporte());

            }

        informacionPistaPartida.GetConceptos().remove(posicion);
        // The removal has to happen before the refresh and the check that follows, so both see the
        // shortened list.
        actualizarInfoPartida(false);

        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
    }

    public void buttonVerPartidaCreada_Click(View objetoQueLlamo) {

        // The tag must hold an Integer match id; unboxing a null tag throws.
        int idPartida = (int) objetoQueLlamo.getTag();

        // Unlike the notification path, this placeholder record carries the date "01/01/1970".
        RegistroListadoPartida registroPartida = new RegistroListadoPartida(0, idPartida, 0, "", 0, 0, "", false,
                null, null, null, "01/01/1970", "00:00", "00:00", false, "", "", 4, false, 0, "", "", 0, null, false,
                "");

        View view = new View(getApplicationContext());
        view.setTag(registroPartida);
        buttonVerPartida_Click(view);
    }

    public void irALasCondicionesDeContratacion_Click(View objetoQueLlamo) {
        // Any failure to open the URL is ignored silently, such as ActivityNotFoundException when
        // no app can view it.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(DatosSesion.GetLegalidad_URLPoliticaDeContratacion())));

        } catch (Exception e) {

        }
    }

    public void buttonPartidaShare_Click(View objetoQueLlamo) {
        AlertDialog.Builder alertDialog = Utils.ObtenerAlertDialogConTheme(this);
        alertDialog.setTitle(getString(R.string.partidasTextoOpciones));

        // The option list depends on the match's state, so the click handler below matches the
        // chosen label text, not its position.
        final List<String> arrayOpciones = new ArrayList<String>();

        // Both sharing options appear only for a match with a non-zero id.
        if (informacionPistaPartida.GetId() != 0)
            arrayOpciones.add(Utils.capitalize(getString(R.string.mensajesBotonCompartirPartida)));

        if (informacionPistaPartida.GetId() != 0)
            arrayOpciones.add(Utils.capitalize(getString(R.string.mensajesBotonReenviarPartida)));

        if (informacionPistaPartida.GetPuedeRetar())
            arrayOpciones.add(Utils.capitalize(getString(R.string.partidasBotonRetar)));

        // Only one waiting-list option appears, chosen by whether the user is already on the list.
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

        // Cancel is always added last and is the only label not passed through capitalize.
        arrayOpciones.add(getString(R.string.circuloBotonCancelar));

        CharSequence[] cs = arrayOpciones.toArray(new CharSequence[arrayOpciones.size()]);

        alertDialog.setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String itemSeleccionado = arrayOpciones.get(which);

                // The branches compare against the same capitalized strings used to build the
                // list. If two labels resolve to the same text, the first branch wins.
                if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.mensajesBotonCompartirPartida)))) {

                    AlertDialog.Builder alertDialog = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    alertDialog.setTitle(Utils.capitalize(getString(R.string.MensajestextoCompartirCon)));

                    alertDialog.setItems(new CharSequence[]{getString(R.string.partidaMisContactos),
                            getString(R.string.partidaOtrosContactos), getString(R.string.mensajesTextoGrupos),
                            getString(R.string.mensajesTextoChatsExistentes), getString(R.string.circuloBotonCancelar)
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each choice opens ActividadDifusion with the same match id and a
                            // different "tipo": contacto, peticionacceso, grupocolaborativo or
                            // chat.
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
                    progressDialog.show();
                    new CargarObtenerInformacionParaDifundirPartida().execute();
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasBotonRetar)))) {
                    buttonCargarCirculo(null);

                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasBotonDespuntarme)))) {
                    progressDialog.show();
                    new CargarDesapuntarseAListaDeEsperaDePartida()
                            .execute(informacionPistaPartida.GetId());
                } else if (itemSeleccionado.equals(Utils.capitalize(getString(R.string.partidasBotonListaEspera)))) {

                    // When the session asks for it, the user must confirm an alert before being
                    // added to the waiting list. Otherwise the request is sent at once.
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
                    progressDialog.show();
                    new CargarObtenerSolicitudesIngresoPartida().execute();

                }
            }
        });
        alertDialog.create().show();
    }

    // Enables the send button only while the message has non-blank text
    private class CustomTextWatcher implements TextWatcher {

        public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                  int arg3) {
            Button btn = (Button) findViewById(R.id.colaborativa_buttonEnviarMensaje);
            // Only spaces are stripped before the length check, so tabs or line breaks alone still
            // enable the button.
            if (cs.toString().replace(" ", "").length() > 0) {
                btn.setEnabled(true);
            } else {
                btn.setEnabled(false);
            }

        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        public void afterTextChanged(Editable textInput) {
        }
    }
}
