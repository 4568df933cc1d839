/*
 * Binds each cuota on sale to the default profile row: the description is the title, the type is
 * the detail and the importe is formatted as a price. A null type hides the detail line.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuotasParaVenta;
import es.caldevo.matchpoint.utils.Utils;

/** The cuotas the centre sells: description, kind and price. */
public class ListadoCuotasNuevas extends ListadoFilas<RegistroListadoCuotasParaVenta> {

    public ListadoCuotasNuevas(Context ctx, List<RegistroListadoCuotasParaVenta> cuotas) {
        super(ctx, cuotas);
    }

    @Override
    void mostrar(View fila, RegistroListadoCuotasParaVenta cuota) {
        rellenar(fila, cuota.getDescripcion(), cuota.getTipo(), Utils.FormatearPrecioInternalizacion(cuota.getImporte()));
    }
}
