/*
 * Binds each wallet operation to the default profile row and colours its amount.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.perfil.RegistroOperacionSaldo;
import es.caldevo.matchpoint.utils.Utils;

/** The wallet's operations: concept, date and amount, green when it comes in and red when it goes out. */
public class ListadoOperacionesMonedero extends ListadoFilas<RegistroOperacionSaldo> {

    public ListadoOperacionesMonedero(Context ctx, List<RegistroOperacionSaldo> operaciones) {
        super(ctx, operaciones);
    }

    @Override
    void mostrar(View fila, RegistroOperacionSaldo operacion) {
        // rellenar returns the amount view, which is coloured here: red below zero, green at zero
        // and above. The colour is set on every bind, so recycled rows never keep the old one.
        rellenar(fila, operacion.getConcepto(), Utils.StringFechaNormalARegional(operacion.getStrFecha()), Utils.FormatearPrecioInternalizacion(operacion.getImporte()))
                .setTextColor(operacion.getImporte() < 0 ? Color.rgb(198, 40, 40) : Color.rgb(46, 125, 50));
    }
}
