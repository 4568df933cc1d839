/*
 * Works in two round trips. Start() fetches the account off the UI thread through ServicioCuenta,
 * and on success mostrar() fills an editable dialog with it. The Save button passes the trimmed
 * fields to guardar(), which checks them and sends the update in a second background task. Each
 * task keeps a failed call's error code in its own field, so onPostExecute, which runs afterwards,
 * can turn that code into a message. A null result means failure.
 */
package es.caldevo.matchpoint.library.AlertaCuentaBancaria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The member's bank account: loads its holder and IBAN, lets them be changed and saves them
 * (both are needed).
 */
public class AlertaCuentaBancaria {

    private final Context ctx;

    public AlertaCuentaBancaria(Context ctx) {
        this.ctx = ctx;
    }

    /** Loads the account and shows it. */
    public void Start() {
        new SimpleAsyncTask<Void, Void, CuentaBancaria>() {
            // Stays ERROR_DESCONOCIDO unless the service throws. So a null result without an
            // exception still shows the unknown-error message.
            private int error = Excepcion.ERROR_DESCONOCIDO;

            @Override
            protected CuentaBancaria doInBackground(Void... nada) {
                try {
                    return ServicioCuenta.ObtenerCuentaBancaria(ctx);
                } catch (Excepcion e) {
                    error = e.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(CuentaBancaria cuenta) {
                if (cuenta == null)
                    Utils.MostrarAlertaError(ctx, ctx.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                else
                    mostrar(cuenta);
            }
        }.execute();
    }

    private void mostrar(CuentaBancaria cuenta) {
        // Inflated with no parent, because the dialog places the view itself through setView.
        View vista = LayoutInflater.from(ctx).inflate(R.layout.alerta_cuenta_bancaria, null);
        final EditText titular = vista.findViewById(R.id.alertaCuentaBancaria_editTextTitular);
        final EditText iban = vista.findViewById(R.id.alertaCuentaBancaria_editTextIban);
        titular.setText(cuenta.getTitular());
        iban.setText(cuenta.getIban());
        Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.textoCuentaBancaria)
                .setView(vista)
                .setPositiveButton(R.string.alertaTextoGuardar, (d, w) -> guardar(titular.getText().toString().trim(), iban.getText().toString().trim()))
                .setNegativeButton(R.string.alertaTextoCancelar, null)
                .show();
    }

    private void guardar(final String titular, final String iban) {
        // Both fields are checked after trimming. For example, a holder of only spaces becomes
        // empty, so the save stops with a warning and the server is never called.
        if (titular.isEmpty() || iban.isEmpty()) {
            Utils.MostrarAlertaAviso(ctx, ctx.getString(R.string.alertaCuentaBancariaFaltanDatos), "");
            return;
        }
        new SimpleAsyncTask<Void, Void, Boolean>() {
            private int error = Excepcion.ERROR_DESCONOCIDO;

            @Override
            protected Boolean doInBackground(Void... nada) {
                try {
                    return ServicioCuenta.ActualizarCuentaBancaria(titular, iban, ctx);
                } catch (Excepcion e) {
                    error = e.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Boolean guardada) {
                // Boolean.TRUE.equals treats both false and null (the exception case) as failure,
                // without unboxing null.
                if (Boolean.TRUE.equals(guardada))
                    Utils.MostrarAlertaSuccess(ctx, ctx.getString(R.string.alertaCuentaBancariaGuardada), "");
                else
                    Utils.MostrarAlertaError(ctx, ctx.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }.execute();
    }
}
