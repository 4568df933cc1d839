/*
 * Binds each bono on sale to the default profile row through rellenar.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Bonos.RegistroOpcionCompraBono;
import es.caldevo.matchpoint.utils.Utils;

/** The bonos the centre sells: name, description with the uses, and price. */
public class ListadoBonosALaVenta extends ListadoFilas<RegistroOpcionCompraBono> {

    public ListadoBonosALaVenta(Context ctx, List<RegistroOpcionCompraBono> bonos) {
        super(ctx, bonos);
    }

    @Override
    void mostrar(View fila, RegistroOpcionCompraBono bono) {
        // The description and the number of uses share the detail line through one format string;
        // the price goes to the amount column, formatted by Utils.FormatearPrecioInternalizacion.
        rellenar(fila, bono.getBono(), getContext().getString(R.string.listadoTextoDescripcionUsos, bono.getDescripcion(), bono.getUsos()),
                Utils.FormatearPrecioInternalizacion(bono.getPrecio()));
    }
}
