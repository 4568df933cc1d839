package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.partidas.AmbitoPartida;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.JugadorPartida;
import es.caldevo.matchpoint.utils.Utils;
import java.util.List;

public class ActividadPartidasInfoCentro extends Actividad {

    private boolean cargarPeticionesIngresoAutomaticamente = false;
    private int idJugadorSolicitante = 0;
    private FichaInformacionPistaPartida informacionPistaPartida;
    private boolean primeraCarga = false;
    private boolean primeraCargaCheckBoxRatingExterno = false;
    private boolean recargarInfoPartida = false;
    private boolean seleccionarPosiciones;

    private AmbitoPartida ambitoPartida = new AmbitoPartida();

    /**
     * Rebuilds the whole match-detail screen from the returned info and may run again on reloads,
     * so every view it touches is reset or rebuilt. The edit-permission checks, the access-request
     * list and the external-rating warning read the field informacionPistaPartida rather than the
     * parameter, so that field must be non-null before this runs.
     */
    private void cargarInfoPartidaDevuelta(FichaInformacionPistaPartida pInformacionPistaPartida) {

        // ambitoPartida is filled from the server values before the widgets are touched. Later
        // checkbox changes by the user are not copied into it here.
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

        final View menuHorizontal = (View) findViewById(R.id.partidas_includeMenuHorizontal);

        LinearLayout linearLayoutInformacionPartidaParteArriba = findViewById(R.id.partidas_frameLayoutInfoPartidaParteArriba);
        LinearLayout frameLayoutInfoPartidaParteArriba = findViewById(R.id.partidas_viewInfoPartidaParteArriba);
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

            // The external-rating box is checked only on the first load. Later reloads keep
            // whatever the user set.
            if (!primeraCargaCheckBoxRatingExterno) {
                checkBoxRatingExterno.setChecked(true);
                primeraCargaCheckBoxRatingExterno = true;
            }

            // When an external rating account is mandatory, the box stays in its checked state but
            // cannot be changed.
            if (!pInformacionPistaPartida.isObligatorioDisponerCuentaEnRatingParaParticiparEnPartidas()) {
                checkBoxRatingExterno.setEnabled(true);
                textviewRatingExterno.setAlpha(1f);
            } else {
                checkBoxRatingExterno.setEnabled(false);
                textviewRatingExterno.setAlpha(0.3f);
            }

        } else {
            // The box is forced off when no external rating system is connected, so the warning
            // check at the end of this method cannot fire.
            checkBoxRatingExterno.setChecked(false);
            linearLayoutGrupoOpciones.setVisibility(View.VISIBLE);
            linearLayoutOpcionRatingExterno.setVisibility(View.GONE);
        }

        // The level/gender error card appears only when no requesting player id is set. Tapping it
        // flags recargarInfoPartida and opens the profile with the extra "rating" set to true.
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

        // The total row is shown only for two or more concepts. With zero or one concept it is
        // hidden and the box uses the single-element background.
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

        // A name made only of spaces counts as empty after trim. On multi-centre sessions with a
        // centre name, the two lines show centre and resource. Otherwise they show resource and
        // court type.
        if (!pInformacionPistaPartida.StrGetNombreCentro().trim().isEmpty() && DatosSesion.GetMultiCentro()) {
            recursoTexto.setText(pInformacionPistaPartida.StrGetNombreCentro());                        //Nombre    Centro
            tipoPistaTexto.setText(pInformacionPistaPartida.GetRecurso());                              //Recurso
        }else {
            recursoTexto.setText(pInformacionPistaPartida.GetRecurso());
            tipoPistaTexto.setText(pInformacionPistaPartida.GetTipoPista());
        }

        // A non-zero idJugadorSolicitante dims the top section to 0.3 and shows the overlay view
        // on top of it.
        if (idJugadorSolicitante != 0) {
            frameLayoutInfoPartidaParteArriba.setVisibility(View.VISIBLE);
            linearLayoutInformacionPartidaParteArriba.setAlpha(0.3f);
        } else {
            linearLayoutInformacionPartidaParteArriba.setAlpha(1.0f);
            frameLayoutInfoPartidaParteArriba.setVisibility(View.GONE);
        }

