package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoCategoriaBonoALaVenta;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuota;
import es.caldevo.matchpoint.library.ListadoCategorias;
import es.caldevo.matchpoint.library.ListadoCuotas;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.net.URL;
import java.util.List;

/**
 * Profile screen. Each nested task makes one ServicioCuenta call in doInBackground and updates the
 * views in onPostExecute, showing an alert for any error.
 */
public class ActividadPerfil extends Actividad {

    private boolean saltarPantallaCategoriasBonosDisponiblesParaVenta;
    private int idCategoriaSeleccionada;
    private String textoIdMonitor;
    private int id_deporte_seleccionado;
    private String nombre_deporte_seleccionado;

    /**
     * Gets the payment URL for renewing a cuota and opens it either in the WebView or in the
     * external browser.
     */
    private class CargarObtenerUriCarroCompraRenovacionCuota extends SimpleAsyncTask<Void, Void, String> {

        /**
         * Stays 1 if the service returns null without throwing, so onPostExecute always has a code
         * to map to a message.
         */
        private int error = 1;

        private int idCuota;
        private String tipo;
        private String fechaRenovacion;

        public CargarObtenerUriCarroCompraRenovacionCuota(int idCuota, String tipo, String fechaRenovacion) {
            this.idCuota = idCuota;
            this.tipo = tipo;
            this.fechaRenovacion = fechaRenovacion;
        }

