/*
 * The option list is fixed at construction from DatosSesion: whether the shown member is the
 * signed-in one, and which sections the centre enables. The texts also serve as the options'
 * identity, because the listener receives the text, not a position. Two options with the same text
 * could not be told apart.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The account options of the member shown: privacy and availability always; levels, payment
 * methods and bank account when the centre offers them; the own profile, password and leaving the
 * club only for the signed-in member's own account. A tap hands the option's text to the listener.
 */
public class AlertaOpcionesCuentaPErfil {

    private final AlertDialog dialogo;

    public AlertaOpcionesCuentaPErfil(Context ctx, final OnOpcionSeleccionadaCuentaPerfil listener) {
        boolean propia = DatosSesion.GetIdCliente() == DatosSesion.GetIdClienteSeleccionado();
        final List<String> opciones = new ArrayList<>();
        opciones.add(ctx.getString(R.string.perfilButtonPrivacidad));
        opciones.add(ctx.getString(R.string.perfilMenuDisponibilidad));
        if (DatosSesion.GetDisponiblePerfilSeccionNiveles())
            opciones.add(ctx.getString(R.string.partidasTextoNiveles));
        // The order of the additions fixes the list order. For the own account with every section
        // on: privacy, availability, levels, profile, password, payment methods, bank account,
        // leave. For another member's account with none on: privacy and availability only.
        if (propia) {
            opciones.add(ctx.getString(R.string.menuTextoPerfil));
            opciones.add(ctx.getString(R.string.perfilTextCambiarContrasenya));
        }
        if (DatosSesion.GetdisponibleTarjetas())
            opciones.add(ctx.getString(R.string.PerfilTextoMediosDePAgo));
        if (DatosSesion.GetDisponiblePerfilCargosBancarios())
            opciones.add(ctx.getString(R.string.textoCuentaBancaria));
        if (propia)
            opciones.add(ctx.getString(R.string.menuTextoDarseDeBaja));

        // The tapped position maps back through the same list the item array was built from, in
        // the same order.
        dialogo = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaOpcionesCuentaTitulo)
                .setItems(opciones.toArray(new String[0]), (d, posicion) -> listener.onOpcionSeleccionada_Click(opciones.get(posicion)))
                .setNegativeButton(R.string.alertaTextoCancelar, null)
                .create();
    }

    public void show() {
        dialogo.show();
    }

    public void hide() {
        dialogo.dismiss();
    }
}
