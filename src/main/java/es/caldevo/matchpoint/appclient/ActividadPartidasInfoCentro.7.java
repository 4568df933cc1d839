package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaSeleccionBonos.AlertaSeleccionBonos;
import es.caldevo.matchpoint.library.AlertaSeleccionBonos.OnBonoSeleccionado;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.ListadoResultados;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.library.partidas.ConfiguracionPAraIntroducirResultadosPartida;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.RespuestaApuntarseAPartida;
import es.caldevo.matchpoint.library.partidas.ResultadoPartida;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Screen for a match at a centre: joining it (with optional card payment or bono), loading and
 * sending results, and updating who may join. Each background task shows its outcome through
 * alerts and dismisses the shared progressDialog when it finishes.
 */
public class ActividadPartidasInfoCentro extends Actividad {

    private FichaInformacionPistaPartida informacionPistaPartida;
    private String equipoSeleccionado = "ns";// Indica el equipo al que nos hemos unido
    private String posicionSeleccionada = "";// Indica si va iniciando el partido o es suplente. por defecto al iniciar siempre empieza sin elegir
    private int idCuadro = 0;
    private int idModalidad = 0;
    private int idJugadorSolicitante;// Si usamos un bono, indica el socio que nos sponsoriza, 0 si no usamos bono
    /**
     * Rebuilt whenever the results configuration loads. The same instance goes to the results
     * adapter and is later sent by CargarIntroducirResultadoPartida.
     */
    ArrayList<ResultadoPartida> arrayResultados = new ArrayList<>();

    /**
     * Hilo para apuntarme a una partida
     */
    private class ApuntarseAPartida extends SimpleAsyncTask<String, Void, RespuestaApuntarseAPartida> {
        /**
         * Stays 1 when the service returns null without throwing, so the generic message for code
         * 1 is shown.
         */
        private int error = 1;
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
                // Only one scope is sent, with precedence privada, then solo_amigos, then
                // solo_registrados_rating_externo. If both Privado and SoloAmigos are checked,
                // "privada" wins.
                String Alcance = "todos";
                if (checkBoxPrivado.isChecked()) Alcance = "privada";
                else if (checkBoxSoloAmigos.isChecked()) Alcance = "solo_amigos";
                else if(checkBoxRatingExterno.isChecked()) Alcance = "solo_registrados_rating_externo";

                // params[0] must be present. A call to execute() with no argument throws
                // ArrayIndexOutOfBoundsException, which is not caught here because only Excepcion
                // is.
                RespuestaApuntarseAPartida apuntarseAPartida = ServicioPartidas.ApuntarseAPartida7(informacionPistaPartida.GetIdCentro(), informacionPistaPartida.GetIdDeporte(), idCuadro, informacionPistaPartida.GetIdRecurso(),
                        informacionPistaPartida.StrGetFecha(), informacionPistaPartida.GetId(), equipoSeleccionado, posicionSeleccionada, checkBoxTodosNiveles.isChecked(), informacionPistaPartida.GetIdOValorNivelMinimo(), informacionPistaPartida.GetIdOValorNivelMaximo(), Utils.ObtenerSexoSinTraducir((String) spinnerSexo.getSelectedItem(), getApplicationContext()), checkBoxSoloAmigos.isChecked(), params[0], informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin(), Alcance, "", checkBoxRanking.isChecked(), informacionPistaPartida.GetConceptos(),idJugadorSolicitante,idModalidad, ActividadPartidasInfoCentro.this);
                return apuntarseAPartida;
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
                // A new match is confirmed only without a card redirect and with a non-zero id. A
                // zero id without a redirect falls to the unknown-error branch, where desError is
                // still "".
                if (!RespuestaApuntarseAPartida.getRedirigirAPagoTarjeta() && RespuestaApuntarseAPartida.getIdPartida() != 0) {
                    // Crea elcuadro de dialogo para ver la partida recien añadida
                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);

                    // Crear la vista para el dialogo
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.partidas_confirmacion_partida, null);

