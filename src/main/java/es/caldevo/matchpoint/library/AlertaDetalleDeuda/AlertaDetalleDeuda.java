/*
 * Builds the dialog once, in the constructor. The pay button appears only when the debt can be
 * paid with balance or by card, and tapping it hands the same debt to the delegate, which chooses
 * how to pay. Close only dismisses.
 */
package es.caldevo.matchpoint.library.AlertaDetalleDeuda;

import android.app.AlertDialog;
import android.content.Context;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.perfil.DetalleDeuda;
import es.caldevo.matchpoint.utils.Utils;

/** The detail of a debt: concept, date and amount, with a pay button when it can be paid with balance or card. */
public class AlertaDetalleDeuda {

    private final AlertDialog dialogo;

    public AlertaDetalleDeuda(Context ctx, final DetalleDeuda deuda, final AlertaDetalleDeudaDelegate delegado) {
        AlertDialog.Builder constructor = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaDetalleDeudaTitulo)
                .setMessage(ctx.getString(R.string.alertaDetalleDeudaTexto, deuda.getConcepto(), Utils.StringFechaNormalARegional(deuda.getStrFecha()),
                        Utils.FormatearPrecioInternalizacion(deuda.getImporte())))
                .setNegativeButton(R.string.alertaTextoCerrar, null);
        // The delegate is reached only through this button. With neither flag set it is never
        // called, so it may even be null.
        if (deuda.isPuedeCobrarConSaldo() || deuda.isPuedeCobrarConTarjeta())
            constructor.setPositiveButton(R.string.alertaDetalleDeudaPagar, (d, w) -> delegado.onBotonPago_Click(deuda));
        dialogo = constructor.create();
    }

    public void show() {
        dialogo.show();
    }

    public void hide() {
        dialogo.dismiss();
    }
}
