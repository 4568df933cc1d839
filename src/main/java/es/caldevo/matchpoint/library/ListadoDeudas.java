/*
 * Binds each debt to the default profile row through rellenar: the concept is the title, the date
 * converted to regional form is the detail, and the importe is formatted as a price.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.perfil.RegistroListadoDeudas;
import es.caldevo.matchpoint.utils.Utils;

/** The member's debts: concept, date and amount. */
public class ListadoDeudas extends ListadoFilas<RegistroListadoDeudas> {

    public ListadoDeudas(Context ctx, List<RegistroListadoDeudas> deudas) {
        super(ctx, deudas);
    }

    @Override
    void mostrar(View fila, RegistroListadoDeudas deuda) {
        rellenar(fila, deuda.getConcepto(), Utils.StringFechaNormalARegional(deuda.getStrFecha()), Utils.FormatearPrecioInternalizacion(deuda.getImporte()));
    }
}
