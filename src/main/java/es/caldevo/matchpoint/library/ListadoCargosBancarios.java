/*
 * Binds each bank charge to the default profile row through rellenar.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.perfil.RegistroListadoCargoBancario;
import es.caldevo.matchpoint.utils.Utils;

/** The member's bank charges: concept, date with the state, and amount. */
public class ListadoCargosBancarios extends ListadoFilas<RegistroListadoCargoBancario> {

    public ListadoCargosBancarios(Context ctx, List<RegistroListadoCargoBancario> cargos) {
        super(ctx, cargos);
    }

    @Override
    void mostrar(View fila, RegistroListadoCargoBancario cargo) {
        // The date and the state share the detail line, joined by a middle dot, because the row
        // has only three text slots; the importe is formatted as a price.
        rellenar(fila, cargo.getConcepto(), Utils.StringFechaNormalARegional(cargo.getStrFecha()) + " · " + cargo.getEstado(),
                Utils.FormatearPrecioInternalizacion(cargo.getImporte()));
    }
}