                    // Define el evento para ver la partida
                    builder.setPositiveButton(getString(R.string.partidasTextoVerPartida), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Only the id comes from the response. buttonVerPartida_Click reads
                            // the match from the view's tag, so a bare View is created just to
                            // carry it.
                            RegistroListadoPartida partidaListado = new RegistroListadoPartida(0, RespuestaApuntarseAPartida.getIdPartida(), 0, "", 0, 0, "", false, null, null, null, "01/01/1970", "00:00", "00:00", false, "", "", 4,false,0,"","",0,null,false,"");

                            View v2 = new View(getApplicationContext());
                            v2.setTag(partidaListado);
                            buttonVerPartida_Click(v2);
                        }
                    });
                    // The only button is "view match", so the dialog can only be left through it.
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
                            // Shown on every page start and dismissed in onPageFinished, so
                            // redirects inside the payment flow keep it visible until the last
                            // page ends.
                            progressDialog.show();
                            String webPage = "";
                            try {
                                URL u = new URL(url);
                                // Takes the last path segment without the query. For example,
                                // "/pago/ReturnOK.aspx?x=1" gives "ReturnOK.aspx". A path of "/"
                                // splits to an empty array, and a malformed URL throws. Both are
                                // swallowed, leaving webPage "" so no alert is shown.
                                String[] paths = u.getPath().split("/");
                                webPage = paths[paths.length - 1];
                            } catch (Exception e) {
                            }
                            // Case-sensitive match on the return page name. The alert fires when
                            // that page starts loading, not when it finishes.
                            if (webPage.equals("ReturnOK.aspx")) {
                                MostrarAlerta(getString(R.string.partidasTextoPartidaConfirmada) + "\n\n" + getString(R.string.partidasTextoRecordatorioRevisarPartida));
                            } else if (webPage.equals("ReturnKO.aspx")) {
                                // Same message as onReceivedError, so a failed payment and a load
                                // error look alike to the user.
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
                        // The payment page stays inside the app only when the helper says it must
                        // not be opened outside. The flipper index depends on the order of
                        // children in the layout.
                        webView.loadUrl(RespuestaApuntarseAPartida.getUrlPagoTarjeta());
                        viewFlipper.setDisplayedChild(8);
                    } else {
                        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                        builder.setCancelable(false);
                        builder.setTitle(getString(R.string.textoContinuarEnElNavegador));
                        builder.setMessage(String.format("%s\n\n%s", getString(R.string.textoContinuarEnElNavegador), getString(R.string.reservasTextoRecordatorioRevisarReserva)));

                        builder.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes this screen before handing the payment URL to the
                                // browser.
                                customFinishMenuInferior();
                                //Abre el navegador y regresa al menu principal
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(RespuestaApuntarseAPartida.getUrlPagoTarjeta()));
                                startActivity(browserIntent);
                            }
                        });
                        // Cancel only closes the dialog. The result flags below are still set and
                        // the sponsor is still reset.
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
                // Runs for every non-null response, including the unknown-error branch. The
                // session flags make the match info and match list reload.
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

            // Dismissed on both the success and the failure path.
            progressDialog.dismiss();
        }
    }

    /**
     * Hilo para carcar Configuracion Para Introducir Resultados Partida
     */
    private class CargarObtenerConfiguracionPAraIntroducirResultadosPartida extends SimpleAsyncTask<Integer, Void, ConfiguracionPAraIntroducirResultadosPartida> {
        private int error = 1;

        @Override
        protected ConfiguracionPAraIntroducirResultadosPartida doInBackground(Integer... params) {
            try {
                // The caller passes the id to load as the first argument. A missing argument
                // throws outside the Excepcion catch.
                ConfiguracionPAraIntroducirResultadosPartida configuracion = ServicioPartidas.ObtenerConfiguracionPAraIntroducirResultadosPartida(params[0], ActividadPartidasInfoCentro.this);
                return configuracion;
            } catch (Excepcion ex) {
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final ConfiguracionPAraIntroducirResultadosPartida RespuestaObtenerInformacionAplicacionBonoAPartida) {
            if (RespuestaObtenerInformacionAplicacionBonoAPartida != null) {
                // Replaced rather than cleared, so the adapter set below never shares rows with an
                // earlier load.
                arrayResultados = new ArrayList<>();
                ArrayList<String> arrayMangas = new ArrayList<>();

                //Añade tantos resultados como requeira el cuadro, Por Defecto se añade 0 a 0
                for (int i = 0; i < RespuestaObtenerInformacionAplicacionBonoAPartida.getNombreMangas().length(); i++) {
                    try {

                        ResultadoPartida resultadoPartida = new ResultadoPartida(0, 0);
                        arrayResultados.add(resultadoPartida);
                        arrayMangas.add(RespuestaObtenerInformacionAplicacionBonoAPartida.getNombreMangas().getString(i));
                    } catch (JSONException e) {
                        ResultadoPartida resultadoPartida = new ResultadoPartida(0, 0);
                        arrayResultados.add(resultadoPartida);
                        arrayMangas.add("");
                    }

                }

                TextView nombreEquipoA = (TextView) findViewById(R.id.partidas_textViewNombreA);
                TextView nombreEquipoB = (TextView) findViewById(R.id.partidas_textViewNombreB);

                nombreEquipoA.setText(RespuestaObtenerInformacionAplicacionBonoAPartida.getNombreEquipoA());
                nombreEquipoB.setText(RespuestaObtenerInformacionAplicacionBonoAPartida.getNombreEquipoB());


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
        private int error = 1;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Boolean loResultadoPartida = ServicioPartidas.IntroducirResultadoPartida(informacionPistaPartida.GetId(), arrayResultados, ActividadPartidasInfoCentro.this);

                return loResultadoPartida;
            } catch (Excepcion ex) {
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Boolean RespuestaObtenerInformacionAplicacionBonoAPartida) {
            // Dismissed before any alert so it never covers the result message.
            progressDialog.dismiss();
            if (RespuestaObtenerInformacionAplicacionBonoAPartida != null) {
                if (RespuestaObtenerInformacionAplicacionBonoAPartida) {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoResultadosEnviadosCorrectamente), "");
                    // The screen is closed only when the server accepted the results.
                    customFinishMenuInferior();
                } else
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoResultadosErrorEnviarResultados), "");
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Rellena la lista con los bonos disponibles para pagar partida
     */
    private class CargarListadoBonosDisponible extends SimpleAsyncTask<Void, Void, List<RegistroListadoBono>> {
        private int error = 1;

        @Override
        protected List<RegistroListadoBono> doInBackground(Void... params) {
            try {
                List<RegistroListadoBono> laLista = ServicioPartidas.ObtenerBonosDisponiblesPagoPartida(informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(), informacionPistaPartida.GetIdDeporte(), idCuadro, informacionPistaPartida.GetIdRecurso(), informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin(), ActividadPartidasInfoCentro.this);
                return laLista;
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
                    // Bonos valid only for lighting are offered only when the match concepts
                    // include lighting. The others are always kept.
                    if(!r.soloEsDeLuz || enLosConceptosHayLuz()) listaFiltrada.add(r);
                }                

                // An empty list after filtering shows a notice instead of the picker, even if the
                // server returned bonos.
                if (listaFiltrada.size() > 0) {
                    OnBonoSeleccionado oBonoSeleccionado = new OnBonoSeleccionado() {
                        @Override
                        public void onBonoSeleccionado_Click(RegistroListadoBono bono) {
                            // Shown here because the bono task runs after this task has already
                            // dismissed the dialog.
                            progressDialog.show();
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
     * Sends the chosen level range, sex, scope and ranking flag for this match. It then replaces
     * the local match record with the one the server returns.
     */
    private class CargarActualizarAmbitoPartida extends SimpleAsyncTask<Void, Void, FichaInformacionPistaPartida> {
        private int error = 1;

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
                // Same scope precedence as when joining a match.
                String Alcance = "todos";
                if (checkBoxPrivado.isChecked()) Alcance = "privada";
                else if (checkBoxSoloAmigos.isChecked()) Alcance = "solo_amigos";
                else if (checkBoxRatingExterno.isChecked()) Alcance = "solo_registrados_rating_externo";

                FichaInformacionPistaPartida laLista = ServicioPartidas.ActualizarAmbitoPartida(informacionPistaPartida.GetId(),
                checkBoxTodosNiveles.isChecked(),nivelSeleccionadoDesde.GetNivel(),nivelSeleccionadoHasta.GetNivel(),Utils.ObtenerSexoSinTraducir((String) spinnerSexo.getSelectedItem(), getApplicationContext()),Alcance,checkBoxRanking.isChecked()
                        , ActividadPartidasInfoCentro.this);
                return laLista;
            } catch (Excepcion ex) {
                error = ex.getError();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final FichaInformacionPistaPartida laLista) {
            // Dismissed first because the failure path closes the screen.
            progressDialog.dismiss();
            if (laLista != null) {
                Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.textoActualizadoCorrectamente), "");

                // Later tasks read ids and times from this field, so they use the updated record.
                informacionPistaPartida = laLista;

                cargarInfoPartidaDevuelta(informacionPistaPartida);

            } else {
                // On failure the screen is closed first, and the error alert is shown afterwards.
                customFinishMenuInferior();
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }
}
