package es.caldevo.matchpoint.appclient;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.ControlesPropios.charts.LineChartView;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionDisponibilidadAvisoPartidas;
import es.caldevo.matchpoint.library.partidas.EvolucionNivel;
import es.caldevo.matchpoint.library.partidas.FichaEstadisticasJugador;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Profile screen. Each data set is loaded by a background task that updates the views on
 * completion and shares the activity's progress dialog and view flipper.
 */
public class ActividadPerfil extends Actividad {

    private RegistroListadoNivelesDeportes nivelSeleccionado;
    private String posicion_seleccionada;
    private String nivel_seleccionado;
    private int id_deporte_seleccionado;
    /**
     * The last level list loaded by CargarNiveles. CargarPosiciones reads it to tell whether
     * anything can be updated.
     */
    private List<RegistroListadoNivel> nivelesDueltos;
    /**
     * When false, the update button is always left disabled after loading, whatever the lists
     * contain.
     */
    private boolean botonActualizarNivelActivado;

    private class CargarAnularCuentaUsuario extends SimpleAsyncTask<Void, Void, Boolean> {

        private int error = 1;

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                return ServicioCuenta.AnularCuentaUsuario("", ActividadPerfil.this);
            } catch (Excepcion e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            progressDialog.dismiss();

            if (result) {

                // After the account is cancelled, the session is reset to empty values before
                // returning to the main screen.
                DatosSesion.iniciarDatosSesion("", "", 0, 0, "");

                Intent intent = new Intent(getApplicationContext(), ActividadPrincipal.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they drop this
                // screen from the back stack, so Back cannot return to a profile that no longer
                // exists.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("cerrarSesion", true);
                startActivity(intent);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    private class CargarPosiciones extends SimpleAsyncTask<Integer, Void, List<RegistroListadoPosicion>> {

        private int error = 105;

        @Override
        protected List<RegistroListadoPosicion> doInBackground(Integer... params) {

            try {
                return ServicioClub.ObtenerListadoPosiciones(params[0], ActividadPerfil.this);
            } catch (Excepcion e) {
                // The service's own error code replaces the default, so the alert matches the
                // actual failure.
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoPosicion> result) {

            if (result != null) {

                LinearLayout layoutNivel = (LinearLayout) findViewById(R.id.perfil_linearLayoutNiveles);
                LinearLayout layoutPosicion = (LinearLayout) findViewById(R.id.perfil_linearLayoutPosion);

                layoutPosicion.setVisibility(View.VISIBLE);

                if (!result.isEmpty()) {

                    Spinner spinner = (Spinner) findViewById(R.id.perfil_spinnerPosicion);

                    ArrayAdapter<RegistroListadoPosicion> adaptador = new ArrayAdapter<RegistroListadoPosicion>(ActividadPerfil.this, R.layout.textview, result);

                    spinner.setAdapter(adaptador);

                    for (int i = 0; i < result.size(); i++) {

                        RegistroListadoPosicion registro = result.get(i);

                        // posicion_seleccionada must be non-null here. If nothing matches, the
                        // spinner stays on its first item.
                        if (posicion_seleccionada.equals(registro.GetPosicion())) {
                            spinner.setSelection(i);
                            break;
                        }
                    }

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                            RegistroListadoPosicion posicion = (RegistroListadoPosicion) result.get(position);

                            // The spinner also reports its initial selection to this listener.
                            // Comparing with the stored position keeps the button disabled until a
                            // different item is picked. If the stored value matched no item, the
                            // first item differs and enables the button at once.
                            if (!posicion_seleccionada.equals(posicion.GetPosicion())) {
                                Button buttonActualizarNivel = (Button) findViewById(R.id.perfil_botonActualizarNivel);
                                buttonActualizarNivel.setEnabled(true);
                                buttonActualizarNivel.setAlpha(1.0f);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> adapter) {
                        }
                    });
                } else {

                    layoutPosicion.setVisibility(View.GONE);
                }

                // The level layout's visibility was set by CargarNiveles. Child 4 is shown if
                // either list has entries; when both are empty only a notice appears.
                if (layoutNivel.getVisibility() == View.VISIBLE || layoutPosicion.getVisibility() == View.VISIBLE) {

                    viewFlipper.setDisplayedChild(4);

                    Button botonLayoutNiveles = (Button) findViewById(R.id.perfil_botonActualizarNivel);

                    if (!botonActualizarNivelActivado) {

                        botonLayoutNiveles.setEnabled(false);
                        botonLayoutNiveles.setAlpha(0.3f);
                    } else {

                        // CargarNiveles assigns nivelesDueltos before it starts this task. Even
                        // when updating is allowed, the button stays disabled if there is neither
                        // a level nor a position to choose.
                        if (result.isEmpty() && nivelesDueltos.isEmpty()) {
                            botonLayoutNiveles.setEnabled(false);
                            botonLayoutNiveles.setAlpha(0.3f);
                        } else {
                            botonLayoutNiveles.setEnabled(true);
                            botonLayoutNiveles.setAlpha(1.0f);
                        }
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    private class CargarNiveles extends SimpleAsyncTask<Integer, Void, List<RegistroListadoNivel>> {

        private int error = 104;

        @Override
        protected List<RegistroListadoNivel> doInBackground(Integer... params) {

            try {
                return ServicioClub.ObtenerListadoNiveles(params[0], ActividadPerfil.this);
            } catch (Excepcion e) {
                // The service's own error code replaces the default, so the alert matches the
                // actual failure.
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoNivel> result) {

            if (result != null) {

                // Kept even when empty, because CargarPosiciones compares it with the position
                // list.
                nivelesDueltos = result;

                LinearLayout layoutNivel = (LinearLayout) findViewById(R.id.perfil_linearLayoutNiveles);

                layoutNivel.setVisibility(View.VISIBLE);

                if (!result.isEmpty()) {

                    ImageView imageViewArrowBajoNivel = (ImageView) findViewById(R.id.perfil_imageViewArrowBajoNivel);
                    Spinner spinner = (Spinner) findViewById(R.id.perfil_spinnerNivel);

                    ArrayAdapter<RegistroListadoNivel> adaptador = new ArrayAdapter<RegistroListadoNivel>(ActividadPerfil.this, R.layout.textview, result);

                    spinner.setAdapter(adaptador);

                    for (int i = 0; i < result.size(); i++) {

                        RegistroListadoNivel registro = result.get(i);

                        // nivel_seleccionado must be non-null here. If nothing matches, the
                        // spinner stays on its first item.
                        if (nivel_seleccionado.equals(registro.GetNivel())) {
                            spinner.setSelection(i);
                            break;
                        }
                    }

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                            RegistroListadoNivel nivel = (RegistroListadoNivel) result.get(position);

                            // Same rule as for positions: only a level that differs from the
                            // stored one enables the update button, so the initial selection event
                            // does not enable it.
                            if (!nivel_seleccionado.equals(nivel.GetNivel())) {
                                Button buttonActualizarNivel = (Button) findViewById(R.id.perfil_botonActualizarNivel);
                                buttonActualizarNivel.setEnabled(true);
                                buttonActualizarNivel.setAlpha(1.0f);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> adapter) {
                        }
                    });

                    // The level can only be changed when the session allows it. Otherwise the
                    // spinner is locked and its arrow hidden.
                    if (DatosSesion.GetPuedeModificarNiveles()) {

                        spinner.setEnabled(true);
                        imageViewArrowBajoNivel.setVisibility(View.VISIBLE);
                    } else {

                        spinner.setEnabled(false);
                        imageViewArrowBajoNivel.setVisibility(View.GONE);
                    }
                } else {

                    layoutNivel.setVisibility(View.GONE);
                }

                // Positions load only after levels succeed, so CargarPosiciones can read the level
                // layout's visibility and nivelesDueltos when it decides what to show.
                new CargarPosiciones().execute(id_deporte_seleccionado);
            } else {

                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    private class CargarInformacionDsiponibilidad extends SimpleAsyncTask<Void, Void, FichaInformacionDisponibilidadAvisoPartidas> {

        @Override
        protected FichaInformacionDisponibilidadAvisoPartidas doInBackground(Void... params) {

            try {
                return ServicioCuenta.ObtenerFichaInformacionDisponibilidadAvisoPartidas(ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final FichaInformacionDisponibilidadAvisoPartidas result) {

            if (result != null) {

                CheckBox disponibleCheckBox = (CheckBox) findViewById(R.id.disponibilidad_chekboxDisponible);
                final TextView antelacion = (TextView) findViewById(R.id.disponibilidad_editTextAntelacion);
                Button horarioEntreSemanaDesde = (Button)findViewById(R.id.disponibilidad_spinnerHorarioEntreSemanaDsd);
                Button horarioEntreSemanaHasta = (Button)findViewById(R.id.disponibilidad_spinnerHorarioEntreSemanaHasta);
                Button horarioFinSemanaDesde = (Button)findViewById(R.id.disponibilidad_spinnerHorarioFinSemanaDsd);
                Button horarioFinSemanaHasta = (Button)findViewById(R.id.disponibilidad_spinnerHorarioFinSemanaHasta);
                CheckBox checkBoxLunes = (CheckBox)findViewById(R.id.disponibilidad_checkboxLunes);
                CheckBox checkBoxMartes = (CheckBox)findViewById(R.id.disponibilidad_checkboxMartes);
                CheckBox checkBoxMiercoles = (CheckBox)findViewById(R.id.disponibilidad_checkboxMiercoles);
                CheckBox checkBoxJueves = (CheckBox)findViewById(R.id.disponibilidad_checkboxJueves);
                CheckBox checkBoxViernes = (CheckBox)findViewById(R.id.disponibilidad_checkboxViernes);
                CheckBox checkBoxSabado = (CheckBox)findViewById(R.id.disponibilidad_checkboxSabado);
                CheckBox checkBoxDomingo = (CheckBox)findViewById(R.id.disponibilidad_checkboxDomingo);

                disponibleCheckBox.setChecked(result.GetDisponibleServicioAvisoPartidas());
                antelacion.setText(String.format(Locale.getDefault(), "%d", result.GetTiempoMinimoAviso()));
                horarioEntreSemanaDesde.setText(Utils.StringHoraNormalARegional(result.StrGetHoraInicioLaboral()));
                horarioEntreSemanaHasta.setText(Utils.StringHoraNormalARegional(result.StrGetHoraFinLaboral()));
                horarioFinSemanaDesde.setText(Utils.StringHoraNormalARegional(result.StrGetHoraInicioFinSemana()));
                horarioFinSemanaHasta.setText(Utils.StringHoraNormalARegional(result.StrGetHoraFinFinSemana()));
                checkBoxLunes.setChecked(result.GetLunes());
                checkBoxMartes.setChecked(result.GetMartes());
                checkBoxMiercoles.setChecked(result.GetMiercoles());
                checkBoxJueves.setChecked(result.GetJueves());
                checkBoxViernes.setChecked(result.GetViernes());
                checkBoxSabado.setChecked(result.GetSabado());
                checkBoxDomingo.setChecked(result.GetDomingo());

                antelacion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO ||
                                actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_SEND) {

                            // Only ASCII digits are kept, so " 1a5" becomes "15". An input with no
                            // digits becomes "0".
                            String inputText = antelacion.getText().toString().replaceAll("[^0-9]", "");

                            if (inputText.isEmpty()) {
                                antelacion.setText("0");
                            } else {
                                // Strip leading zeros, keeping a single "0"
                                inputText = inputText.replaceFirst("^0+(?!$)", "");
                                antelacion.setText(inputText);
                            }

                            antelacion.clearFocus();

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The input method service may be unavailable, so hiding the keyboard
                            // is skipped in that case.
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(antelacion.getWindowToken(), 0);
                            }
                            // Returning true consumes these editor actions, so the keyboard does
                            // not move focus on its own. Any other action falls through to the
                            // default handling.
                            return true;
                        }
                        return false;
                    }
                });
                // Child 5 is shown only after every field has been filled from the result.
                viewFlipper.setDisplayedChild(5);
            } else {

                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
            }

            progressDialog.dismiss();
        }
    }

    private class CargarObtenerEvolucionNivel extends SimpleAsyncTask<Void, Void, List<EvolucionNivel>> {

        @Override
        protected List<EvolucionNivel> doInBackground(Void... voids) {
            try {
                // nivelSeleccionado must be set before this task runs; the ranking task below
                // reads it as well.
                return ServicioPartidas.ObtenerEvolucionNivel(nivelSeleccionado.GetId_Deporte(), ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EvolucionNivel> result) {
            progressDialog.dismiss();
            LinearLayout layoutGraficaEvolucion = (LinearLayout) findViewById(R.id.perfil_linearLayoutGraficaEvolucion);

            if (result != null) {
                // A line needs at least two points. With fewer, or on failure, the chart is
                // hidden.
                if (result.size() > 1) {
                    layoutGraficaEvolucion.setVisibility(View.VISIBLE);

                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<Float> floatArrayList = new ArrayList<>();
                    ArrayList<ArrayList<Float>> listOfFloatArrayList = new ArrayList<>();

                    for (int i = 0; i < result.size(); i++) {

                        EvolucionNivel fichaNivel = result.get(i);

                        floatArrayList.add(Float.valueOf(fichaNivel.getValorNumerico()));
                        // One empty label per point keeps the bottom labels the same length as the
                        // data.
                        arrayList.add("");
                    }
                    // The chart takes a list of series; here it has a single series, matching the
                    // single colour set below.
                    listOfFloatArrayList.add(floatArrayList);

                    LineChartView mLineView = (LineChartView) findViewById(R.id.perfil_lineViewGrafica);

                    mLineView.setShowPopup(1);
                    mLineView.setBottomTextList(arrayList);
                    mLineView.setColorArray(new int[]{Color.rgb(13, 141, 47)});
                    mLineView.setFloatDataList(listOfFloatArrayList);
                } else {
                    layoutGraficaEvolucion.setVisibility(View.GONE);
                }
            } else {
                layoutGraficaEvolucion.setVisibility(View.GONE);
            }

            // Ranking statistics load only after the chart, and only for sports that have a
            // ranking. The dialog dismissed above is shown again for this second request.
            if (nivelSeleccionado.isDisponeRanking() ) {
                progressDialog.show();
                new CargarObtenerEstadisticasRanking().execute();
            }
        }
    }

    private class CargarObtenerEstadisticasRanking extends SimpleAsyncTask<Void, Void, FichaEstadisticasJugador> {

        @Override
        protected FichaEstadisticasJugador doInBackground(Void... voids) {
            try {
                return ServicioPartidas.ObtenerEstadisticasRanking(nivelSeleccionado.GetId_Deporte(), ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaEstadisticasJugador result) {
            progressDialog.dismiss();
            LinearLayout layoutRankingInterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutRankingInterno);

            if (result != null) {
                TextView tituloRanking = (TextView) findViewById(R.id.perfil_textViewTituloRankingInterno);
                TextView rankingDeporte = (TextView) findViewById(R.id.perfil_textViewRankingDeporte);
                TextView puntuacionDeporte = (TextView) findViewById(R.id.perfil_textViewPuntuacionDeporte);
                TextView partidasGanadas = (TextView) findViewById(R.id.perfil_textViewPartidasGanas);
                TextView partidasPerdidas = (TextView) findViewById(R.id.perfil_textViewPartidasPerdidas);
                TextView partidasEmpatadas = (TextView) findViewById(R.id.perfil_textViewPartidasEmpatadas);

                if (!nivelSeleccionado.isDisponeRanking()) {
                    layoutRankingInterno.setVisibility(View.GONE);
                } else {
                    layoutRankingInterno.setVisibility(View.VISIBLE);

                    tituloRanking.setText(getString(R.string.menuTextoRanking));

                    // The default title is replaced when the sport is linked to an external rating
                    // system.
                    if (nivelSeleccionado.isConectadoSistemaExternoRating()) {
                        tituloRanking.setText(getString(R.string.perfilTextRankingInterno));
                    }

                    rankingDeporte.setText(String.format("%d", result.getPosicionRankingGlobal()));
                    puntuacionDeporte.setText(String.format("%s", result.getPuntosRankingGlobal()));
                    partidasGanadas.setText(String.format("%d", result.getNumeroPartidosGanados()));
                    partidasPerdidas.setText(String.format("%d", result.getNumeroPartidosPerdidos()));
                    partidasEmpatadas.setText(String.format("%d", result.getNumeroPartidosEmpatados()));

                    final int ganados = result.getNumeroPartidosGanados();
                    final int perdidos = result.getNumeroPartidosPerdidos();
                    final int empatados = result.getNumeroPartidosEmpatados();
                    final int total = ganados + perdidos + empatados;

                    final RelativeLayout relativeLayoutEstadisticas = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutEstadisticas);
                    final RelativeLayout relativeLayoutEstadisticasGanados = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutPartidasGanas);
                    final RelativeLayout relativeLayoutEstadisticasPerdidas = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutPartidasPerdidas);
                    final RelativeLayout relativeLayoutEstadisticasEmpatadas = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutPartidasEmpatadas);

                    // The bars are made visible again on every load, because a previous load with
                    // zero matches may have hidden them.
                    relativeLayoutEstadisticasGanados.setVisibility(View.VISIBLE);
                    relativeLayoutEstadisticasPerdidas.setVisibility(View.VISIBLE);
                    relativeLayoutEstadisticasEmpatadas.setVisibility(View.VISIBLE);

                    // Bar widths are computed once the container has been measured
                    relativeLayoutEstadisticas.post(new Runnable() {
                        public void run() {
                            int width = relativeLayoutEstadisticas.getWidth();
                            if (total > 0) {
                                // Only fractionGanados is a true fraction; the other two are
                                // already pixel widths. For example, 5 won, 3 lost and 2 drawn in
                                // a 300 px container give widths 150, 90 and 60 and left offsets
                                // 0, 150 and 240.
                                float fractionGanados = (float) ganados / total;
                                float fractionPerdidas = (float) perdidos / total * (float) width;
                                float fractionEmpatadas = (float) empatados / total * (float) width;

                                Utils.setWidth(relativeLayoutEstadisticasGanados, (int) (fractionGanados * (float) width));
                                Utils.setWidth(relativeLayoutEstadisticasPerdidas, (int) fractionPerdidas);
                                Utils.setWidth(relativeLayoutEstadisticasEmpatadas, (int) fractionEmpatadas);

                                Utils.setPosition(relativeLayoutEstadisticasGanados, 0);
                                Utils.setPosition(relativeLayoutEstadisticasPerdidas, (int) (fractionGanados * (float) width));
                                // Each offset is the sum of the truncated widths before it, so the
                                // bars sit edge to edge. Truncation can leave up to two pixels
                                // unfilled at the right end.
                                Utils.setPosition(relativeLayoutEstadisticasEmpatadas, (int) (fractionGanados * (float) width) + (int) fractionPerdidas);
                            } else {
                                relativeLayoutEstadisticasGanados.setVisibility(View.GONE);
                                relativeLayoutEstadisticasPerdidas.setVisibility(View.GONE);
                                relativeLayoutEstadisticasEmpatadas.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else {
                layoutRankingInterno.setVisibility(View.GONE);
            }
        }
    }
}
