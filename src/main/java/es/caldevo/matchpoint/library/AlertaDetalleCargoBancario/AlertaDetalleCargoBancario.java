/*
 * Builds the dialog once, in the constructor, with a fixed message; show() and hide() act on that
 * same instance.
 */
package es.caldevo.matchpoint.library.AlertaDetalleCargoBancario;

import android.app.AlertDialog;
import android.content.Context;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.perfil.InfoDetalleCargoBancario;
import es.caldevo.matchpoint.utils.Utils;

/** The detail of a bank charge: reference, concept, date, amount, state and the account charged. */
public class AlertaDetalleCargoBancario {

    private final AlertDialog dialogo;

    public AlertaDetalleCargoBancario(Context ctx, InfoDetalleCargoBancario cargo) {
        // Six values fill the message string in this order: reference, concept, regional date,
        // formatted amount, state and account. The string resource must take that many arguments,
        // in that order.
        dialogo = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaDetalleCargoBancarioTitulo)
                .setMessage(ctx.getString(R.string.alertaDetalleCargoBancarioTexto, cargo.getReferencia(), cargo.getConcepto(),
                        Utils.StringFechaNormalARegional(cargo.getStrFecha()), Utils.FormatearPrecioInternalizacion(cargo.getImporte()),
                        cargo.getEstado(), cargo.getCuentaBancaria()))
                .setPositiveButton(R.string.textoBotonOk, null)
                .create();
    }

    public void show() {
        dialogo.show();
    }

    public void hide() {
        dialogo.dismiss();
    }
}
