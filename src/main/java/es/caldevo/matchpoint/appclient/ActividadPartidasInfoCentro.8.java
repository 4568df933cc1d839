package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngreso;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngresoDelegate;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.Colaborativa.RespuestraEnviarMensaje;
import es.caldevo.matchpoint.library.ListadoMensajesColaborativa;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.partidas.AmbitoPartida;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class ActividadPartidasInfoCentro extends Actividad {

    private AmbitoPartida ambitoPartida = new AmbitoPartida();
    private FichaInformacionPistaPartida informacionPistaPartida;

    /**
     * Both lists are replaced on each load of the challenge screen.
     */
    private List<RegistroListadoAmigo> listadoNoCirculoRetar = new ArrayList<>();
    private List<RegistroListadoAmigo> listadoCirculoRetar = new ArrayList<>();
    /**
     * Ids sent when challenging. Each load of the challenge screen resets them, together with
     * arrayAmigosRetar.
     */
    private List<Integer> arrayIdsAmigosRetar = new ArrayList<>();
    private List<RegistroListadoAmigo> arrayAmigosRetar = new ArrayList<>();
    /**
     * True while the non-friends tab is selected.
     */
    private boolean hasBuscadoEnNoAmigos = false;

    /**
     * Null until the levels load. The level listeners index into it.
     */
    private List<RegistroListadoNivel> nivelesDisponibleActuales;

    private class nivelesHstOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Position indexes nivelesDisponibleActuales, so this must stay the list the adapter
            // was built from. A negative position falls back to the saved upper level.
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

    private class nivelesDsdOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Same rule as the upper-level listener. The fallback here is the saved lower level.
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

    private class CargarListadoCirculoRetar extends SimpleAsyncTask< Void, Void, List<RegistroListadoAmigo>> {

        @Override
        protected List<RegistroListadoAmigo> doInBackground(Void... voids) {

            try {
                return ServicioPartidas.ObtenerListadoUsuariosParaRetar2Paginado(informacionPistaPartida.GetIdDeporte(), true, 0, 300, "", ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                // Any service exception becomes null, which leaves the friends list empty.
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<RegistroListadoAmigo> result) {

            progressDialog.dismiss();
            viewFlipper.setDisplayedChild(9);
            LinearLayout listViewComponentes = (LinearLayout) findViewById(R.id.partidas_listViewComponentes);
            getLayoutInflater();
            listViewComponentes.removeAllViews();
            findViewById(R.id.partidas_linearLayout_fondo_botonSeguir).setVisibility(View.GONE);
            findViewById(R.id.partidas_textViewNoHasSeleccionadoNadie).setVisibility(View.VISIBLE);
            findViewById(R.id.partidas_textViewNoHayResultados).setVisibility(View.GONE);

            // Every load starts from empty lists, so a failed load shows an empty list instead of
            // stale entries.
            arrayIdsAmigosRetar = new ArrayList<>();
            arrayAmigosRetar = new ArrayList<>();
            listadoCirculoRetar = new ArrayList<>();
            listadoNoCirculoRetar = new ArrayList<>();

            if (result != null) {
                listadoCirculoRetar = result;
            }

            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.partidas_segmentedGroup_tipo_listado);
            int radioButtonAmigos = radioGroup.getChildAt(0).getId();
            // The first child is assumed to be the friends button. It is checked before the new
            // listener is attached, so this check does not run the new listener. A listener from
            // an earlier load may still run.
            radioGroup.check(radioButtonAmigos);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.partidas_radioButton_amigos) {
                        hasBuscadoEnNoAmigos = false;
                        cargarDatosListadosRetar(listadoCirculoRetar, false);
                    } else {
                        hasBuscadoEnNoAmigos = true;
                        cargarDatosListadosRetar(listadoNoCirculoRetar, false);
                    }
                }
            });

            // The dialog dismissed above is shown again for the second load, which starts only
            // after this one has finished.
            progressDialog.show();
            new CargarObtenerListadoUsuariosParaRetar2Paginado().execute("");
        }
    }

    private class CargarRetarAmigos extends SimpleAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Sends the ids gathered in arrayIdsAmigosRetar for this match.
                return ServicioPartidas.RetarAJugadores(informacionPistaPartida.GetId(), arrayIdsAmigosRetar, ActividadPartidasInfoCentro.this);
            } catch (Excepcion e) {
                // null means an exception and shows an error. false means the request went through
                // but failed, and shows a warning.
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

            // Returns to the first screen whatever the outcome.
            viewFlipper.setDisplayedChild(0);
            progressDialog.dismiss();
        }
    }

    private class CargarListadoMensajesAnteriores extends SimpleAsyncTask<Integer, Void, List<RegistroListadoMensajesGrupoColaborativo>> {

        /**
         * Code 1 is reported when no exception supplied a code.
         */
        private int error = 1;

        @Override
        protected List<RegistroListadoMensajesGrupoColaborativo> doInBackground(Integer... integers) {
            try {
                // Needs at least three integers, passed in this order.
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

                // The list view may not exist in the current layout. In that case nothing is
                // updated, but the dialog is still dismissed.
                if (listViewMensajes != null) {

                    ListadoMensajesColaborativa listadoMensajesColaborativa = (ListadoMensajesColaborativa) listViewMensajes.getAdapter();

                    // Drops the first adapter item, which this task puts there as the button row.
                    // This assumes the list is not empty. If no older messages come back, the row
                    // is not re-added.
                    listadoMensajesColaborativa.remove(listadoMensajesColaborativa.getItem(0));

                    if (!result.isEmpty()) {

                        writeToFileMensajesAlPrincipio(result);

                        for (int i = 0; i < result.size(); i++) {
                            // Inserting each message at its own index keeps the server's order and
                            // places the whole batch ahead of the messages already shown.
                            listadoMensajesColaborativa.insert(result.get(i), i);
                        }

                        // Button row at the top of the list
                        listadoMensajesColaborativa.insert(new RegistroListadoMensajesGrupoColaborativo(0,
                                0, "", "", "boton", false, false), 0);
                    }

                    listadoMensajesColaborativa.notifyDataSetChanged();

                    // After n older messages are inserted, the button row is at 0 and the messages
                    // at 1..n. Position n is the last loaded message, just above what was on
                    // screen before. For example, with 3 messages the selection is 3 and the old
                    // first message is at 4.
                    listViewMensajes.setSelection(result.size());

                }
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    private class CargarEnviarMensajeAChat extends SimpleAsyncTask<Void, Void, RespuestraEnviarMensaje> {

        private int error = 1;
        private String mensaje = "";

        /**
         * Marker runs of five '+' or five '-' become single spaces. mensaje must not be null.
         */
        protected CargarEnviarMensajeAChat(String mensaje) {
            // Space markers are turned back into plain spaces
            this.mensaje = mensaje.replace("+++++", " ").replace("-----", " ");
        }

        @Override
        protected RespuestraEnviarMensaje doInBackground(Void... voids) {
            try {
                // Replacing again has no further effect on text already cleaned in the
                // constructor.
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

    private class CargarNivelesPosiblesAperturaPartida extends SimpleAsyncTask< Void, Void, List<RegistroListadoNivel>> {

        private int error = 1;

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

                // Listeners are attached before the adapters and selections are set, so the
                // selections made below also reach mostrarOcultarBotonActualizarAmbitoPartida.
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

                // One adapter, backed by nivelesDisponibleActuales, serves both spinners. Entries
                // appended to that list below show in both, and the listeners' positions index the
                // same list.
                ArrayAdapter<RegistroListadoNivel> adapterNivelesDsd = new ArrayAdapter<>(ActividadPartidasInfoCentro.this, R.layout.textview, nivelesDisponibleActuales);
                adapterNivelesDsd.setDropDownViewResource(R.layout.textview);

                String[] sexos = new String[] { Utils.ObtenerSexoTraducido("mixto", getApplicationContext()),
                        Utils.ObtenerSexoTraducido("femenino", getApplicationContext()),
                        Utils.ObtenerSexoTraducido("masculino", getApplicationContext())
                };

                // The gender starts as the translated "mixto", whatever position the spinner is
                // given below.
                ambitoPartida.setGenero(sexos[0]);

                ArrayAdapter<String> adapterSexos = new ArrayAdapter<>(ActividadPartidasInfoCentro.this, R.layout.textview, sexos);
                adapterSexos.setDropDownViewResource(R.layout.textview);

                spinnerNivelDesde.setAdapter(adapterNivelesDsd);
                spinnerNivelHasta.setAdapter(adapterNivelesDsd);
                spinnerGenero.setAdapter(adapterSexos);

                int posicionNivelPorDefectoDesde = -1;
                int posicionNivelPorDefectoHasta = -1;

                // Matches on GetNivel but stores GetIdOValor. The loop stops at the first match,
                // and -1 means no match.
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
                    // When the saved minimum level is not among the offered ones, an extra entry
                    // is appended that uses the level text as both name and value. The stored
                    // minimum is then that text itself.
                    nivelesDisponibleActuales.add(new RegistroListadoNivel(0, nivelDesde, 0, nivelDesde));
                    spinnerNivelDesde.setSelection(nivelesDisponibleActuales.size() - 1);
                    informacionPistaPartida.SetIdOValorNivelMinimo(nivelDesde);
                }

                if (posicionNivelPorDefectoHasta > -1) {
                    spinnerNivelHasta.setSelection(posicionNivelPorDefectoHasta);
                    informacionPistaPartida.SetIdOValorNivelMaximo(result.get(posicionNivelPorDefectoHasta).GetIdOValor());
                } else {
                    // If both levels are missing, two entries are appended. Each spinner selects
                    // the entry appended for it, because size() - 1 is read right after that
                    // append.
                    nivelesDisponibleActuales.add(new RegistroListadoNivel(0, nivelHasta, 0, nivelHasta));
                    spinnerNivelHasta.setSelection(nivelesDisponibleActuales.size() - 1);
                    informacionPistaPartida.SetIdOValorNivelMaximo(nivelHasta);
                }

                int posicionSexoPorDefecto = -1;
                for (int i = 0; posicionSexoPorDefecto == -1 && i < sexos.length; i++) {
                    // Compares translated text on both sides. If nothing matches, the spinner
                    // keeps its current position.
                    if (Utils.ObtenerSexoTraducido(informacionPistaPartida.GetSexo(), getApplicationContext()).equals(sexos[i])) {
                        posicionSexoPorDefecto = i;
                    }
                }

                if (posicionSexoPorDefecto != -1) {
                    spinnerGenero.setSelection(posicionSexoPorDefecto);
                }

                // The view is switched back only on success. On error it stays where it was.
                viewFlipper.setDisplayedChild(0);
            } else
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");

        }
    }

    private class CargarObtenerSolicitudesIngresoPartida extends SimpleAsyncTask<Void, Void, List<SolicitudIngresoPartida>> {

        private int error = 1;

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

            // Dismissed first, so the dialog is gone before any alert or request list opens.
            progressDialog.dismiss();

            if (result != null) {

                // An empty list is a warning, not an error.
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
                                    // The progress dialog stays up until the accept task ends.
                                    // Cancel only closes the confirmation.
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

}
