package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaInformacionAltaBono.AlertaInformacionAltaBono;
import es.caldevo.matchpoint.library.AlertaInformacionAltaBono.OnBottonPagarBonoInformacionAltaBono;
import es.caldevo.matchpoint.library.Bonos.RegistroOpcionCompraBono;
import es.caldevo.matchpoint.library.ListadoBonosALaVenta;
import es.caldevo.matchpoint.library.ListadoMediosDePAgo;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.library.perfil.RegistroListadoTarjeta;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.List;

/**
 * Profile screen of the client app. Each nested task fetches one piece of account data through
 * ServicioCuenta off the UI thread, then moves viewFlipper to the matching page. Every
 * onPostExecute path dismisses progressDialog, except a successful balance load.
 */
public class ActividadPerfil extends Actividad
{
    /**
     * Read with isEmpty() when the voucher list arrives, so it must be non-null by then. A
     * non-empty value hides the voucher search bar.
     */
    private String textoIdMonitor;
    private boolean botonActualizarNivelActivado;
    /**
     * Updated on each sport pick and handed to the level builder the next time the levels load.
     */
    private int indiceDeporteSeleccionado;
    private RegistroListadoNivelesDeportes nivelSeleccionado;
    /**
     * Written only when the balance service returns a non-null value.
     */
    private double saldoACtual;

    /**
     * Loads vouchers for sale filtered by idCategoria and texto and shows them on flipper page 15.
     * Tapping one opens that voucher's details.
     */
    private class ObtenerBonosDisponiblesParaVenta2 extends SimpleAsyncTask<Void, Void, List<RegistroOpcionCompraBono>>
    {
        private int idCategoria = 0;
        private String texto = "";
        /**
         * Stays 1 when the service returns null without throwing, so the message lookup always
         * receives a code.
         */
        private int error = 1;

        public ObtenerBonosDisponiblesParaVenta2(int idCategoria, String texto)
        {
            this.idCategoria = idCategoria;
            this.texto = texto;
        }

        /**
         * Returns null on Excepcion, which onPostExecute treats as failure. An empty list is a
         * valid result and is handled separately.
         */
        protected List<RegistroOpcionCompraBono> doInBackground(Void... arg0)
        {
            List<RegistroOpcionCompraBono> lista = null;
            try
            {
                lista = ServicioCuenta.ObtenerBonosDisponiblesParaVenta2(idCategoria, texto, ActividadPerfil.this);
            }
            catch (Excepcion e)
            {
                error = e.getError();
            }
            return lista;
        }

