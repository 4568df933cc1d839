/*
 * Shows a sliding bottom panel where the user picks booking partners, either from their circle or
 * from a remote search of other players, and then reports the choice to a delegate. show() adds
 * the overlay, slides it up and starts loading the circle, and that load in turn starts the
 * empty-text search that fills the 'others' tab. Tapping a list row either removes an invitee at
 * once or first asks the server whether that player can join this court's date and time. The two
 * invitee lists stay parallel by index, and every add or remove redraws the slot strip and the
 * counter.
 */
package es.caldevo.matchpoint.library.AlertaUsuariosReseva;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import es.caldevo.matchpoint.Libreria.CircularSeekBar;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCirculo;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.ListadoAmigosRetar;
import es.caldevo.matchpoint.library.RespuestaObtenerListadoBusquedaAmigo;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.library.reservas.FichaInformacionPistaReserva;
import es.caldevo.matchpoint.library.reservas.InformacionSiUsuarioPuedeReservar;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet overlay for picking the other players of a booking. Copies of the caller's invitee
 * lists are edited, and the delegate gets the final choice. The booking's own user always fills
 * slot 0 and never goes in the lists.
 */
public class AlertaUsuariosReseva {
    /**
     * Called once by Continue with the edited lists and true, or by Close with the starting
     * snapshot and false; tapping the dim backdrop hides the panel without calling it.
     */
    private OnJugadoresSeleccionados delegado;
    private List<RegistroListadoPais> listadoPaises;
    Activity actividad;

    /**
     * Players from the user's circle; replaced by the circle load and shown by the first tab.
     */
    private List<RegistroListadoAmigo> listadoCirculo = new ArrayList<>();
    /**
     * Results of the last remote search, shown by the second tab.
     */
    private List<RegistroListadoAmigo> listadoNoCirculo = new ArrayList<>();

    /**
     * True while the second tab is checked; it decides whether Done in the search box queries the
     * server or filters locally.
     */
    private boolean hasBuscadoEnNoAmigos = false;

    /**
     * List the adapter was last built from on a tab switch or load; local filtering reads this
     * list, not the filtered rows on screen, so each search starts from the whole tab.
     */
    private List<RegistroListadoAmigo> listadoAmigos = new ArrayList<>();
    private View overlayView;
    private ViewGroup parent;
    private RelativeLayout bottomView;
    private ListView lV;
    private EditText textoBusqueda;
    private ProgressDialog progressDialog;
    private Button buttonContinuar;
    private TextView textViewNumeroUsuarios;
    private CircularSeekBar circularSeekBar;
    /**
     * Total places on the court including the session user, so there can be at most
     * numeroJugadores - 1 invitees.
     */
    private int numeroJugadores;

    private FichaInformacionPistaReserva informacionPistaReservaActual;

    /**
     * Invitees and their ids, kept at matching indexes; a removal must take the same position from
     * both lists.
     */
    private List<RegistroListadoAmigo> arrayAmigosInvitados = new ArrayList<>();
    private List<Integer> arrayIdsAmigosInvitados = new ArrayList<>();

    /**
     * Snapshot of the incoming choice, handed back unchanged when the panel is closed.
     */
    private List<RegistroListadoAmigo> arrayAmigosInvitadosAux = new ArrayList<>();
    private List<Integer> arrayIdsAmigosInvitadosAux = new ArrayList<>();

