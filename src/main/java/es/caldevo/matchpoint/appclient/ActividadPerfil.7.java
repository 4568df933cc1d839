package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaNivelAlcanzado.AlertaNivelAlcanzado;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoMovimientoBono;
import es.caldevo.matchpoint.library.ControlesPropios.FontFitTextView;
import es.caldevo.matchpoint.library.ListadoBonos;
import es.caldevo.matchpoint.library.ListadoMovimientosBonos;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionPrivacidad;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Profile screen. Each inner task loads or saves one part of the profile off the main thread, then
 * updates views and switches viewFlipper children in onPostExecute.
 */
public class ActividadPerfil extends Actividad {

    private SharedPreferences sP;
    private LoyaltyInformacionCliente loyaltyInformacionClienteActual;
    private Boolean privacidadCargada;

    private static boolean iniciarDatosSessionPorDatosCambiados;

    private class CargarLoyaltyObtenerInformacionCliente extends SimpleAsyncTask<Void, Void, LoyaltyInformacionCliente> {
        private int error;

        CargarLoyaltyObtenerInformacionCliente(){
            // error starts at 1. If the service returns null without throwing, that code is still
            // what gets reported.
            error = 1;
        }

        @Override
        protected LoyaltyInformacionCliente doInBackground(Void... voids) {
            try {
                return ServicioCuenta.LoyaltyObtenerInformacionCliente(ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final LoyaltyInformacionCliente loyaltyInformacionCliente) {
            // Dismissed before anything else, so the dialog closes on both success and failure.
            progressDialog.dismiss();

            loyaltyInformacionClienteActual = loyaltyInformacionCliente;

            CardView linearLayoutLoyalty = (CardView) findViewById(R.id.perfil_linearLayoutLoyalty);
            CustomBadgeView customBadgeView = (CustomBadgeView) findViewById(R.id.perfil_customBadgeView);
            FontFitTextView textViewPuntos = (FontFitTextView) findViewById(R.id.perfil_textViewPuntos);
            TextView textViewExplicacionProximoNivel = (TextView) findViewById(R.id.perfil_textViewExplicacionProximoNivel);
            TextView textViewProximoNivel = (TextView) findViewById(R.id.perfil_textViewProximoNivel);
            final RelativeLayout relativeLayoutProgresoProximoNivelFondo = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutProgressoProximoNivelfondo);
            final RelativeLayout relativeLayoutProgresoProximoNivel = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutProgressoProximoNivel);

            if (loyaltyInformacionCliente != null) {
                sP = getSharedPreferences("data", Context.MODE_PRIVATE);
                // The alert shows only when the stored level date differs from the server's. On
                // the first run the default "" differs from any non-empty date. The new date is
                // saved before the dialog opens, so the alert does not repeat on the next load.
                // apply() writes the date asynchronously.
                if (!sP.getString("fechaNivelAlcanzado", "").equalsIgnoreCase(loyaltyInformacionClienteActual.getFechaAlcanceNivel())){
                    SharedPreferences.Editor editorData = sP.edit();
                    editorData.putString("fechaNivelAlcanzado", loyaltyInformacionClienteActual.getFechaAlcanceNivel());
                    editorData.apply();
                    AlertaNivelAlcanzado alertaNivelAlcanzado = new AlertaNivelAlcanzado(ActividadPerfil.this, loyaltyInformacionClienteActual);
                    alertaNivelAlcanzado.show();
                }


                linearLayoutLoyalty.setVisibility(View.VISIBLE);
                // Comprobar si el color hexadecimal es el correcto
                if (Utils.isHexadecimal(loyaltyInformacionCliente.getColor())) {
                    customBadgeView.setTintColor(Color.parseColor(loyaltyInformacionCliente.getColor()));
                }
                // Up to two decimals and no trailing zeros. For example, 12.0 shows as "12" and
                // 7.256 shows as "7.26".
                DecimalFormat df = new DecimalFormat("#.##");
                textViewPuntos.setText(String.format("%s %s (%s)", df.format(loyaltyInformacionCliente.getPuntos()), getString(R.string.rankingTextoPuntos), loyaltyInformacionClienteActual.getNivel()));

                // Swaps the bounds if the server sends them reversed, so that maximum ≥ minimum.
                // Both fields hold the same object, so loyaltyInformacionClienteActual sees the
                // swap too.
                if (loyaltyInformacionCliente.getNivelActualPuntosMaximo() < loyaltyInformacionCliente.getNivelActualPuntosMinimo()) {
                    int maximo = loyaltyInformacionCliente.getNivelActualPuntosMaximo();
                    loyaltyInformacionCliente.setNivelActualPuntosMaximo(loyaltyInformacionCliente.getNivelActualPuntosMinimo());
                    loyaltyInformacionCliente.setNivelActualPuntosMinimo(maximo);
                }


                // Points still missing are maximum − points + 1, clamped at 0. Example: maximum
                // 100 and 80 points gives 21.
                float num = loyaltyInformacionCliente.getNivelActualPuntosMaximo() - loyaltyInformacionCliente.getPuntos() + 1;
                if (num < 0){
                    num = 0;
                }
                // An empty next-level name means the top level has been reached. The "maximum
                // level" texts are shown instead of the points still missing.
                if (!loyaltyInformacionClienteActual.getNivelSiguiente().isEmpty()) {
                    textViewProximoNivel.setText(String.format("%s (%s)", getString(R.string.textoProximoNivel), loyaltyInformacionClienteActual.getNivelSiguiente()));
                    textViewExplicacionProximoNivel.setText(String.format("%s %s %s", getString(R.string.textoFaltan), String.format("%s %s", df.format(num), getString(R.string.rankingTextoPuntos).toLowerCase()), getString(R.string.textoParaElProximoNivel)));
                } else {
                    textViewProximoNivel.setText(R.string.PerfilTextNivelMaximo);
                    textViewExplicacionProximoNivel.setText(R.string.PerfilTextNivelMaximoAlcanzado);
                }

                // Posted so that it runs after layout. Before layout the background's getWidth()
                // is 0 and the bar would get zero width.
                relativeLayoutProgresoProximoNivelFondo.post(new Runnable() {

                    @Override
                    public void run() {
                        // Progress runs from zero, not from the level minimum, and divides by
                        // maximum + 1, so a maximum of 0 cannot divide by zero. Example: 80 points
                        // with a maximum of 100 gives 80/101 ≈ 0.79, so a 500 px background gets a
                        // 396 px bar.
                        float progreso = ((float) loyaltyInformacionCliente.getPuntos() / ((float) loyaltyInformacionCliente.getNivelActualPuntosMaximo() + 1));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayoutProgresoProximoNivel.getLayoutParams();
                        layoutParams.width = (int) (progreso * relativeLayoutProgresoProximoNivelFondo.getWidth());
                        relativeLayoutProgresoProximoNivel.setLayoutParams(layoutParams);
                    }
                });

            } else {
                // A failed loyalty load hides the card without showing any alert.
                linearLayoutLoyalty.setVisibility(View.GONE);
            }
        }
    }