        // The anonymous listeners below capture these local references.
        final CheckBox finalCheckBoxSoloParaAmigos = checkBoxSoloParaAmigos;
        final CheckBox finalCheckBoxPrivado = checkBoxPrivado;

        // "Privada" and "solo amigos" exclude each other
        checkBoxPrivado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mostrarOcultarBotonActualizarAmbitoPartida();
                // Unchecking the other box fires its listener as well, but that listener only
                // reacts to true, so the two boxes cannot bounce back and forth.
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

        // An id of 0 hides the horizontal menu.
        if (pInformacionPistaPartida.GetId() == 0) {
            menuHorizontal.setVisibility(View.GONE);
        } else {
            menuHorizontal.setVisibility(View.VISIBLE);

        }

        // Each editable control needs its own permission and also
        // GetPermiteModificarNivelesPartida on the field. Disabled controls are dimmed to 0.3
        // alpha.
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

        // Produces "day | start-end", with both hours passed through the regional time formatter.
        horarioTexto.setText(String.format("%s | %s-%s", Utils.StringFechaSoloDia(pInformacionPistaPartida.StrGetFecha()), Utils.StringHoraNormalARegional(pInformacionPistaPartida.StrGetHoraInicio()), Utils.StringHoraNormalARegional(pInformacionPistaPartida.StrGetHoraFin())));

        // The checkbox listeners above are already attached, so these programmatic setChecked
        // calls fire them too. If the server sends soloAmigos=true and privada=true, soloAmigos is
        // checked first, then checking privado unchecks it, leaving only privado checked.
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

        // The ranking box is reset to the server default on every load, overriding any unsaved
        // change, and fires its listener.
        if (pInformacionPistaPartida.GetMarcadaPorDefectoParaRanking()) {
            checkBoxParaRanking.setChecked(true);
        } else {
            checkBoxParaRanking.setChecked(false);
        }

        // Runs asynchronously, so the level spinners' options may arrive after this method
        // returns.
        new CargarNivelesPosiblesAperturaPartida().execute();

        JugadorPartida[] jugadoresEquipoA;
        JugadorPartida[] jugadoresEquipoB;
        LayoutInflater layoutInflater = getLayoutInflater();

        jugadoresEquipoA = pInformacionPistaPartida.GetJugadoresEquipoA();
        LinearLayout linearLayoutJugadoresEquipoA = (LinearLayout) findViewById(R.id.partidas_info_linearLayoutJugadoresEquipoA);

        // Clearing first keeps reloads from stacking duplicate player rows.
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

            // Inflated with no parent, so layout attributes on the row's root element are not
            // applied.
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

            // The player is stored on the substitute button so its click handler can tell which
            // player the button belongs to.
            buttonSustituir.setTag(jugador);

            linearLayoutJugadoresEquipoA.addView(convertViewSliderJugador);

            // The "a" marks team A. The team B loop passes "b".
            CargarDatosJugador(jugador, imageViewJugador, nombreJugadorTextView, nivelJugadorTextView, linearLayoutJugador, buttonApuntarme, buttonAnular, imageViewCancelarApuntar, relativeLayoutNiveles, "a", imageViewIconoMas, relativeLayoutPosicion, textViewPosicion);

            // When a requesting player id is set, sign-up and cancel actions are hidden on every
            // row. Non-matching rows are dimmed and their substitute button keeps its space as
            // INVISIBLE. Only the matching row gets a border and a visible substitute button.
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

        // Mirrors the team A loop and must stay in step with it.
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

        // Only positive image ids are downloaded. Zero or negative ids fall back to the bundled
        // court image.
        if (pInformacionPistaPartida.GetIdImagen() > 0) {
            Utils.DescargarImagen(imagenPista, pInformacionPistaPartida.GetIdImagen(), getApplicationContext());
        } else {
            imagenPista.setImageResource(R.drawable.image_pista);
        }

        // Starts on the first child. A chat notification below may switch it to child 5.
        viewFlipper.setDisplayedChild(0);