        /**
         * Returns null on Excepcion and keeps its code in error for the message.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerUriCarroCompraRenovacionCuota(idCuota, tipo, fechaRenovacion, ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String UriCarroCompraRenovacionCuota) {
            if (UriCarroCompraRenovacionCuota != null) {
                // The renewal and bono purchase flows share this WebView.
                WebView webView = (WebView)findViewById(R.id.reservas_webView);
                // forzar quitar el fondo transparente
                webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                WebSettings ajustesWeb = webView.getSettings();
                ajustesWeb.setSupportZoom(true);
                ajustesWeb.setBuiltInZoomControls(true);
                ajustesWeb.setJavaScriptEnabled(true);
                ajustesWeb.setDatabaseEnabled(true);
                ajustesWeb.setAllowContentAccess(true);
                ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                ajustesWeb.setDomStorageEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // This replaces any client set by an earlier purchase on the same WebView, so only
                // this flow's return handling applies.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Shown on every navigation, including redirects, and dismissed in
                        // onPageFinished.
                        progressDialog.show();

                        // Starts empty so that a URL that fails to parse matches neither return
                        // page and navigation simply continues.
                        String path_url = "";
                        try {
                            URL u = new URL (url);
                            String[] paths = u.getPath().split("/");
                            path_url = paths[paths.length - 1];
                        } catch (Exception e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        // comprobar si hemos pagado ok o ko
                        if (path_url.equals("ReturnOK.aspx")) {
                            MostrarAlerta(getString(R.string.textPagadoCorrectamente));
                            Volver();
                        }
                        else if (path_url.equals("ReturnKO.aspx")) {
                            MostrarAlerta(getString(R.string.perfilTextCuotasNoSuscrito));
                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                    }

                    // In the renewal flow, a load error reports "not subscribed" and leaves the
                    // screen, the same as a KO return.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.perfilTextCuotasNoSuscrito));

                        Volver();
                    }
                });

                // por defecto abrir compra en webView
                boolean abrir_af = Utils.ParsearUrlPagoDetectarSiAbrirFuera(UriCarroCompraRenovacionCuota);

                if (abrir_af == false) {
                    viewFlipper.setDisplayedChild(28);
                    webView.loadUrl(UriCarroCompraRenovacionCuota);
                }
                else {
                    // The anonymous listener below captures this value, so it needs a final local.
                    final String url_final = UriCarroCompraRenovacionCuota;
                    AlertDialog.Builder alert = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    // Not cancelable, so the dialog can only close through Ok or Cancel.
                    alert.setCancelable (false);
                    alert.setTitle(getString(R.string.menuTextoPagoTarjeta));
                    alert.setMessage(String.format("%s\n", getString(R.string.textoContinuarEnElNavegador)));
                    alert.setPositiveButton(getString(R.string.textoBotonOk),
                            new DialogInterface.OnClickListener () {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent IntentoAbrirURL = new Intent(Intent.ACTION_VIEW);
                                    IntentoAbrirURL.setData(Uri.parse(url_final));
                                    startActivity(IntentoAbrirURL);
                                }
                            });
                    // Cancel only closes the dialog and the user stays on the current screen.
                    alert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener () {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.create().show();
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            // Dismissed on every path. When a page loads, onPageStarted shows the dialog again and
            // onPageFinished dismisses it.
            progressDialog.dismiss();
        }

    }
    
    /**
     * Runs ActualizarDisponibilidad in the background and reports success or failure.
     */
    private class CargarActualizarDisponibilidad extends SimpleAsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return ActualizarDisponibilidad();
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            // Checking for null before unboxing avoids a NullPointerException if the task delivers
            // no result.
            if (resultado != null && resultado) {
                Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextoPerfilActualizadoCorrectamente), "");
            }
            else {
                Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorActualizarDatosPerfil), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the active cuotas. An empty list shows "no results" and a null list shows the mapped
     * error.
     */
    private class CargarObtenerCuotasActivas extends SimpleAsyncTask<Void, Void, List<RegistroListadoCuota>> {
        
        private int error = 1;
        
        @Override
        protected List<RegistroListadoCuota> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerCuotasActivas(ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RegistroListadoCuota> listadoCuotas) {
            // The search bar is hidden whether or not the load succeeded.
            findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);

            if (listadoCuotas != null) {
                if (listadoCuotas.size() > 0) {
                    viewFlipper.setDisplayedChild(18);
                    ListView listView = (ListView)findViewById(R.id.perfil_listViewCuotas);
                    listView.setAdapter(new ListadoCuotas(ActividadPerfil.this, listadoCuotas));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // The position indexes the same list that was given to the adapter, so
                            // the two must stay the same instance.
                            final RegistroListadoCuota listadoCuotas_seleccionada = (RegistroListadoCuota) listadoCuotas.get(position);
                            progressDialog.show();
                            // The dialog is shown before the detail load starts for the selected
                            // cuota.
                            new CargarObtenerDetalleCuota(listadoCuotas_seleccionada.getIdCuota(), listadoCuotas_seleccionada.getTipo()).execute();
                        }

                    });
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");

            }
            progressDialog.dismiss();
        }
    }
    
    /**
     * Same flow as CargarObtenerCuotasActivas, including the list view and flipper page. Only the
     * service call differs.
     */
    private class CargarObtenerCuotasAnteriores extends SimpleAsyncTask<Void, Void, List<RegistroListadoCuota>> {
        
        private int error = 1;

        @Override
        protected List<RegistroListadoCuota> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerCuotasAnteriores(ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RegistroListadoCuota> listadoCuotas) {
            
            findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);

            
            if (listadoCuotas != null) {
                if (listadoCuotas.size() > 0) {
                    viewFlipper.setDisplayedChild(18);
                    ListView listView = (ListView)findViewById(R.id.perfil_listViewCuotas);
                    listView.setAdapter(new ListadoCuotas(ActividadPerfil.this, listadoCuotas));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            final RegistroListadoCuota listadoCuotas_seleccionada = (RegistroListadoCuota) listadoCuotas.get(position);
                            progressDialog.show();
                            new CargarObtenerDetalleCuota(listadoCuotas_seleccionada.getIdCuota(), listadoCuotas_seleccionada.getTipo()).execute();
                        }

                    });
                }
                else {

                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");

            }
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the selected level and position for the sport held in id_deporte_seleccionado and
     * nombre_deporte_seleccionado.
     */
    private class ActualizarNivel extends SimpleAsyncTask<Void, Void, Boolean> {

        String mensajeError = "";

        @Override
        protected Boolean doInBackground(Void... params) {
            String id_nivel = "";
            String nivel = "";
            String posicion = "";
            int id_posicion = 0;

            Spinner spinnerNivel = (Spinner) findViewById(R.id.perfil_spinnerNivel);

            Spinner spinnerPosicion = (Spinner) findViewById(R.id.perfil_spinnerPosicion);

            try {
                // si falla una lectura, los valores siguientes quedan por defecto
                try {
                    // If a spinner has no selection, getSelectedItem gives null and the call
                    // throws. For example, with no position selected, id_nivel and nivel are sent
                    // while posicion stays "" and id_posicion stays 0.
                    id_nivel = ((RegistroListadoNivel)spinnerNivel.getSelectedItem()).GetIdOValor();
                    nivel = ((RegistroListadoNivel)spinnerNivel.getSelectedItem()).GetNivel();
                    id_posicion = ((RegistroListadoPosicion)spinnerPosicion.getSelectedItem()).GetId();
                    posicion = ((RegistroListadoPosicion)spinnerPosicion.getSelectedItem()).GetPosicion();
                }
                catch(Exception e) {
                }

                return ServicioCuenta.ActualizarInformacionNivelDeJuego(id_deporte_seleccionado, nombre_deporte_seleccionado, id_nivel, nivel, posicion, id_posicion, ActividadPerfil.this);
            } catch (Excepcion e) {
                // An empty description keeps the generic profile error text in onPostExecute.
                this.mensajeError = e.getDesError();
            }

            // Reached only after an Excepcion, so resultado is false, never null, on this path.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            if (resultado != null && resultado) {
                Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextoPerfilActualizadoCorrectamente), "");
                viewFlipper.setDisplayedChild(3);
            }
            else {
                Utils.MostrarAlertaAviso(ActividadPerfil.this, (mensajeError.isEmpty()) ? getString(R.string.textoErrorActualizarDatosPerfil) : mensajeError, "");
            }

            // The level list is reloaded whether the update succeeded or failed.
            new CargarListadoNiveles().execute();
        }
    }

    /**
     * Gets the bono purchase URL and handles it the same way as the renewal flow.
     */
    private class CargarUriCarroCompraBono extends SimpleAsyncTask<Integer, Void, String> {

        private int error = 1;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // An empty monitor id uses the variant without a monitor. Otherwise the monitor id
                // is sent as well. params[0] must be the id passed to execute.
                if (textoIdMonitor.isEmpty())
                    return ServicioCuenta.ObtenerUriCarroCompraBono(params[0].intValue(), ActividadPerfil.this);
                else
                    return ServicioCuenta.ObtenerUriCarroCompraBono2(params[0].intValue(), textoIdMonitor, ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            if (url != null) {

                WebView webView = (WebView)findViewById(R.id.reservas_webView);

                webView.setBackgroundColor(Color.parseColor("#FFFFFF")); //set webview background white
                WebSettings ajustesWeb = webView.getSettings();
                ajustesWeb.setSupportZoom(true);
                ajustesWeb.setBuiltInZoomControls(true);
                ajustesWeb.setJavaScriptEnabled(true);
                ajustesWeb.setDatabaseEnabled(true);
                ajustesWeb.setAllowContentAccess(true);
                ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                ajustesWeb.setDomStorageEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.show();

                        String path_url = "";
                        try {
                            URL u = new URL (url);
                            String[] paths = u.getPath().split("/");
                            path_url = paths[paths.length - 1];
                        } catch (Exception e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        // comprobar si hemos pagado ok o ko
                        if (path_url.equals("ReturnOK.aspx")) {
                            MostrarAlerta(getString(R.string.textPagadoCorrectamente));

                            Volver();
                        }
                        else if (path_url.equals("ReturnKO.aspx")) {
                            // A KO return in the bono purchase shows the generic unknown-error
                            // text, not the subscription message.
                            MostrarAlerta(getString(R.string.textoErrorDesconocido));

                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        progressDialog.dismiss();
                    }

                    // Unlike the renewal flow, a load error here only shows the alert and stays on
                    // the payment page.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.textoErrorDesconocido));
                    }
                });

                // por defecto abrir compra en webView
                boolean abrir_af = Utils.ParsearUrlPagoDetectarSiAbrirFuera(url);

                if (abrir_af == false) {
                    viewFlipper.setDisplayedChild(28);
                    webView.loadUrl(url);
                }
                else {
                    final String _url = url;
                    AlertDialog.Builder alert = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    alert.setCancelable (false);
                    alert.setTitle(getString(R.string.menuTextoPagoTarjeta));
                    alert.setMessage(String.format("%s\n", getString(R.string.textoContinuarEnElNavegador)));
                    alert.setPositiveButton(getString(R.string.textoBotonOk),
                            new DialogInterface.OnClickListener () {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent IntentoAbrirURL = new Intent(Intent.ACTION_VIEW);
                                    IntentoAbrirURL.setData(Uri.parse(_url));
                                    startActivity(IntentoAbrirURL);
                                }
                            });
                    alert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener () {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.create().show();
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Loads the bono categories for sale, or goes straight to the bonos when none can be shown.
     */
    private class ObtenerCategoriasBonosDisponiblesParaVenta extends SimpleAsyncTask<Void, Void, List<RegistroListadoCategoriaBonoALaVenta>> {

        private int error = 1;

        @Override
        protected List<RegistroListadoCategoriaBonoALaVenta> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerCategoriasBonosDisponiblesParaVenta(ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoCategoriaBonoALaVenta>categorias) {
            // Dismissed first, because each branch below either finishes here or shows the dialog
            // again before starting the next load.
            progressDialog.dismiss();
            if (categorias != null) {
                if (categorias.size() > 0) {
                    // This is set to false only when the category list is actually shown.
                    saltarPantallaCategoriasBonosDisponiblesParaVenta = false;
                    viewFlipper.setDisplayedChild(14);
                    ListView listViewBonos = (ListView)findViewById(R.id.bonos_listViewCategoriasBonos);
                    // The adapter and click handler are only attached if the layout contains the
                    // category list.
                    if (listViewBonos != null) {
                        ListadoCategorias adaptador = new ListadoCategorias(ActividadPerfil.this, categorias);
                        listViewBonos.setAdapter(adaptador);

                        listViewBonos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                final RegistroListadoCategoriaBonoALaVenta itemSeleccionado = (RegistroListadoCategoriaBonoALaVenta) categorias.get(position);

                                // Stores the chosen category before its bonos are loaded.
                                idCategoriaSeleccionada = itemSeleccionado.getIdCategoria();
                                  progressDialog.show();
                                  new ObtenerBonosDisponiblesParaVenta2(itemSeleccionado.getIdCategoria(), "").execute();
                            }

                        });
                    }
                }
                else {
                    // With no categories the category screen is skipped and every bono is
                    // requested under category 0.
                    saltarPantallaCategoriasBonosDisponiblesParaVenta = true;

                    progressDialog.show();
                    new ObtenerBonosDisponiblesParaVenta2(0, "").execute();
                }
            }
            else {
                // A failed category load is not reported to the user. It follows the same path as
                // an empty list and loads bonos with category 0.
                saltarPantallaCategoriasBonosDisponiblesParaVenta = true;

                progressDialog.show();
                new ObtenerBonosDisponiblesParaVenta2(0, "").execute();
            }
        }
    }
}
