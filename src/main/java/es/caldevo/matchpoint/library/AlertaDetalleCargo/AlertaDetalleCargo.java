/*
 * Builds the dialog once, in the constructor: the date goes into its regional form and the amount
 * is formatted as a price. show() and hide() then reuse that same dialog.
 */
package es.caldevo.matchpoint.library.AlertaDetalleCargo;

import android.app.AlertDialog;
import android.content.Context;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.perfil.DetalleCargo;
import es.caldevo.matchpoint.utils.Utils;

/** The detail of one of the member's charges: concept, date, amount and how it was paid. */
public class AlertaDetalleCargo {

    private final AlertDialog dialogo;

    public AlertaDetalleCargo(Context ctx, DetalleCargo cargo) {
        dialogo = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaDetalleCargoTitulo)
                .setMessage(ctx.getString(R.string.alertaDetalleCargoTexto, cargo.getConcepto(), Utils.StringFechaNormalARegional(cargo.getStrFecha()),
                        Utils.FormatearPrecioInternalizacion(cargo.getImporte()), cargo.getFormaPago()))
                .setPositiveButton(R.string.textoBotonOk, null)
                .create();
    }

    public void show() {
        dialogo.show();
    }

    /**
     * Uses dismiss(), unlike AlertaOpcionesPago.hide(), which only hides its dialog.
     */
    public void hide() {
        dialogo.dismiss();
    }
}
