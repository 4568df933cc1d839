/*
 * Binds each saved card to the default profile row: the number is the title, the expiry goes into
 * listadoTextoCaduca as the detail, and the amount is null so that column is hidden.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.perfil.RegistroListadoTarjeta;

/** The member's saved cards: masked number and expiry. */
public class ListadoMediosDePAgo extends ListadoFilas<RegistroListadoTarjeta> {

    public ListadoMediosDePAgo(Context ctx, List<RegistroListadoTarjeta> tarjetas) {
        super(ctx, tarjetas);
    }

    @Override
    void mostrar(View fila, RegistroListadoTarjeta tarjeta) {
        rellenar(fila, tarjeta.getNumero(), getContext().getString(R.string.listadoTextoCaduca, tarjeta.getCaducidad()), null);
    }
}
