/*
 * All the work happens in the constructor: creating the object starts a background fetch of the
 * bono by idBono. The result dialog appears later on the UI thread, so the caller keeps no handle
 * on it and cannot hide it. A failed fetch shows the message mapped from the exception's code
 * instead of the dialog.
 */
package es.caldevo.matchpoint.library.AlertaInformacionAltaBono;

import android.content.Context;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Bonos.RegistroOpcionCompraBono;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Made, it loads a bono the centre sells and shows what it gives (description, uses, price) with
 * a buy button, which hands the listener button 0.
 */
public class AlertaInformacionAltaBono {

    public AlertaInformacionAltaBono(final Context ctx, final int idBono, final OnBottonPagarBonoInformacionAltaBono listener) {
        new SimpleAsyncTask<Void, Void, RegistroOpcionCompraBono>() {
            // Written in doInBackground and read in onPostExecute, which runs afterwards, so the
            // code from a thrown Excepcion reaches the error message.
            private int error = Excepcion.ERROR_DESCONOCIDO;

            @Override
            protected RegistroOpcionCompraBono doInBackground(Void... nada) {
                try {
                    return ServicioCuenta.ObtenerInformacionAltaBono(idBono, ctx);
                } catch (Excepcion e) {
                    error = e.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(RegistroOpcionCompraBono bono) {
                if (bono == null) {
                    Utils.MostrarAlertaError(ctx, ctx.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                    return;
                }
                // The message takes the description, the uses and the formatted price, in that
                // order. Cancel only closes.
                Utils.ObtenerAlertDialogConTheme(ctx)
                        .setTitle(bono.getBono())
                        .setMessage(ctx.getString(R.string.alertaInformacionAltaBonoTexto, bono.getDescripcion(), bono.getUsos(),
                                Utils.FormatearPrecioInternalizacion(bono.getPrecio())))
                        .setPositiveButton(R.string.alertaInformacionAltaBonoComprar, (d, w) -> listener.onBoton_Click(0))
                        .setNegativeButton(R.string.alertaTextoCancelar, null)
                        .show();
            }
        }.execute();
    }
}
