/*
 * Builds once a list dialog of every country from Config, each row showing flag, name and prefix,
 * and calls the listener with the tapped country. show() only displays the dialog built in the
 * constructor.
 */
package es.caldevo.matchpoint.library.AlertaPrefijosPaises;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Utils;

/** The countries for a phone number (flag, name and prefix); a tap hands the country to the listener. */
public class AlertaPrefijosPaises {

    private final AlertDialog dialogo;

    public AlertaPrefijosPaises(Context ctx, final OnPaisSeleccionado listener) {
        final List<RegistroListadoPais> paises = Config.ObtenerPaises(ctx);
        // textos is index-aligned with paises, so the tapped position maps straight back to its
        // country.
        String[] textos = new String[paises.size()];
        for (int i = 0; i < textos.length; i++)
            textos[i] = String.format("%s  %s (%s)", paises.get(i).getFlag(), paises.get(i).getNombre(), paises.get(i).getPrefix());
        // Built but not shown here; the caller opens it with show().
        dialogo = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaPrefijosPaisesTitulo)
                .setItems(textos, (d, posicion) -> listener.onPaisSeleccionado_Click(paises.get(posicion)))
                .setNegativeButton(R.string.alertaTextoCancelar, null)
                .create();
    }

    public void show() {
        dialogo.show();
    }
}
