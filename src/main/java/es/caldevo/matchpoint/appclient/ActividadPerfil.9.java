package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaDetalleDeuda.AlertaDetalleDeuda;
import es.caldevo.matchpoint.library.AlertaDetalleDeuda.AlertaDetalleDeudaDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.ListadoAmigos;
import es.caldevo.matchpoint.library.ListadoDeudas;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.perfil.DetalleDeuda;
import es.caldevo.matchpoint.library.perfil.FichaNivelDeporte;
import es.caldevo.matchpoint.library.perfil.RegistroListadoDeudas;
import es.caldevo.matchpoint.library.perfil.RegistroOpcionCompraSaldo;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActividadPerfil extends Actividad {


    /**
     * The amount shown in the transfer confirmation dialog.
     */
    private double importeTrnasferencia ;
    /**
     * Read by CargarNiveles after a sport's score has loaded.
     */
    private int id_deporte_seleccionado ;
    private AlertDialog alertDialogPrincipalListadoAmigos;
    private AlertaDetalleDeuda alertaDetalleDeuda ;


    private class CargarListado extends SimpleAsyncTask<Void, Void, List<RegistroListadoAmigo>> {
        @Override
        protected List<RegistroListadoAmigo> doInBackground(Void... params) {
            try{
                // Any Excepcion becomes null, which onPostExecute shows as the friend-list load
                // error.
                return ServicioCuenta.ObtenerCirculo(ActividadPerfil.this);
            }
            catch (Excepcion e) {}
            return  null ;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoAmigo> amigos) {
            progressDialog.dismiss();
            if (amigos != null)
            {
                // An empty list shows a notice, while null shows an error, because the service
                // failed or threw.
                if (amigos.size() > 0)
                {
                    AlertDialog.Builder alerta = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    alerta.setCancelable(true);
                    final LayoutInflater inflater = LayoutInflater.from(ActividadPerfil.this);
                    // The layout is shared with the bonus picker, so its "choose bonus" heading is
                    // hidden below.
                    final View layout = inflater.inflate(R.layout.partidas_listado_bonos, null);
                    final View textViewEscogerBono = layout.findViewById(R.id.agenda_textViewEscogerBono);
                    textViewEscogerBono.setVisibility(View.GONE);
                    alerta.setTitle(getString(R.string.textoDestinatario));
                    final ListView listViewAmigos = (ListView) layout.findViewById(R.id.partidas_listViewBonos);
                    ListadoAmigos adaptador = new ListadoAmigos(ActividadPerfil.this, amigos);
                    listViewAmigos.setAdapter(adaptador);
                    listViewAmigos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The position indexes the captured list directly, so the adapter must
                            // show friends in the same order as this list.
                            final RegistroListadoAmigo amigo = amigos.get(position);

                            AlertDialog.Builder alert = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                            alert.setTitle(getString(R.string.textoTransferenciaSaldo));
                            // The amount is read from importeTrnasferencia when the friend is
                            // tapped, not when the list was loaded.
                            String msj = String.format("\n%s : %s\n\n%s : %s", getString(R.string.perfilTextImporteRecarga),
                                    Utils.FormatearPrecioInternalizacion(importeTrnasferencia), getString(R.string.textoDestinatario),
                                    amigo.GetNombre());

                            alert.setMessage(msj);
                            alert.setPositiveButton(getString(R.string.circuloBotonAceptar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    progressDialog.show();
                                    // Only the friend id is passed. The dialog is shown first so
                                    // the user sees progress while the transfer runs.
                                    new CargarTransferirSaldo().execute(amigo.GetId());
                                }
                            });

                            alert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            // The friend list closes as soon as a friend is picked. Cancelling the
                            // confirmation does not reopen it.
                            alertDialogPrincipalListadoAmigos.dismiss();
                            final AlertDialog ad3 = alert.create();
                            ad3.show();
                        }
                    });

                    alerta.setView(layout);
                    // The only button dismisses the dialog. A selection happens only by tapping a
                    // row.
                    alerta.setPositiveButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    // Kept in a field so the item click listener above can dismiss it.
                    alertDialogPrincipalListadoAmigos = alerta.create();
                    alertDialogPrincipalListadoAmigos.show();
                }
                else{
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.noHayAmigos),"") ;
                }
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.textoErrorCargarAmigos),"") ;
            }
        }
    }






    private class CargarUriCarroCompraSaldo extends SimpleAsyncTask<RegistroOpcionCompraSaldo, Void, String> {

        /**
         * Stays 1 when the service returns null without throwing, so a message for code 1 is still
         * shown below.
         */
        private int error = 1 ;

        @Override
        protected String doInBackground(RegistroOpcionCompraSaldo... oferta) {
            try{
                // Requires at least one argument. Only the first offer's id and amount are sent.
                return ServicioCuenta.ObtenerUriCarroCompraSaldo2(oferta[0].getIdOferta(), oferta[0].getImporte(), ActividadPerfil.this);
            }
            catch (Excepcion e) {error = e.getError() ;}
            return  null ;
        }

        @Override
        protected void onPostExecute(final String url) {
            if (url != null)
            {
                final WebView web = (WebView) findViewById(R.id.reservas_webView);
                // These settings apply to the shared reservas_webView, so they also stay in effect
                // for later pages it loads.
                web.setBackgroundColor(Color.parseColor("#FFFFFF"));
                WebSettings webSettings = web.getSettings();
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                web.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                web.setWebViewClient(new WebViewClient() {

                    //
                    // Listener de eventos.
                    //
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Shown on every navigation, including redirects, and hidden again in
                        // onPageFinished.
                        progressDialog.show();

                        String solicitud = "" ;
                        try {
                            // Take the last segment of the URL path; the query string is not part
                            // of getPath(). For "/pago/ReturnOK.aspx", split gives ["", "pago",
                            // "ReturnOK.aspx"] and the last element is used. A path of "/" splits
                            // to an empty array, so the index -1 throws and is caught below,
                            // leaving solicitud as "".
                            solicitud = new URL(url).getPath().split("/")[new URL(url).getPath().split("/").length - 1];
                        }
                        catch (Exception  e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        // Only an exact, case-sensitive match on these two page names ends the
                        // flow. Any other page, or an unparsable URL, keeps the web view open.
                        if (solicitud.equals("ReturnOK.aspx")){
                            MostrarAlerta(getString(R.string.perfilRecargaReturnOK));
                            Volver();
                        }
                        else if (solicitud.equals("ReturnKO.aspx")) {
                            MostrarAlerta(getString(R.string.perfilErrorRecargaReturnKO));
                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                    }


                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.perfilErrorRecargaError));
                    }


                });

                //
                // Compruebo si la web de pago es abrible desde el web view
                // o hay que lanzar el navegador.
                //
                Boolean bAbrirFuera = Utils.ParsearUrlPagoDetectarSiAbrirFuera(url) ;
                if (bAbrirFuera == false)
                {
                    // Switch the flipper first so the web view is visible while the page loads.
                    ActividadPerfil.this.viewFlipper.setDisplayedChild(28) ;
                    // The client was set above before loading, so the first page's onPageStarted
                    // is already caught by the return-page check.
                    web.loadUrl(url);
                }
                else {
                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    // The user must press OK or Cancel. OK hands the URL to the external browser
                    // through ACTION_VIEW.
                    builder.setCancelable(false);
                    builder.setTitle(ActividadPerfil.this.getString(R.string.menuTextoPagoTarjeta));
                    builder.setMessage(String.format("%s\n", ActividadPerfil.this.getString(R.string.textoContinuarEnElNavegador)));
                    builder.setPositiveButton(ActividadPerfil.this.getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            ActividadPerfil.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(ActividadPerfil.this.getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.create().show();

                }
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"") ;
            }
            // Runs on both branches. When the page loads inside the app, onPageStarted shows the
            // dialog again.
            ActividadPerfil.this.progressDialog.dismiss();
        }
    }









    private class CargarObtenerFichaNivelDeporte extends SimpleAsyncTask<Integer, Void, FichaNivelDeporte> {
        @Override
        protected FichaNivelDeporte doInBackground(Integer... idDeporte) {
            try{
                int id_deporte = idDeporte[0] ;
                // Any Excepcion becomes null, so onPostExecute shows the level-load warning.
                return ServicioCuenta.ObtenerFichaNivelDeporte(id_deporte, ActividadPerfil.this);
            }
            catch (Excepcion e) {}
            return  null ;
        }

        @Override
        protected void onPostExecute(final FichaNivelDeporte ficha) {
            if (ficha != null)
            {
                TextView textViewSeleccionDeporteNiveles = (TextView) findViewById(R.id.perfil_textViewPuntacion);
                TextView textViewTextViewRnking = (TextView) findViewById(R.id.perfil_textViewRnking);
                Button btnActualizar = (Button) findViewById(R.id.perfil_botonActualizarNivel);
                // The update button is disabled and dimmed once a sport's score and ranking are
                // loaded.
                btnActualizar.setEnabled(false);
                btnActualizar.setAlpha(0.3f);
                textViewSeleccionDeporteNiveles.setText(String.format(Locale.getDefault(), "%d", ficha.GetPuntuacion()));
                textViewTextViewRnking.setText(String.format(Locale.getDefault(), "%d", ficha.GetRanking()));

                progressDialog.show();
                // The next load uses the field id_deporte_seleccionado, not the id this task was
                // executed with.
                new ActividadPerfil.CargarNiveles().execute(id_deporte_seleccionado);
            }
            else
            {
                Utils.MostrarAlertaAviso(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.textoErrorCargarNiveles),"") ;
            }
            progressDialog.dismiss();
        }
    }







    private class CargarCobrarDeudaConSaldo extends SimpleAsyncTask<String, Void, Boolean> {
        private int error = 1 ;

        @Override
        protected Boolean doInBackground(String... params) {
            try{
                return ServicioCuenta.CobrarDeudaConSaldo(params[0], ActividadPerfil.this);
            }
            catch (Excepcion e) { error = e.getError() ;}
            // Returns false on an exception, so the error code set here picks the message in
            // onPostExecute.
            return false ;
        }

        @Override
        protected void onPostExecute(final Boolean ok) {
            progressDialog.dismiss();
            if (ok)
            {
                Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.textPagadoCorrectamente),"");
                progressDialog.show();
                // The debt list is reloaded after a balance payment, and the progress dialog stays
                // up until that load ends.
                new CargarListadoDeudas().execute();
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }










    private class CargarObtenerUrlPagoDeuda extends SimpleAsyncTask<String, Void, String> {
        private int error = 1 ;

        @Override
        protected String doInBackground(String... params) {
            try{
                return ServicioCuenta.ObtenerUrlPagoDeuda(params[0], ActividadPerfil.this);
            }
            catch (Excepcion e) { error = e.getError() ;}
            return null ;
        }

        @Override
        protected void onPostExecute(final String url) {
            // Dismissed first. When the payment page loads in the app, onPageStarted shows the
            // dialog again.
            progressDialog.dismiss();

            if (url != null)
            {
                final WebView web = (WebView) findViewById(R.id.reservas_webView);
                web.setBackgroundColor(Color.parseColor("#FFFFFF"));
                WebSettings webSettings = web.getSettings();
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                web.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                web.setWebViewClient(new WebViewClient() {

                    //
                    // Listener de eventos.
                    //
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.show();

                        String solicitud = "" ;
                        try {
                            // The same last-segment rule applies here: "/" or a malformed URL
                            // leaves solicitud as "", which matches neither page.
                            solicitud = new URL(url).getPath().split("/")[new URL(url).getPath().split("/").length - 1];
                        }
                        catch (Exception  e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        if (solicitud.equals("ReturnOK.aspx")){
                            MostrarAlerta(getString(R.string.textPagadoCorrectamente));
                            Volver();
                        }
                        else if (solicitud.equals("ReturnKO.aspx")) {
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

                //
                // Compruebo si la web de pago es abrible desde el web view
                // o hay que lanzar el navegador.
                //
                Boolean bAbrirFuera = Utils.ParsearUrlPagoDetectarSiAbrirFuera(url) ;
                if (bAbrirFuera == false)
                {
                    ActividadPerfil.this.viewFlipper.setDisplayedChild(28) ;
                    web.loadUrl(url);
                }
                else {
                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    builder.setCancelable(false);
                    builder.setTitle(ActividadPerfil.this.getString(R.string.menuTextoPagoTarjeta));
                    builder.setMessage(String.format("%s\n", ActividadPerfil.this.getString(R.string.textoContinuarEnElNavegador)));
                    builder.setPositiveButton(ActividadPerfil.this.getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // This flow returns from the web view before the browser opens. The
                            // balance top-up flow leaves the screen as it is.
                            ActividadPerfil.this.Volver();
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            ActividadPerfil.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(ActividadPerfil.this.getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.create().show();

                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }











    private class CargarObtenerDetalleDeuda extends SimpleAsyncTask<String, Void, DetalleDeuda> {
        private int error = 1 ;

        @Override
        protected DetalleDeuda doInBackground(String... id_deuda) {
            try{
                return ServicioCuenta.ObtenerDetalleDeuda(id_deuda[0], ActividadPerfil.this);
            }
            catch (Excepcion e) { error = e.getError() ;}
            return null ;
        }

        @Override
        protected void onPostExecute(final DetalleDeuda detalle) {
            progressDialog.dismiss();

            if (detalle != null)
            {
                // A new detail dialog replaces the field each time a debt is opened.
                alertaDetalleDeuda = new AlertaDetalleDeuda(ActividadPerfil.this, detalle, new AlertaDetalleDeudaDelegate(){
                    @Override
                    public void onBotonPago_Click(final DetalleDeuda detalle){

                        ArrayList lista = new ArrayList() ;
                        // Only the balance and card availability come from the debt. Its amount
                        // fills both amount positions, and the option list is empty.
                        OpcionesDePago opcionesDePago = new OpcionesDePago(
                                false,
                                detalle.isPuedeCobrarConSaldo(),
                                detalle.getImporte(),
                                detalle.getImporte(),
                                false,
                                detalle.isPuedeCobrarConTarjeta(),
                                false,
                                false,
                                false,
                                lista) ;

                        AlertaOpcionesPago alerta = new AlertaOpcionesPago(ActividadPerfil.this, opcionesDePago, false, new AlertaOpcionesPagoDelegate() {
                            @Override
                            public void onBotonSeleccion_AlertaOpcionesPago_Click(int opcionSeleccionada) {
                                // 1: pago con saldo, 2: pago con tarjeta
                                if (opcionSeleccionada == 1){
                                    progressDialog.show();
                                    // Balance payment is charged straight away. Card payment first
                                    // fetches a URL and opens it in the web view or the browser.
                                    new CargarCobrarDeudaConSaldo().execute(detalle.getId_deuda());
                                }
                                else if (opcionSeleccionada == 2){
                                    progressDialog.show();
                                    new CargarObtenerUrlPagoDeuda().execute(detalle.getId_deuda());
                                }
                            }

                            @Override
                            public void onBotonCancelar_AlertaOpcionesPago_Click() {

                            }

                            @Override
                            public void onCheckBox_AlertaOpcionesPago_Click(boolean checked) {

                            }
                        }) ;

                        alerta.show();
                    }
                }) ;

                alertaDetalleDeuda.show();
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }










    //
    //
    // **********************************************************************************************************
    // PAGADO DEUDAS
    // **********************************************************************************************************
    //
    //

    private class CargarListadoDeudas extends SimpleAsyncTask<Void, Void, List<RegistroListadoDeudas>> {

        /**
         * Stays 1 if ObtenerDeudas returns null without throwing, so a message for code 1 is still
         * shown.
         */
        private int error = 1 ;

        @Override
        protected List<RegistroListadoDeudas> doInBackground(Void... params) {
            try{
                return ServicioCuenta.ObtenerDeudas(ActividadPerfil.this);
            }
            catch (Excepcion e) {error = e.getError() ;}
            return  null ;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoDeudas> deudas) {
            progressDialog.dismiss();
            // Null means the call failed and error holds its code. An empty list means there are
            // no debts.
            if (deudas != null)
            {
                if (deudas.size() > 0)
                {
                    ActividadPerfil.this.viewFlipper.setDisplayedChild(27) ;
                    ListView listViewDeudas = (ListView) findViewById(R.id.perfil_listViewDeudas);
                    ListadoDeudas adaptador = new ListadoDeudas(ActividadPerfil.this, deudas);
                    listViewDeudas.setAdapter(adaptador);
                    listViewDeudas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the captured list, so the adapter order must
                            // match the list order.
                            RegistroListadoDeudas deuda = deudas.get(position) ;
                            progressDialog.show();
                            new CargarObtenerDetalleDeuda().execute(deuda.getId_deuda());
                        }
                    });
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.textNoHayDatos),"");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }














}
