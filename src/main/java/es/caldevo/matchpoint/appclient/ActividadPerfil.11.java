package es.caldevo.matchpoint.appclient;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Agenda.OpcionesPagoReservaAgenda;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoMovimientoBono;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoFicherosGrupoColaborativo;
import es.caldevo.matchpoint.library.ListadoFicherosColaborativa;
import es.caldevo.matchpoint.library.ListadoOperacionesMonedero;
import es.caldevo.matchpoint.library.QR.QRCodeEncoder;
import es.caldevo.matchpoint.library.RespuestaPeticion;
import es.caldevo.matchpoint.library.perfil.RegistroOpcionCompraSaldo;
import es.caldevo.matchpoint.library.perfil.RegistroOperacionSaldo;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.OnObtenerUriFicheroListener;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class ActividadPerfil extends Actividad {
    /**
     * Amount sent by both transfer tasks. It is read when doInBackground runs, not when the task
     * is created, so it must be set before execute() is called.
     */
    private double importeTrnasferencia = 0;

    private class CargarObtenerOpcionesPagoBono extends SimpleAsyncTask<Integer, Void, OpcionesPagoReservaAgenda> {

        /**
         * Starts at 1 so that the error-message lookup still gets a code if the service returns
         * null without throwing.
         */
        private int error = 1;
        private int idBono = 0;

        @Override
        protected OpcionesPagoReservaAgenda doInBackground(Integer... params) {

            try {
                // Kept so that the payment-option callback can pass the same bono to whichever
                // follow-up task the user picks.
                idBono = params[0];
                return ServicioCuenta
                        .ObtenerOpcionesPagoBono(params[0], ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        protected void onPostExecute(OpcionesPagoReservaAgenda result) {
            if (result != null) {
                boolean pagoPuntoHabilitado = result.isPagoCentroHabilitado();
                boolean pagoSaldoHabilitado = result.isPagoSaldoHabilitado();
                double saldoActual = result.getImportePendiente();
                double pagoSaldo = result.getImportePendiente();
                boolean pagoTarjetaHabilitado = result.isPagoTarjetaHabilitado();
                ArrayList<ConceptoPago> listaConceptosPago = new ArrayList<>();
                OpcionesDePago opcionesPago =
                        new OpcionesDePago(pagoPuntoHabilitado, pagoSaldoHabilitado, saldoActual,
                                pagoSaldo, false, pagoTarjetaHabilitado, false, false, false,
                                listaConceptosPago);
                // The dialog offers only the options enabled in the result. The concept list is
                // always empty here.
                AlertaOpcionesPago alertaOpcionesPago = new AlertaOpcionesPago(ActividadPerfil.this, opcionesPago, false, new AlertaOpcionesPagoDelegate() {

                    @Override
                    public void onBotonSeleccion_AlertaOpcionesPago_Click(int codigoPago) {
                        // Code 0 leaves the bono pending payment at the centre, 1 pays with
                        // balance and 2 fetches a cart URI for card payment. Any other code does
                        // nothing.
                        if (codigoPago == 0) {
                            progressDialog.show();
                            new CargarCrearBonoYDejarPendienteDePagoEnCentro().execute(idBono);
                        } else if (codigoPago == 1) {
                            progressDialog.show();
                            new CargarCrearBonoYPagarConSaldo().execute(idBono);
                        } else if (codigoPago == 2) {
                            progressDialog.show();
                            new CargarUriCarroCompraBono().execute(idBono);
                        }
                    }

                    @Override
                    public void onBotonCancelar_AlertaOpcionesPago_Click() {

                    }

                    @Override
                    public void onCheckBox_AlertaOpcionesPago_Click(boolean isChecked) {

                    }
                });
                alertaOpcionesPago.show();
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            // Dismissed on both branches. This runs right after the payment dialog is shown, not
            // after the user chooses.
            progressDialog.dismiss();
        }

    }

    private class CargarObtenerDetalleBono extends SimpleAsyncTask<Void, Void, RegistroListadoBono> {

        private int idBono = 0;

        /**
         * The id comes through the constructor, so execute() is called with no arguments.
         */
        public CargarObtenerDetalleBono(int idBono) {
            this.idBono = idBono;
        }

        @Override
        protected RegistroListadoBono doInBackground(Void... params) {

            try {
                // No error code is kept. Any failure shows the fixed "error loading bono detail"
                // message.
                return ServicioCuenta.ObtenerDetalleBonoDisponible(idBono, ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        protected void onPostExecute(RegistroListadoBono result) {
            if (result != null) {
                LinearLayout checkbox = (LinearLayout) findViewById(R.id.cuotas_linearLayout_checkBoxContratacion);

                TextView nombre = (TextView) findViewById(R.id.bonos_textViewDetalleBonoNombre);
                TextView fecha = (TextView) findViewById(R.id.bonos_textViewDetalleBonoFecha);
                TextView restantes = (TextView) findViewById(R.id.bonos_textViewDetalleBonoRestantes);
                TextView precio = (TextView) findViewById(R.id.bonos_textViewDetalleBonoPrecio);
                ImageView imageViewQR = (ImageView) findViewById(R.id.bonos_imageViewQR);
                ImageView imageViewQRPorDefecto = (ImageView) findViewById(R.id.bonos_imageViewQRPorDefecto);

                nombre.setText(result.bono);
                fecha.setText(String.format("%s", Utils.StringFechaNormalARegional(result.strFechaCompra)));
                restantes.setText(String.format("%s", result.getCantidadRestante()));

                precio.setText(String.format("%s", Utils.FormatearPrecioInternalizacion(Double.valueOf(result.getPrecio()))));
                // An empty QR string shows the default image instead of a generated code.
                if (result.getQr().length() > 0) {
                    imageViewQR.setVisibility(View.VISIBLE);
                    imageViewQRPorDefecto.setVisibility(View.GONE);
                    try {
                        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(result.getQr(), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 300);
                        Bitmap bmp = qrCodeEncoder.encodeAsBitmap();
                        imageViewQR.setImageBitmap(bmp);
                    } catch (Exception e) {
                        imageViewQR.setVisibility(View.GONE);
                        imageViewQRPorDefecto.setVisibility(View.VISIBLE);
                    }
                } else {
                    imageViewQR.setVisibility(View.GONE);
                    imageViewQRPorDefecto.setVisibility(View.VISIBLE);
                }
                // The ViewFlipper child indices used throughout this class must match the order of
                // the children in the layout.
                viewFlipper.setDisplayedChild(21);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(R.string.textoErrorCargandoDetalleBono), "");
            }
            progressDialog.dismiss();
        }

    }

    private class ObtenerBonosDisponiblesParaVenta
            extends
            SimpleAsyncTask<Void, Void, List<RegistroListadoMovimientoBono>> {

        private int error = 1;

        @Override
        protected List<RegistroListadoMovimientoBono> doInBackground(
                Void... params) {

            try {
                return ServicioCuenta.ObtenerBonosDisponiblesParaVenta(ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoMovimientoBono> result) {

            if (result != null) {
                // An empty list shows a notice and stays on the current screen.
                if (result.size() > 0) {
                    viewFlipper.setDisplayedChild(13);

                    Spinner spinnerOpciones = (Spinner) findViewById(R.id.perfil_spinnerOpcionesCompraBono);
                    // ArrayAdapter shows each record's toString() as the spinner text.
                    spinnerOpciones.setAdapter(new ArrayAdapter(ActividadPerfil.this, R.layout.textview_medium, result));
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this,
                            getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    private class CargarTransferirSaldoQR extends
            SimpleAsyncTask<String, Void, RespuestaPeticion> {

        private int error = 1;

        @Override
        protected RespuestaPeticion doInBackground(String... params) {

            try {
                // Same as CargarTransferirSaldo, but the recipient is given as the string read
                // from a QR instead of an integer id.
                return ServicioCuenta.TransferirSaldoQR(params[0], importeTrnasferencia, ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaPeticion result) {

            if (result != null) {
                // A response can arrive without the transfer being done. In that case the server's
                // own error text is shown and the screen is not changed.
                if (result.isTransferenciaCompletada()) {
                    // Only a completed transfer returns to the main profile screen.
                    viewFlipper.setDisplayedChild(0);
                    Utils.MostrarAlertaSuccess(ActividadPerfil.this, "",
                            getString(R.string.textoTransferenciaCompletada));
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, result.getError(), getString(R.string.textoTransferenciaNoRealizada));
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    private class CargarTransferirSaldo extends
            SimpleAsyncTask<Integer, Void, RespuestaPeticion> {

        private int error = 1;

        @Override
        protected RespuestaPeticion doInBackground(Integer... params) {

            try {
                // params[0] identifies the recipient. The amount is not passed in; it is taken
                // from importeTrnasferencia.
                return ServicioCuenta.TransferirSaldo(params[0], importeTrnasferencia, ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaPeticion result) {

            if (result != null) {
                if (result.isTransferenciaCompletada()) {
                    viewFlipper.setDisplayedChild(0);
                    Utils.MostrarAlertaSuccess(ActividadPerfil.this, "",
                            getString(R.string.textoTransferenciaCompletada));
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, result.getError(), getString(R.string.textoTransferenciaNoRealizada));
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    // Opcciones Colaborativa
    private class CargarListadoFicheros extends
            SimpleAsyncTask<Void, Void, List<RegistroListadoFicherosGrupoColaborativo>> {

        private int error = 1;

        @Override
        protected List<RegistroListadoFicherosGrupoColaborativo> doInBackground(
                Void... params) {

            try {
                return ServicioCuenta.ObtenerFicheros(ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(
                List<RegistroListadoFicherosGrupoColaborativo> result) {
            // Dismissed before handling the result, unlike the other tasks, because item clicks
            // show the dialog again later.
            progressDialog.dismiss();
            if (result != null) {
                if (!result.isEmpty()) {
                    ListView lv = (ListView) findViewById(R.id.colaborativa_listViewFicheros);
                    // Adapter
                    if (lv != null) {
                        lv.setAdapter(new ListadoFicherosColaborativa(
                                ActividadPerfil.this, result));

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapter,
                                                    View view, int position, long arg3) {
                                RegistroListadoFicherosGrupoColaborativo registro = (RegistroListadoFicherosGrupoColaborativo) adapter
                                        .getItemAtPosition(position);
                                progressDialog.show();
                                new Utils.CargarObtenerUriFichero(ActividadPerfil.this, registro.getIdFicheroDescarga(), new OnObtenerUriFicheroListener() {
                                    @Override
                                    public void onUrlObtenida(String fileUrl) {
                                        // Dismissed before launching the viewer. A failure to open
                                        // the URL, such as no app able to handle it, is silently
                                        // ignored.
                                        progressDialog.dismiss();
                                        try {
                                            Intent i = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(fileUrl));
                                            startActivity(i);
                                        } catch (Exception e) {
                                        }
                                    }

                                }).execute();
                            }
                        });
                    }

                    viewFlipper.setDisplayedChild(9);
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this,
                            getString(R.string.noHayResultados), "");
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    private class CargarOpcionesCargaSaldo extends
            SimpleAsyncTask<Void, Void, List<RegistroOpcionCompraSaldo>> {

        private int error = 1;

        @Override
        protected List<RegistroOpcionCompraSaldo> doInBackground(
                Void... params) {

            try {
                return ServicioCuenta.ObtenerOpcionesCompraSaldo(ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroOpcionCompraSaldo> result) {

            if (result != null) {
                LinearLayout checkbox = (LinearLayout) findViewById(R.id.perfil_saldo_linearLayout_checkBoxContratacion);
                // The contract checkbox is shown only when a contract-policy URL is set. This code
                // never hides it again.
                if (!DatosSesion.GetLegalidad_URLPoliticaDeContratacion().equalsIgnoreCase("")) {
                    checkbox.setVisibility(View.VISIBLE);
                }
                // With no purchase options, a notice is shown and the screen stays where it was.
                if (result.size() > 0) {
                    Spinner spinner = findViewById(R.id.perfil_spinnerOpcionesCompraSaldo);
                    spinner.setAdapter(new ArrayAdapter(ActividadPerfil.this, R.layout.textview_medium, result));
                    viewFlipper.setDisplayedChild(7);
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this,
                            getString(R.string.textNoHayDatos), "");
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    private class CargarOperacionesMonedero extends SimpleAsyncTask<Void, Void, List<RegistroOperacionSaldo>> {

        @Override
        protected List<RegistroOperacionSaldo> doInBackground(Void... params) {

            try {
                return ServicioCuenta
                        .ObtenerOperacionesMonedero(ActividadPerfil.this);
            } catch (Excepcion e) {
                // No error code is kept. Any failure shows the fixed personal-information error
                // and returns to the profile.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroOperacionSaldo> result) {
            // Unlike the other lists, an empty result is still shown as an empty list rather than
            // a notice.
            if (result != null) {
                ListView lv = (ListView) findViewById(R.id.perfil_listViewOperacionesMonedero);
                // Adapter
                if (lv != null) {
                    lv.setAdapter(new ListadoOperacionesMonedero(ActividadPerfil.this, result));
                    viewFlipper.setDisplayedChild(6);
                }
            } else {
                // On failure the user is sent back to the main profile screen, child 0.
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
                // Volvemos al perfil
                viewFlipper.setDisplayedChild(0);
            }
            progressDialog.dismiss();
        }
    }
}
