/*
 * Shows each bono record in the shared profile row through rellenar.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.utils.Utils;

/** The member's bonos: name, purchase date and uses left. */
public class ListadoBonos extends ListadoFilas<RegistroListadoBono> {

    public ListadoBonos(Context ctx, List<RegistroListadoBono> bonos) {
        super(ctx, bonos);
    }

    @Override
    void mostrar(View fila, RegistroListadoBono bono) {
        // The purchase date is converted from normal to regional form inside the detail string.
        // The amount column holds the remaining uses through listadoTextoRestantes rather than a
        // price.
        rellenar(fila, bono.bono, getContext().getString(R.string.listadoTextoCompradoEl, Utils.StringFechaNormalARegional(bono.strFechaCompra)),
                getContext().getString(R.string.listadoTextoRestantes, bono.getCantidadRestante()));
    }
}
