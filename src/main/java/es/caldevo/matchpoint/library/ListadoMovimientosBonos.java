/*
 * Binds each bono movement to the default profile row through rellenar.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.Bonos.RegistroListadoMovimientoBono;
import es.caldevo.matchpoint.utils.Utils;

/** The movements of the member's bonos: bono, date with the concept, and uses added (+) or spent. */
public class ListadoMovimientosBonos extends ListadoFilas<RegistroListadoMovimientoBono> {

    public ListadoMovimientosBonos(Context ctx, List<RegistroListadoMovimientoBono> movimientos) {
        super(ctx, movimientos);
    }

    @Override
    void mostrar(View fila, RegistroListadoMovimientoBono movimiento) {
        // Positive quantities get an explicit plus sign, while negative ones already carry their
        // minus; for example, 2 shows as "+2", −1 as "-1" and 0 as "0".
        rellenar(fila, movimiento.getBono(), Utils.StringFechaNormalARegional(movimiento.getStrFecha()) + " · " + movimiento.getConcepto(),
                (movimiento.getCantidad() > 0 ? "+" : "") + movimiento.getCantidad());
    }
}