        String tipoNotificacion = "";
        // Must run after both team loops, because jugadorEnPartida is only set inside them. If a
        // requesting player id is set and no row in either team has that id, the screen is closed
        // and a warning is shown.
        if (!jugadorEnPartida && idJugadorSolicitante != 0) {
            customFinishMenuInferior();
            Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoJugadorYANoEstaEnPArtida), "");
        }

        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();

            if (intent.hasExtra("messagetype")) {
                tipoNotificacion = intent.getStringExtra("messagetype");
            }

            // Only chat notifications for a match open the message view, using the match id sent
            // in "messagecontent" with a default of 0.
            if (tipoNotificacion.equals("notificacionchatpartida")) {

                if (intent.hasExtra("messagecontent")) {

                    int miPartida = intent.getIntExtra("messagecontent", 0);
                    viewFlipper.setDisplayedChild(5);
                    progressDialog.show();

                    seleccionarMenuItem(1, R.id.partidas_linearLayoutMenuPartidasInfoCenro);

                    String readContent = readFromFile();

                    if (!readContent.isEmpty()) {
                        List<RegistroListadoMensajesGrupoColaborativo> registroMensajesCargados = obtenerMensajesFromFile();
                        // The last cached message id is sent, so only newer messages are
                        // requested. With an empty file, 0 is sent instead. When the file is not
                        // empty, the parsed list is assumed to hold at least one entry, since
                        // get(size - 1) on an empty list throws.
                        new CargarListadoMensajesNuevos().execute(miPartida, registroMensajesCargados.get(registroMensajesCargados.size() - 1).getIdMensaje());
                    } else {
                        new CargarListadoMensajesNuevos().execute(miPartida, 0);
                    }
                }

                // The notification extras are removed from the activity's own intent, so a later
                // reload through this method does not reopen the chat.
                getIntent().removeExtra("mensaje");
                getIntent().removeExtra("messagecontent");
                getIntent().removeExtra("messagetype");
            }
        }

        if (seleccionarPosiciones) {
            // The flag is cleared before the call so the automatic position selection happens once
            // and not on every reload. The click handler is passed a null view.
            seleccionarPosiciones = false;
            buttonApuntarse_Click(null);
        }

        // This must stay after every setChecked call in this method. Those calls fire
        // mostrarOcultarBotonActualizarAmbitoPartida, and hiding the update button last makes the
        // screen always open with it hidden.
        findViewById(R.id.partidas_linearLayout_fondo_botonActualizar).setVisibility(View.GONE);

        // Access requests are handled only when no requesting player id is set. The automatic load
        // consumes its flag so it runs once. Otherwise the user is asked first, and only when
        // requests exist.
        if (idJugadorSolicitante == 0) {
            if (cargarPeticionesIngresoAutomaticamente && informacionPistaPartida.getMostrarListaSolicitudesAcceso()) {
                cargarPeticionesIngresoAutomaticamente = false;
                progressDialog.show();
                new CargarObtenerSolicitudesIngresoPartida().execute();
            } else {
                if (pInformacionPistaPartida.getHaySolicitudesAcceso()) {
                    AlertDialog.Builder mensajeConfirmacion = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    mensajeConfirmacion.setTitle(getString(R.string.partidaPeticionesAccesoDisponibles));
                    mensajeConfirmacion.setPositiveButton(getString(R.string.partidaVer), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int test) {
                            progressDialog.show();
                            new CargarObtenerSolicitudesIngresoPartida().execute();
                        }
                    });

                    // The negative button does nothing beyond closing the dialog.
                    mensajeConfirmacion.setNegativeButton(getString(R.string.circuloBotonCancelar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    mensajeConfirmacion.create().show();
                }
            }
        }

        if (!informacionPistaPartida.isUsuarioDisponePerfilSistemaExternoRating() && checkBoxRatingExterno.isChecked() && !primeraCarga && idJugadorSolicitante == 0) {
            primeraCarga = true;
            AlertDialog.Builder mensajeConfirmacion = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);

            mensajeConfirmacion.setTitle(getString(R.string.partidasNoPuedesapuntarte));
            mensajeConfirmacion.setMessage(String.format("%s %s", getString(R.string.perfilTextEsNecesarioTenerPerfilConectado), Utils.obtenerNombreRatingExterno(informacionPistaPartida.getSistemaExternoRating(), this, false)));
            mensajeConfirmacion.setPositiveButton(getString(R.string.perfilIrAPerfilYConectar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int test) {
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
}