    private class CargarInformacionPrivacidad extends SimpleAsyncTask<Void, Void, FichaInformacionPrivacidad> {

        @Override
        protected FichaInformacionPrivacidad doInBackground(Void... params) {
            try {

                return ServicioCuenta.ObtenerFichaInformacionPrivacidad(ActividadPerfil.this);

            } catch (Excepcion ex) {
                // Any Excepcion becomes null. The caller then shows a fixed privacy error, not a
                // per-code message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final FichaInformacionPrivacidad informacionPrivacidad) {

            if (informacionPrivacidad != null) {
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.perfil_segmentedGroup_mostrarPerfil);
                int index = 0;

                if (informacionPrivacidad.GetPerfilMostrarA().equals("todos"))
                    index = 1;
                else if (informacionPrivacidad.GetPerfilMostrarA().equals("amigos"))
                    index = 2;

                RadioButton radioButtonMostrarA = (RadioButton) radioGroup.getChildAt(index);
                radioButtonMostrarA.setChecked(true);

                CheckBox checkBoxPermitirLocalizarEnBusquedas = (CheckBox) findViewById(R.id.perfil_checkBoxPermitirLocalizarEnBusquedas);
                checkBoxPermitirLocalizarEnBusquedas.setChecked(informacionPrivacidad.GetPerfilPermiteLocalizar());
                CheckBox checkBoxMostrarNombre = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarNombre);
                checkBoxMostrarNombre.setChecked(informacionPrivacidad.GetPerfilMostrarNombre());
                CheckBox checkBoxMostrarCiudad = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarCiudad);
                checkBoxMostrarCiudad.setChecked(informacionPrivacidad.GetPerfilMostrarCiudad());
                CheckBox checkBoxMostrarEmail = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarEmail);
                checkBoxMostrarEmail.setChecked(informacionPrivacidad.GetPerfilMostrarEmail());
                CheckBox checkBoxMostrarMovil = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarMovil);
                checkBoxMostrarMovil.setChecked(informacionPrivacidad.GetPerfilMostrarMovil());

                CheckBox CheckBoxAutorizaEnvioInformacionComercial = (CheckBox) findViewById(R.id.perfil_checkBoxAutorizaEnvioInformacionComercial);
                CheckBoxAutorizaEnvioInformacionComercial.setChecked(informacionPrivacidad.GetAutorizaEnvioInformacionComercial());
                CheckBox CheckBoxAutorizaUsoImagen = (CheckBox) findViewById(R.id.perfil_checkBoxAutorizaUsoImagen);
                CheckBoxAutorizaUsoImagen.setChecked(informacionPrivacidad.GetAutorizaUsoImagen());
                CheckBox CheckBoxNoDeseoRecibirComunicacionesViaEmail = (CheckBox) findViewById(R.id.perfil_checkBoxNoDeseoRecibirComunicacionesViaEmail);
                CheckBoxNoDeseoRecibirComunicacionesViaEmail.setChecked(informacionPrivacidad.GetNoDeseoRecibirComunicacionesViaEmail());
                CheckBox CheckBoxNoDeseoRecibirComunicacionesViaSms = (CheckBox) findViewById(R.id.perfil_checkBoxNoDeseoRecibirComunicacionesViaSms);
                CheckBoxNoDeseoRecibirComunicacionesViaSms.setChecked(informacionPrivacidad.GetNoDeseoRecibirComunicacionesViaSms());


                // The flag is set, and flipper child 2 is shown, only after every control reflects
                // the server values. On failure the current screen stays and a generic privacy
                // error is shown.
                privacidadCargada = true;
                viewFlipper.setDisplayedChild(2);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPrivacidad), "");
            }
            // Dismissed after either branch.
            progressDialog.dismiss();
        }
    }

    private class CargarLoyaltyObtenerDescripcion extends SimpleAsyncTask<Void, Void, String> {
        private int error;

        CargarLoyaltyObtenerDescripcion(){
            error = 1;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return ServicioClub.LoyaltyObtenerDescripcion(ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;

            }
        }

        @Override
        protected void onPostExecute(final String url) {

            if (url != null) {
                AlertasCentro alertasCentro = new AlertasCentro(url, ActividadPerfil.this, null);

            } else {
                // The message is chosen from the code captured in doInBackground, or from 1 if
                // nothing was thrown.
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    private class ActualizarPerfil extends SimpleAsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            // params[0] == 0 updates personal information. Any other value updates privacy. At
            // least one parameter is required.
            if (params[0] == 0) {
                return ActualizarInformacionPersonal();
            } else {
                return ActualizarInformacionPrivacidad();
            }
        }

        @Override
        protected void onPostExecute(final Boolean resultado) {
            // The dialog is dismissed first. On success it is shown again before the reload
            // starts, so the reload is also covered. A null result counts as a failure.
            progressDialog.dismiss();

            if (resultado != null && resultado) {
                Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextoPerfilActualizadoCorrectamente), "");
                // This static flag is shared by every instance of the screen. It is set only after
                // a successful update.
                iniciarDatosSessionPorDatosCambiados = true;
                progressDialog.show();
                new CargarInformacionPersonal().execute();
            } else {
                Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorActualizarDatosPerfil), "");
            }
        }

    }


    private class CargarObtenerUriRegistroNuevaTarjeta extends SimpleAsyncTask<Void, Void, String> {
        private int error;

        CargarObtenerUriRegistroNuevaTarjeta(){
            error = 1;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerUriRegistroNuevaTarjeta(ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;

            }
        }

        @Override
        protected void onPostExecute(final String url) {

            if (url != null) {
                WebView webView = (WebView) findViewById(R.id.reservas_webView);
                webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                WebSettings webSettings = webView.getSettings();
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Shown on every page start and dismissed in onPageFinished, so the dialog
                        // follows each navigation inside the payment page.
                        progressDialog.show();
                        String lastPathSegment = "";
                        try {
                            // Only the last path segment is compared, so the query string is
                            // ignored. Example: ".../pay/ReturnOK.aspx?id=1" gives
                            // "ReturnOK.aspx". A path of "/" splits into an empty array. The index
                            // error that follows is caught, and lastPathSegment stays "", so
                            // neither branch runs.
                            URL myUrl = new URL(url);
                            String[] path = myUrl.getPath().split("/");
                            lastPathSegment = path[path.length-1];
                        } catch (Exception ex){
                            Log.i("", "++++++++ Exception :" + ex);
                        }

                        // The comparison is case-sensitive. Any other page keeps loading inside
                        // the WebView.
                        if (lastPathSegment.equals("ReturnOK.aspx")){
                            MostrarAlerta(getString(R.string.registroRegistradoCorrectamente));
                            Volver();
                        } else if (lastPathSegment.equals("ReturnKO.aspx")){
                            MostrarAlerta(getString(R.string.textoErrorDesconocido));
                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.textoErrorDesconocido));
                    }
                });


                //abrir en otro navegador
                if (!Utils.ParsearUrlPagoDetectarSiAbrirFuera(url)) {
                    // Flipper child 28 holds the WebView used for the card registration page.
                    viewFlipper.setDisplayedChild(28);
                    webView.loadUrl(url);
                } else {
                    AlertDialog.Builder dlgAlert  = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    // Not cancelable, so only a button closes the dialog. OK leaves this screen
                    // first and then opens the URL in an external app. Cancel just closes the
                    // dialog.
                    dlgAlert.setCancelable(false);
                    dlgAlert.setTitle(getString(R.string.menuTextoPagoTarjeta));
                    dlgAlert.setMessage(String.format("%s\n", getString(R.string.textoContinuarEnElNavegador)));
                    dlgAlert.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Volver();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                    dlgAlert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = dlgAlert.create();
                    alertDialog.show();
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            // Runs right after loadUrl. onPageStarted shows the dialog again when the page begins
            // loading.
            progressDialog.dismiss();
        }
    }

    private class CargarObtenerInfoNivel extends SimpleAsyncTask<Integer, Void, String> {
        private int error;

        CargarObtenerInfoNivel(){
            error = 1;
        }
        @Override
        protected String doInBackground(Integer... params) {

            try {
                // params[0] is the level passed to execute(). At least one value is required.
                return ServicioClub.ObtenerDescripcionNivel(params[0], ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String url) {
            if (url != null) {
                Intent myIntent = new Intent(ActividadPerfil.this, ActividadWeb.class);
                // The string returned for the level is passed to ActividadWeb under the "HTML"
                // key.
                myIntent.putExtra("HTML", url);
                startActivity(myIntent);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }
    /**
     * Bonos and their movements share flipper child 11. Each load shows its own list and hides the
     * other one.
     */
    private class CargarListadoBonosDisponible extends SimpleAsyncTask<Void, Void, List<RegistroListadoBono>> {
        private int error;

        CargarListadoBonosDisponible(){
            error = 1;
        }
        @Override
        protected List<RegistroListadoBono> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerBonosDisponibles(ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoBono> bonos) {

            if (bonos != null) {
                // An empty list is treated as a notice ("no results"). Only null is reported as an
                // error, with the code from doInBackground.
                if (bonos.size() > 0){
                    viewFlipper.setDisplayedChild(11);
                    ListView listViewMovimientos = (ListView) findViewById(R.id.perfil_listViewBonosMovimientos);
                    ListView listView = (ListView) findViewById(R.id.perfil_listViewBonos);
                    listView.setVisibility(View.VISIBLE);
                    listViewMovimientos.setVisibility(View.GONE);

                    ListadoBonos listadoBonos = new ListadoBonos(ActividadPerfil.this, bonos);


                    listView.setAdapter(listadoBonos);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // position indexes the same list that was given to the adapter, so
                            // both must keep the same order.
                            RegistroListadoBono bono = bonos.get(position);
                            progressDialog.show();
                            // The dialog is shown before the detail load starts, and that task is
                            // responsible for closing it.
                            new CargarObtenerDetalleBono(bono.getIdBono()).execute();
                        }
                    });
                }  else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    private class CargarListadoMovimientosBonosDisponible extends SimpleAsyncTask<Void, Void, List<RegistroListadoMovimientoBono>> {
        private int error;

        CargarListadoMovimientosBonosDisponible(){
            error = 1;
        }
        @Override
        protected List<RegistroListadoMovimientoBono> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerMovimientosBonos(20, ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoMovimientoBono> bonos) {

            if (bonos != null) {
                // As with bonos, an empty list gives a "no results" notice and null gives the
                // coded error.
                if (bonos.size() > 0){
                    viewFlipper.setDisplayedChild(11);
                    ListView listViewMovimientos = (ListView) findViewById(R.id.perfil_listViewBonosMovimientos);
                    ListView listViewBonos = (ListView) findViewById(R.id.perfil_listViewBonos);
                    listViewBonos.setVisibility(View.GONE);
                    listViewMovimientos.setVisibility(View.VISIBLE);

                    ListadoMovimientosBonos listadoMovimientosBonos = new ListadoMovimientosBonos(ActividadPerfil.this, bonos);

                    listViewMovimientos.setAdapter(listadoMovimientosBonos);

                    listViewMovimientos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                        }
                    });
                }  else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

}
