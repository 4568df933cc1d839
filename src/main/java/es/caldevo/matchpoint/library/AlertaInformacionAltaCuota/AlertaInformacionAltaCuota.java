/*
 * Everything happens in the constructor. Creating the object fetches the cuota by identificador
 * and tipo in the background, then shows its dialog on the UI thread, or an error message mapped
 * from the exception's code. No handle to the dialog is kept.
 */
package es.caldevo.matchpoint.library.AlertaInformacionAltaCuota;

import android.content.Context;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuotasParaVenta;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Made, it loads a cuota the centre sells and shows it (description, kind, price) with a button
 * to pay it, which hands the listener the cuota's identifier and kind.
 */
public class AlertaInformacionAltaCuota {

    public AlertaInformacionAltaCuota(final Context ctx, final String identificador, final String tipo, final OnBottonPagarCuotaInformacionAltaCuota listener) {
        new SimpleAsyncTask<Void, Void, RegistroListadoCuotasParaVenta>() {
            // Written in doInBackground and read afterwards in onPostExecute, so a thrown
            // Excepcion's code reaches the message.
            private int error = Excepcion.ERROR_DESCONOCIDO;

            @Override
            protected RegistroListadoCuotasParaVenta doInBackground(Void... nada) {
                try {
                    return ServicioCuenta.ObtenerInformacionAltaCuota(identificador, tipo, ctx);
                } catch (Excepcion e) {
                    error = e.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(RegistroListadoCuotasParaVenta cuota) {
                if (cuota == null) {
                    Utils.MostrarAlertaError(ctx, ctx.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                    return;
                }
                // The listener receives the identificador and tipo given to the constructor, not
                // values read from the loaded cuota, so it gets exactly what was asked for.
                Utils.ObtenerAlertDialogConTheme(ctx)
                        .setTitle(cuota.getDescripcion())
                        .setMessage(ctx.getString(R.string.alertaInformacionAltaCuotaTexto, cuota.getTipo(),
                                Utils.FormatearPrecioInternalizacion(cuota.getImporte())))
                        .setPositiveButton(R.string.alertaInformacionAltaCuotaPagar, (d, w) -> listener.onBoton_Click(identificador, tipo))
                        .setNegativeButton(R.string.alertaTextoCancelar, null)
                        .show();
            }
        }.execute();
    }
}
