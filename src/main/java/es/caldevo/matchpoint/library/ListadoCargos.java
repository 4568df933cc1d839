/*
 * Binds each charge to the default title, detail and amount row in a single rellenar call, with
 * the date turned from normal to regional form and the importe formatted as a price.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.perfil.RegistroListadoCargo;
import es.caldevo.matchpoint.utils.Utils;

/** The member's latest charges: concept, date and amount. */
public class ListadoCargos extends ListadoFilas<RegistroListadoCargo> {

    public ListadoCargos(Context ctx, List<RegistroListadoCargo> cargos) {
        super(ctx, cargos);
    }

    @Override
    void mostrar(View fila, RegistroListadoCargo cargo) {
        rellenar(fila, cargo.getConcepto(), Utils.StringFechaNormalARegional(cargo.getStrFecha()), Utils.FormatearPrecioInternalizacion(cargo.getImporte()));
    }
}