        @Override
        protected void onPostExecute(List<RegistroOpcionCompraBono> bonosALaVenta)
        {
            RelativeLayout relativeLayout_bonosNoHayDatos = (RelativeLayout) ActividadPerfil.this.findViewById(R.id.bonos_noHayDatos);
            if (bonosALaVenta != null)
            {
                if (!textoIdMonitor.isEmpty())
                    findViewById(R.id.bonos_linearLayoutBusqueda).setVisibility(View.GONE);
                if (bonosALaVenta.size() > 0)
                {
                    relativeLayout_bonosNoHayDatos.setVisibility(View.GONE);
                    // Page 15 is shown only when there is at least one voucher. With none, the
                    // current page stays and only the no-data panel appears.
                    viewFlipper.setDisplayedChild(15);

                    ListView listViewBonos = (ListView) ActividadPerfil.this.findViewById(R.id.bonos_listViewBonosVenta);
                    if (listViewBonos != null)
                    {
                        listViewBonos.setAdapter(new ListadoBonosALaVenta(ActividadPerfil.this, bonosALaVenta));
                        listViewBonos.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                            {
                                // arg2 indexes the same list that was given to the adapter. The
                                // list must not be replaced or reordered while it is on screen.
                                final RegistroOpcionCompraBono bono = bonosALaVenta.get(arg2);
                                new AlertaInformacionAltaBono(ActividadPerfil.this, bono.getIdBono(), new OnBottonPagarBonoInformacionAltaBono()
                                                                                    {
                                    @Override
                                    public void onBoton_Click(int numeroBoton)
                                    {
                                        // numeroBoton is not checked, so any button of the info
                                        // alert starts loading payment options for this voucher.
                                        progressDialog.show();
                                        new CargarObtenerOpcionesPagoBono().execute(bono.getIdBono());
                                    }
                                                                                    }
                                );
                            }
                        });
                    }
                }
                else
                {
                    relativeLayout_bonosNoHayDatos.setVisibility(View.VISIBLE);
                    EditText editTextBusqueda = (EditText) findViewById(R.id.bonos_editTextBusqueda);
                    // After a typed search, an empty result only shows the no-data panel. The
                    // alert appears only when the search text is empty.
                    if (editTextBusqueda.getText().toString().isEmpty())
                        Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayBonos), "");
                }
            }
            else
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            // Dismissed on every outcome, including errors.
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the client's sport levels and builds the sport selector. The selection callback fills
     * the panels for the chosen sport.
     */
    private class CargarListadoNiveles extends SimpleAsyncTask<Void, Void, List<RegistroListadoNivelesDeportes>>
    {
        private int error = 1;

        @Override
        protected List<RegistroListadoNivelesDeportes> doInBackground(Void... params)
        {
            List<RegistroListadoNivelesDeportes> data = null;
            try
            {
                data = ServicioCuenta.ObtenerInformacionNivelDeJuego(ActividadPerfil.this);

            }
            catch (Excepcion e)
            {
                error = e.getError();
            }
            return data;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoNivelesDeportes> data)
        {
            if (data != null)
            {
                // With an empty list the user gets a warning and the page does not change.
                if (!data.isEmpty())
                {
                    RelativeLayout relativeLayoutHorizontalDeportes = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutHorizontalDeportes);
                    final LinearLayout linearLayoutHorizontalDeportes = (LinearLayout) findViewById(R.id.perfil_linearLayoutHorizontalDeportes);
                    final LinearLayout linearLayoutNivelPosicion = (LinearLayout) findViewById(R.id.perfil_linearLayoutNivelPosicion),
                                        linearLayoutRankingInterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutRankingInterno),
                                        linearLayoutSinInformacion = (LinearLayout) findViewById(R.id.perfil_linearLayoutSinInformacion),
                                        linearLayoutGraficaEvolucion = (LinearLayout) findViewById(R.id.perfil_linearLayoutGraficaEvolucion),

                                        linearLayoutRatingExterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutRatingExterno),
                                        linearLayoutConectarRatingExterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutConectarRatingExterno),
                                        linearLayoutRatingExclusivo = (LinearLayout) findViewById(R.id.perfil_linearLayoutRatingExternoExclusivo);
                    final ImageView imageViewDeporteFondo = (ImageView) findViewById(R.id.perfil_imageViewDeporteFondo),
                                    imageViewRatingExterno = (ImageView) findViewById(R.id.perfil_imageViewLogoRatingExterno),
                                    imageViewConectarRatingExterno = (ImageView) findViewById(R.id.perfil_imageViewLogoConectarRatingExterno),
                                    imageViewRatingExternoExclusivo = (ImageView) findViewById(R.id.perfil_imageViewLogoRatingExternoExclusivo);

                    // With a single sport the selector strip is hidden, since there is nothing to
                    // choose.
                    if (data.size() == 1)
                        relativeLayoutHorizontalDeportes.setVisibility(View.GONE);

                    // Without the strip, no selection callback is registered and page 3 is never
                    // shown.
                    if (linearLayoutHorizontalDeportes != null)
                    {
                        Utils.CargarNivelesEnLinearLayoutHorizontalmente(data, R.id.perfil_linearLayoutHorizontalDeportes, ActividadPerfil.this, indiceDeporteSeleccionado, new Utils.OnNivelSeleccionado()
                        {
                            @Override
                            public void onOpcionSeleccionada(int indice)
                            {
                                // Kept in fields so the rest of the activity works on the sport
                                // currently chosen.
                                indiceDeporteSeleccionado = indice;
                                nivelSeleccionado = data.get(indice);

                                imageViewRatingExterno.setImageDrawable(Utils.obtenerIdLogoRatingExterno(nivelSeleccionado.getSistemaExternoRating(), ActividadPerfil.this));
                                imageViewConectarRatingExterno.setImageDrawable(Utils.obtenerIdLogoRatingExterno(nivelSeleccionado.getSistemaExternoRating(), ActividadPerfil.this));
                                imageViewRatingExternoExclusivo.setImageDrawable(Utils.obtenerIdLogoRatingExterno(nivelSeleccionado.getSistemaExternoRating(), ActividadPerfil.this));

                                Utils.asignarImagenFondoSegunElTipo(ActividadPerfil.this, nivelSeleccionado.GetNombreDeporte(), nivelSeleccionado.GetNombreDeporte(), imageViewDeporteFondo);
                                // Every panel is hidden first so that nothing from the previously
                                // selected sport stays visible. The checks below turn on only the
                                // panels that apply.
                                linearLayoutNivelPosicion.setVisibility(View.GONE);
                                linearLayoutGraficaEvolucion.setVisibility(View.GONE);
                                linearLayoutRankingInterno.setVisibility(View.GONE);
                                linearLayoutSinInformacion.setVisibility(View.GONE);
                                linearLayoutRatingExterno.setVisibility(View.GONE);
                                linearLayoutConectarRatingExterno.setVisibility(View.GONE);
                                linearLayoutRatingExclusivo.setVisibility(View.GONE);

                                // With no level on record only the no-information panel is shown.
                                // The connection check below can hide it again.
                                if (!nivelSeleccionado.isDisponeClienteRegistroNivelEnDeporte())
                                {
                                    linearLayoutNivelPosicion.setVisibility(View.GONE);
                                    linearLayoutSinInformacion.setVisibility(View.VISIBLE);
                                }
                                else if (!nivelSeleccionado.isDeporteExclusivoSistemaExternoRating())
                                {
                                    linearLayoutNivelPosicion.setVisibility(View.VISIBLE);
                                    linearLayoutSinInformacion.setVisibility(View.GONE);

                                    TextView textViewDeporte = (TextView) findViewById(R.id.perfil_textViewDeporte);
                                    TextView textViewNivelDeporte = (TextView) findViewById(R.id.perfil_textViewNivelDeporte);
                                    TextView textViewPosicionDeporte = (TextView) findViewById(R.id.perfil_textViewPosicionDeporte);

                                    // Reset on every pick of a sport that has its own level.
                                    botonActualizarNivelActivado = false;

                                    textViewDeporte.setText(nivelSeleccionado.GetNombreDeporte());
                                    textViewNivelDeporte.setText(nivelSeleccionado.GetNivel());
                                    textViewPosicionDeporte.setText(nivelSeleccionado.GetPosicion());
                                }

                                // Connected sports hide the no-information panel, even when the
                                // client has no level on record.
                                if (nivelSeleccionado.isConectadoSistemaExternoRating())
                                {
                                    linearLayoutSinInformacion.setVisibility(View.GONE);
                                    // If already linked, the external rating is shown either
                                    // beside the internal level or, for exclusive sports, in its
                                    // own panel with the position. If not linked, the link panel
                                    // is shown, and its button calls irUrlRating.
                                    if (nivelSeleccionado.isPerfilConectadoASistemaExternoRating())
                                    {
                                        if (!nivelSeleccionado.isDeporteExclusivoSistemaExternoRating())
                                        {
                                            linearLayoutRatingExterno.setVisibility(View.VISIBLE);
                                            linearLayoutRatingExclusivo.setVisibility(View.GONE);
                                            TextView textViewRatingData1Valor = (TextView) findViewById(R.id.perfil_textViewRatingData1Valor);
                                            TextView textViewRatingData2Valor = (TextView) findViewById(R.id.perfil_textViewRatingData2Valor);
                                            TextView textViewRatingData1Etiqueta = (TextView) findViewById(R.id.perfil_textViewRatingData1Etiqueta);
                                            TextView textViewRatingData2Etiqueta = (TextView) findViewById(R.id.perfil_textViewRatingData2Etiqueta);
                                            TextView textViewRatingExterno = (TextView) findViewById(R.id.perfil_textViewRatingExterno);

                                            textViewRatingData1Valor.setText(nivelSeleccionado.getSistemaExternoRatingData1Valor());
                                            textViewRatingData2Valor.setText(nivelSeleccionado.getSistemaExternoRatingData1Valor());
                                            textViewRatingData1Etiqueta.setText(nivelSeleccionado.getSistemaExternoRatingData1Etiqueta());
                                            textViewRatingData2Etiqueta.setText(nivelSeleccionado.getSistemaExternoRatingData2Etiqueta());
                                            textViewRatingExterno.setText(nivelSeleccionado.getSistemaExternoRatingNombre());
                                        }
                                        else
                                        {
                                            linearLayoutRatingExterno.setVisibility(View.GONE);
                                            linearLayoutRatingExclusivo.setVisibility(View.VISIBLE);
                                            TextView textViewRatingData1ValorExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData1ValorExclusivo);
                                            TextView textViewRatingData2ValorExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData2ValorExclusivo);
                                            TextView textViewRatingData1EtiquetaExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData1EtiquetaExclusivo);
                                            TextView textViewRatingData2EtiquetaExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData2EtiquetaExclusivo);

                                            TextView textViewPosicionDeporteExclusivo = (TextView) findViewById(R.id.perfil_textViewPosicionDeporteExclusivo);
                                            textViewPosicionDeporteExclusivo.setText(nivelSeleccionado.GetPosicion());

                                            textViewRatingData1ValorExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData1Valor());
                                            textViewRatingData2ValorExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData1Valor());
                                            textViewRatingData1EtiquetaExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData1Etiqueta());
                                            textViewRatingData2EtiquetaExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData2Etiqueta());

                                        }
                                    }
                                    else
                                    {
                                        linearLayoutConectarRatingExterno.setVisibility(View.VISIBLE);
                                        findViewById(R.id.perfil_relativeLauyoutVincular).setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View arg0)
                                            {
                                                irUrlRating();
                                            }
                                        });
                                    }
                                }

                                // Exclusive sports get no internal evolution or ranking, so no
                                // further load starts for them.
                                if (nivelSeleccionado.isDeporteExclusivoSistemaExternoRating())
                                    return;

                                // Evolution takes precedence over ranking. At most one of the two
                                // loads runs, and neither runs when both flags are false.
                                if (nivelSeleccionado.isDisponeEvolucion())
                                {
                                    progressDialog.show();
                                    new CargarObtenerEvolucionNivel().execute();
                                }
                                else if(nivelSeleccionado.isDisponeRanking())
                                {
                                    progressDialog.show();
                                    new CargarObtenerEstadisticasRanking().execute();
                                }
                            }
                        });
                        viewFlipper.setDisplayedChild(3);
                    }
                }
                else
                {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textNoHayDatos), "");
                }
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the saved cards onto page 22. Tapping a card asks for confirmation and then deletes
     * it.
     */
    private class CargarObtenerTarjetasCliente extends SimpleAsyncTask<Void, Void, List<RegistroListadoTarjeta>>
    {
        private int error = 1;

        @Override
        protected List<RegistroListadoTarjeta> doInBackground(Void... params)
        {
            List<RegistroListadoTarjeta> data = null;
            try
            {
                data = ServicioCuenta.ObtenerTarjetasCliente(ActividadPerfil.this);
            }
            catch (Excepcion e)
            {
                error = e.getError();
            }

            return data;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoTarjeta> tarjetas)
        {
            // Hidden on both success and failure.
            findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);
            if (tarjetas != null)
            {
                // There is no empty check here, so an empty list still opens the page with an
                // empty list view.
                viewFlipper.setDisplayedChild(22);
                ListView listView = (ListView) findViewById(R.id.perfil_listViewMediosPago);
                listView.setAdapter(new ListadoMediosDePAgo(ActividadPerfil.this, tarjetas));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
                    {
                        AlertDialog.Builder alertDialogBuilder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                        alertDialogBuilder.setTitle(getString(R.string.PerfilTextoEliminarTarjeta));
                        alertDialogBuilder.setPositiveButton(getString(R.string.circuloBotonAceptar), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // position is read when Accept is pressed, from the list the
                                // adapter was built with.
                                RegistroListadoTarjeta tarjeta = tarjetas.get(position);
                                progressDialog.show();
                                new CargarEliminarTarjetaCliente().execute(tarjeta.getIdTarjeta());
                            }
                        });
                        // Cancel only closes the dialog.
                        alertDialogBuilder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });

                        // Create the alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Show the Alert Dialog box
                        alertDialog.show();
                    }
                });
            }
            else
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the wallet balance, shows it on page 6, then chains the load of wallet operations.
     */
    private class CargarObetenerSaldoActual extends SimpleAsyncTask<Void, Void, Double>
    {

        @Override
        protected Double doInBackground(Void... arg0)
        {
            Double data = null;
            try
            {
                data = ServicioCuenta.ObtenerSaldoActual(ActividadPerfil.this);
            }
            catch (Excepcion e)
            {
                // a null result is reported as an error in onPostExecute
            }
            return data;
        }

        @Override
        protected void onPostExecute(Double data)
        {
            // Failure shows a fixed message rather than a code-based one, because no error code is
            // kept.
            if (data != null)
            {
                saldoACtual = data;
                TextView textViewSaldo = (TextView) findViewById(R.id.perfil_textViewSaldo);
                textViewSaldo.setText(Utils.FormatearPrecioInternalizacion(data));
                viewFlipper.setDisplayedChild(6);
                // This path does not dismiss progressDialog, so it is still showing when
                // CargarOperacionesMonedero starts.
                new CargarOperacionesMonedero().execute();
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
                progressDialog.dismiss();
            }
        }
    }

}
