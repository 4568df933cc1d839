/*
 * Binds each member cuota to the default profile row through rellenar.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuota;
import es.caldevo.matchpoint.utils.Utils;

/** The member's cuotas: description, start and renewal dates, and price. */
public class ListadoCuotas extends ListadoFilas<RegistroListadoCuota> {

    public ListadoCuotas(Context ctx, List<RegistroListadoCuota> cuotas) {
        super(ctx, cuotas);
    }

    @Override
    void mostrar(View fila, RegistroListadoCuota cuota) {
        // Both dates are converted from normal to regional form and placed into one detail line
        // through listadoTextoAltaRenovacion; the price goes to the amount column.
        rellenar(fila, cuota.getDescripcion(), getContext().getString(R.string.listadoTextoAltaRenovacion,
                Utils.StringFechaNormalARegional(cuota.getStrFechaAlta()), Utils.StringFechaNormalARegional(cuota.getStrFechaRenovacion())),
                Utils.FormatearPrecioInternalizacion(cuota.getPrecio()));
    }
}
