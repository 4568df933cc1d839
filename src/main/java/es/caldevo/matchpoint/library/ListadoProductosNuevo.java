/*
 * Binds each product to the default profile row, with the other-products entry styled apart.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Products to add to a match: name, detail and price. The row with id "-100" is the one that
 * opens the other products: its title and text on a light blue ground, without a price.
 */
public class ListadoProductosNuevo extends ListadoFilas<CargoExtraReserva> {

    public ListadoProductosNuevo(Context ctx, List<CargoExtraReserva> productos) {
        super(ctx, productos);
    }

    @Override
    void mostrar(View fila, CargoExtraReserva producto) {
        // The id is compared as text, so only the exact string "-100" marks the other-products
        // row.
        boolean otros = "-100".equals(producto.getIdProducto());
        // An empty extended description becomes null, so that row hides its detail line.
        rellenar(fila, producto.getDescripcion(), Utils.StringIsNullOrEmpty(producto.getDescripcionAmpliada()) ? null : producto.getDescripcionAmpliada(),
                otros ? null : Utils.FormatearPrecioInternalizacion(producto.getImporte()));
        // Both colours are set on every bind, because a recycled row may have shown the marker row
        // before; 0x00000000 is fully transparent.
        fila.setBackgroundColor(otros ? 0xFFE3F2FD : 0x00000000);
    }
}