    public AlertaUsuariosReseva(final Activity activity, List<RegistroListadoAmigo> listaAmigos, List<Integer> idsAmigos, FichaInformacionPistaReserva infoPistaReservaActual, OnJugadoresSeleccionados delegado){

        this.informacionPistaReservaActual = infoPistaReservaActual;

        // Copied, so adds and removes here reach the caller only through the delegate.
        this.arrayAmigosInvitados = new ArrayList<>(listaAmigos);
        this.arrayIdsAmigosInvitados = new ArrayList<>(idsAmigos);

        // Separate copies, so edits to the working lists never reach the snapshot.
        arrayAmigosInvitadosAux = new ArrayList<>(arrayAmigosInvitados);
        arrayIdsAmigosInvitadosAux = new ArrayList<>(arrayIdsAmigosInvitados);

        actividad = activity;

        this.delegado = delegado;

        parent = actividad.findViewById(android.R.id.content);
        overlayView = LayoutInflater.from(activity).inflate(R.layout.overlay_view_alerta_componentes_reserva,parent,false);
        bottomView = overlayView.findViewById(R.id.AlertaComponentesReserva_view);
        lV = overlayView.findViewById(R.id.AlertaComponentesReserva_listViewResultadosAmigos);
        textoBusqueda = overlayView.findViewById(R.id.AlertaComponentesReserva_editTextBusqueda);
        buttonContinuar = overlayView.findViewById(R.id.AlertaComponentesReserva_botonSeleccionar);
        textViewNumeroUsuarios = overlayView.findViewById(R.id.AlertaComponentesReserva_textViewtotalComponentes);
        circularSeekBar = overlayView.findViewById(R.id.AlertaComponentesReserva_circularSeekBarTotalComponentes);


        // Stays disabled until a first add or remove redraws the slots with selection enabled;
        // nothing disables it again.
        buttonContinuar.setEnabled(false);

        numeroJugadores = infoPistaReservaActual.getNumeroJugadores();

        RadioGroup tipoListado = overlayView.findViewById(R.id.AlertaComponentesReserva_segmentedGroup_tipo_listado);
        tipoListado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                final TextView textView = overlayView.findViewById(R.id.AlertaComponentesReserva_textViewNoHayResultados);

                textView.setVisibility(View.GONE);

                // The circle tab turns off remote search and shows the circle; any other checked
                // button switches to the search results.
                if(checkedId == R.id.AlertaComponentesReserva_radioButton_amigos) {
                    hasBuscadoEnNoAmigos = false;
                    listadoAmigos = listadoCirculo;
                    cargarDatosListadoAmigos(listadoAmigos);
                }else {
                    hasBuscadoEnNoAmigos = true;
                    listadoAmigos = listadoNoCirculo;
                    cargarDatosListadoAmigos(listadoAmigos);
                }
            }
        });


        textoBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action runs a search; returning false lets other
                // actions go through normally.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String textoBuscar = textoBusqueda.getText().toString();

                    // On the second tab the text goes to the server; the results arrive in
                    // CargarListaBusquedaAmigos, which dismisses the dialog.
                    if (hasBuscadoEnNoAmigos){

                        progressDialog.show();
                        new CargarListaBusquedaAmigos().execute(textoBuscar);


                    }else{

                        // Filtrar resultados
                        List<RegistroListadoAmigo> arrayFiltrado = new ArrayList<>();

                        // Case-insensitive substring match on the name, e.g. 'an' keeps 'Ana' and
                        // 'Juan'; empty text keeps every row.
                        for (int i = 0 ; i < listadoAmigos.size() ; i ++)
                        {
                            RegistroListadoAmigo unAmigo = listadoAmigos.get(i);

                            // Filtrar
                            if (unAmigo.GetNombre().toLowerCase().contains(textoBuscar.toLowerCase())){

                                arrayFiltrado.add(unAmigo);
                            }
                        }

                        // Only the adapter gets the filtered rows; listadoAmigos keeps the whole
                        // tab.
                        cargarDatosListadoAmigos(arrayFiltrado);
                    }

                    esconderTeclado();

                    return true;
                }
                return false;
            }
        });


        findViewById(R.id.AlertaComponentesReserva_botonCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {

                // Restaurar los cambios
                arrayAmigosInvitados = arrayAmigosInvitadosAux;
                arrayIdsAmigosInvitados = arrayIdsAmigosInvitadosAux;

                delegado.onJugadoresSeleccionados_Click(arrayAmigosInvitadosAux, arrayIdsAmigosInvitadosAux, false);
                hide();
            }
        });

        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {

                // Reports the working lists with true; the panel then slides away.
                delegado.onJugadoresSeleccionados_Click(arrayAmigosInvitados, arrayIdsAmigosInvitados, true);
                hide();
            }
        });



        // Taps on the dim area outside the sheet hide it without notifying the delegate.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {

                AlertaUsuariosReseva.this.hide();
            }
        });

        overlayView.setClickable(true);
        // Making the sheet clickable stops taps inside it from falling through to the backdrop
        // listener above.
        bottomView.setClickable(true);

        // Created last, but it is only used later, from listeners and tasks.
        progressDialog = Utils.ObtenerProgressDialogConTheme(activity);
        progressDialog.setMessage(actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
    }


    private <T extends View> T findViewById(int resourceId){
        return overlayView.findViewById(resourceId);
    }


    public void show(){

        // Added invisible so the sheet can be measured before it is first drawn.
        this.overlayView.setVisibility(View.INVISIBLE);
        parent.addView(this.overlayView);


        Utils.ajustarPosicionMenuLateralConRespectoStatusBar(this.overlayView);

        // Posted so the sheet's height is known: the sheet is moved down by its own height, then
        // slides up into place over 500 ms.
        bottomView.post(new Runnable() {
            @Override
            public void run() {

                bottomView.setTranslationY(bottomView.getHeight());
                overlayView.setVisibility(View.VISIBLE);
                bottomView.animate().translationY(0).setDuration(500).start();

                // The circle load starts only once the panel is on screen; its completion also
                // triggers the 'others' search.
                progressDialog.show();

                CargarListadoCirculo tarea = new CargarListadoCirculo();
                tarea.execute();

            }
        });

    }

    public void hide(){

        // Slides 50 pixels past the sheet's height so it leaves the screen fully, then detaches
        // the whole overlay.
        bottomView.animate().translationY(bottomView.getHeight() + 50).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                parent.removeView(overlayView);
            }
        }).start();

    }


    // REQUEST
    private class CargarObtenerSiUsuarioPuedeReservar extends AsyncTask<Integer, Void, InformacionSiUsuarioPuedeReservar> {

        /**
         * Player to add if the server allows it.
         */
        private RegistroListadoAmigo amigo;
        /**
         * Reported when no response arrives, so the alert can show the matching message; it stays
         * the unknown-error code if no exception set it.
         */
        private int error = Excepcion.ERROR_DESCONOCIDO;

        public CargarObtenerSiUsuarioPuedeReservar(RegistroListadoAmigo amigo) {
            this.amigo = amigo;
        }

        @Override
        protected InformacionSiUsuarioPuedeReservar doInBackground(Integer... valores) {

            InformacionSiUsuarioPuedeReservar respuesta = null;
            try {
                // Asks whether this player id may join the current court on its date between its
                // start and end times; a thrown Excepcion leaves the result null.
                respuesta = ServicioReservas.ObtenerSiUsuarioPuedeReservar(valores[0],informacionPistaReservaActual.GetId(), informacionPistaReservaActual.StrGetFecha(), informacionPistaReservaActual.StrGetHoraInicio(),informacionPistaReservaActual.StrGetHoraFin(), actividad);
            } catch (Excepcion excepcion) {
                error =  excepcion.getError();
            }
            return respuesta;
        }


        @Override
        protected void onPostExecute(InformacionSiUsuarioPuedeReservar informacion) {

            // Three outcomes: no answer shows an error by code, a refusal shows the server's
            // reason, and approval appends the player to both lists at the same index.
            if(informacion != null){

                if (informacion.isPuedeReservar()) {

                    arrayAmigosInvitados.add(this.amigo);
                    arrayIdsAmigosInvitados.add(this.amigo.GetId());

                    // Redraws the slots with Continue enabled, then refreshes the list so the row
                    // shows as chosen.
                    reloadAlumnosSeleccionados(true);
                    ((ListadoAmigosRetar)lV.getAdapter()).notifyDataSetChanged();

                }else{

                    Utils.MostrarAlertaAviso(actividad, "", informacion.getError());
                }
            }else{

                Utils.MostrarAlertaError(actividad, actividad.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            // Dismissed on every path, matching the show done before the task started.
            progressDialog.dismiss();
        }
    }


    private class CargarListaBusquedaAmigos extends AsyncTask<String, Void, RespuestaObtenerListadoBusquedaAmigo> {


        @Override
        protected RespuestaObtenerListadoBusquedaAmigo doInBackground(String ... valores) {

            RespuestaObtenerListadoBusquedaAmigo respuesta = null;
            try {
                // Searches players by the given text; an empty text is used at load time to fill
                // the second tab, and a thrown Excepcion is dropped, leaving null for the error
                // alert.
                respuesta = ServicioCirculo.ObtenerListadoBusquedaAmigos(valores[0], 0, 200, "", actividad);

            } catch (Excepcion unosMensajes) {
            }
            return respuesta;
        }

        @Override
        protected void onPostExecute(RespuestaObtenerListadoBusquedaAmigo respuesta) {

            progressDialog.dismiss();

            if (respuesta != null && respuesta.GetListRegistroListadoAmigo() != null)
            {
                // Results are always stored, but shown only if the second tab is still checked, so
                // a late reply doesn't replace the circle list on screen.
                listadoNoCirculo = respuesta.GetListRegistroListadoAmigo();

                if (hasBuscadoEnNoAmigos){

                    listadoAmigos = respuesta.GetListRegistroListadoAmigo();


                    cargarDatosListadoAmigos(listadoAmigos);
                }

            }else{

                Utils.MostrarAlertaError(actividad, actividad.getString(R.string.textoErrorCargarAmigos), "");

            }
        }
    }


    //
    // 1. CARGAR AMIGOS
    //
    private class CargarListadoCirculo extends AsyncTask<Void, Void, List<RegistroListadoAmigo>> {

        @Override
        protected List<RegistroListadoAmigo> doInBackground(Void ... nothing) {

            List<RegistroListadoAmigo> circulo = null;
            try {
                // Any Excepcion is dropped, leaving null for the error branch.
                circulo = ServicioCuenta.ObtenerCirculo(actividad);
            } catch (Excepcion unosMensajes) {
            }
            return circulo;
        }

        @Override
        protected void onPostExecute(List<RegistroListadoAmigo> amigos) {

            progressDialog.dismiss();


            // Cleared first so a failed load leaves empty lists rather than stale ones.
            listadoCirculo = new ArrayList<>();
            listadoNoCirculo = new ArrayList<>();
            listadoAmigos = new ArrayList<>();


            // Draws the slots without enabling Continue, since nothing has been picked yet.
            reloadAlumnosSeleccionados(false);

            RadioButton radioTodos = findViewById(R.id.AlertaComponentesReserva_radioButton_todos);
            RadioButton radioAmigos = findViewById(R.id.AlertaComponentesReserva_radioButton_amigos);
            // If this changes the checked button, the group listener runs with the circle list
            // just emptied; the real list is shown below once it is stored.
            radioAmigos.setChecked(true);
            radioTodos.setVisibility(View.VISIBLE);
            radioAmigos.setBackgroundResource(R.drawable.fondo_checkbox_tipo_7);

            // Cargar la lista de 'Otros'
            progressDialog.show();
            // Fills the second tab in the background with an empty search while the circle is
            // shown.
            new CargarListaBusquedaAmigos().execute("");



            if (amigos != null)
            {

                listadoAmigos = amigos;
                // Both fields refer to the same list, so the first tab shows it again after
                // switching back.
                listadoCirculo = amigos;


                cargarDatosListadoAmigos(listadoAmigos);

            }else{

                Utils.MostrarAlertaError(actividad, actividad.getString(R.string.textoErrorCargarAmigos), "");

            }
        }
    }


    /**
     * Shows the given rows with a fresh adapter and the empty message, and wires row taps to add
     * or remove invitees.
     */
    private void cargarDatosListadoAmigos(List<RegistroListadoAmigo> amigos){

        TextView textView = findViewById(R.id.AlertaComponentesReserva_textViewNoHayResultados);
        RadioGroup tipoSegmentedGroup = findViewById(R.id.AlertaComponentesReserva_segmentedGroup_tipo_listado);

        textView.setVisibility(View.GONE);

        if (amigos.isEmpty()){
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format("\n%s", actividad.getString(R.string.noHayResultados)));

            // Index 0 is the first button in the group, the circle tab; with no circle at all, the
            // message explains how to add friends instead.
            int tipoActual = tipoSegmentedGroup.indexOfChild(findViewById(tipoSegmentedGroup.getCheckedRadioButtonId()));

            if (tipoActual == 0 && listadoCirculo.isEmpty()){
                textView.setText(String.format("\n%s\n\n1. %s\n\n2. %s", actividad.getString(R.string.noHayAmigos), actividad.getString(R.string.ReservasTextoDebesAñadirAmigos), actividad.getString(R.string.ReservasTextoVolverAEstaPantalla)));
            }
        }else{

            textView.setVisibility(View.GONE);
        }


        if(lV != null){

            // A new adapter is built on each call and given the live id list so it can mark chosen
            // rows.
            lV.setAdapter(new ListadoAmigosRetar(actividad, amigos, arrayIdsAmigosInvitados));
            lV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                    RegistroListadoAmigo amigoSeleccionado = (RegistroListadoAmigo) parent.getItemAtPosition(position);

                    // SI no es el propio usuario
                    if (amigoSeleccionado.GetId() != DatosSesion.GetIdClienteSeleccionado()){

                        if (!arrayIdsAmigosInvitados.contains(amigoSeleccionado.GetId())){

                            // Room check: with numeroJugadores 4, up to 3 invitees are allowed,
                            // and a fourth tap shows the limit warning.
                            if (arrayIdsAmigosInvitados.size() < (numeroJugadores - 1)) {
                                // ADD - comprobar si puede reservar
                                progressDialog.show();
                                CargarObtenerSiUsuarioPuedeReservar tarea = new CargarObtenerSiUsuarioPuedeReservar(amigoSeleccionado);
                                // Adding waits for the server check; the refresh below runs now,
                                // before any change, and the task refreshes again on success.
                                tarea.execute(amigoSeleccionado.GetId());
                            }else{
                                Utils.MostrarAlertaAviso(actividad, actividad.getString(R.string.ReservasTextoDebesEscoger) + " " + (numeroJugadores - 1) + " " + actividad.getString(R.string.ReservasTextoJugadores) + " " + actividad.getString(R.string.textoMax), "");
                            }
                        }else{
                            // REMOVE
                            int index = arrayIdsAmigosInvitados.indexOf(amigoSeleccionado.GetId());

                            // Quitar del array
                            arrayAmigosInvitados.remove(index);
                            // Integer.valueOf selects remove(Object), so the id is removed by
                            // value; a plain int would be taken as an index.
                            arrayIdsAmigosInvitados.remove(Integer.valueOf(amigoSeleccionado.GetId()));
                        }


                        // Avisar al adapter para refrescar
                        ((ListadoAmigosRetar)lV.getAdapter()).notifyDataSetChanged();

                        // Enables Continue, so a removal alone is enough to confirm a changed
                        // choice.
                        reloadAlumnosSeleccionados(true);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds one cell per place: slot 0 is the session user, and slot i shows invitee i - 1 or
     * stays empty. Example with 4 places and 1 invitee: user, invitee, empty, empty.
     */
    private void reloadAlumnosSeleccionados(boolean hasSeleccionadoAlumno){

        LinearLayout layoutJugadores = findViewById(R.id.AlertaComponentesReserva_listViewComponentes);
        LayoutInflater inflater = actividad.getLayoutInflater();

        layoutJugadores.removeAllViews();

        for (int i=0; i < numeroJugadores ; i++){
            View cellView = inflater.inflate((R.layout.slider_listado_item_jugador_reservas), null);

            ImageView buttonDeselect = cellView.findViewById(R.id.ReservasJugadores_ImageViewCerrar);
            RelativeLayout viewSinAmigo = cellView.findViewById(R.id.ReservasJugadores_relativeLayoutIcono);
            CircleImageView imageViewPlayer = cellView.findViewById(R.id.ReservasJugadores_imageViewJugador);


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cellView.setLayoutParams(layoutParams);

            // Adds a 20 pixel right margin between cells.
            RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams) cellView.getLayoutParams();
            newLayoutParams.setMargins(0,0,20,0);
            cellView.setLayoutParams(newLayoutParams);

            layoutJugadores.addView(cellView);


            if (i == 0){


                cellView.setEnabled(false);
                cellView.setClickable(false);

                // Usuario
                buttonDeselect.setVisibility(View.GONE);
                viewSinAmigo.setVisibility(View.VISIBLE);

                // A generated avatar from the name is shown first; a picture is then downloaded
                // into the same view when the image id is positive.
                imageViewPlayer.setImageBitmap(Utils.ObtenerAvatar(actividad, DatosSesion.GetNombreUsuarioSeleccionado()));

                // Poner imagen
                if(DatosSesion.GetImagenIdClienteSeleccionado() > 0){
                    Utils.DescargarImagen(imageViewPlayer, DatosSesion.GetImagenIdClienteSeleccionado(), actividad);
                }
            }else{

                // The place stays empty when there are not more than i - 1 invitees, e.g. slot 2
                // with 1 invitee.
                if (arrayAmigosInvitados.isEmpty() || arrayAmigosInvitados.size() <= i - 1){
                    cellView.setEnabled(false);
                    cellView.setClickable(false);

                    // Amigo vacio
                    buttonDeselect.setVisibility(View.GONE);
                    viewSinAmigo.setVisibility(View.GONE);

                }else{
                    cellView.setEnabled(true);
                    cellView.setClickable(true);
                    // Amigo seleccionado


                    buttonDeselect.setVisibility(View.VISIBLE);
                    viewSinAmigo.setVisibility(View.GONE);

                    // Captured per cell so that a tap removes this player by id, not by the cell's
                    // position.
                    final RegistroListadoAmigo amigoSeleccionado = arrayAmigosInvitados.get(i - 1);

                    imageViewPlayer.setImageBitmap(Utils.ObtenerAvatar(actividad, amigoSeleccionado.GetNombre()));

                    // Poner imagen
                    if(amigoSeleccionado.GetIdImagen() > 0){
                        Utils.DescargarImagen(imageViewPlayer, amigoSeleccionado.GetIdImagen(), actividad);
                    }

                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            int index = arrayIdsAmigosInvitados.indexOf(amigoSeleccionado.GetId());

                            // Quitar del array
                            arrayIdsAmigosInvitados.remove(index);
                            arrayAmigosInvitados.remove(index);

                            reloadAlumnosSeleccionados(true);
                            ((ListadoAmigosRetar)lV.getAdapter()).notifyDataSetChanged();
                        }
                    });
                }
            }
        }


        // A false argument leaves the button as it was; this method never disables it.
        if (hasSeleccionadoAlumno){
            buttonContinuar.setEnabled(true);
        }


        mostrarTotalComponentes();
    }

    private void mostrarTotalComponentes(){

        // dibujar numero componentes
        textViewNumeroUsuarios.setText(String.format("%d",(arrayIdsAmigosInvitados.size() + 1)));

        circularSeekBar.setMax(numeroJugadores);
        circularSeekBar.setIsTouchEnabled(false);
        circularSeekBar.setProgress(arrayAmigosInvitados.size() + 1);
        circularSeekBar.setPointerColor(Color.TRANSPARENT);
        circularSeekBar.setPointerHaloColor(Color.TRANSPARENT);

        // Green once every place is filled, e.g. 3 invitees of 4 places; orange while places
        // remain.
        if (arrayAmigosInvitados.size() >= (numeroJugadores - 1)){
            textViewNumeroUsuarios.setTextColor(ContextCompat.getColor(actividad, android.R.color.holo_green_dark));
            circularSeekBar.setCircleProgressColor(ContextCompat.getColor(actividad, android.R.color.holo_green_dark));
        }else{
            textViewNumeroUsuarios.setTextColor(ContextCompat.getColor(actividad, android.R.color.holo_orange_dark));
            circularSeekBar.setCircleProgressColor(ContextCompat.getColor(actividad, android.R.color.holo_orange_dark));
        }
    }



    /**
     * Any failure while hiding the keyboard is ignored, so the search result still stands.
     */
    private void esconderTeclado(){

        try{
            // Esconder teclado al buscar
            InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textoBusqueda.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ignored) { } catch (Error ignored) { }

    }

}
