/*
 * Lists the bono categories in the shared profile row, showing only their names.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.Bonos.RegistroListadoCategoriaBonoALaVenta;

/** The categories of the bonos for sale, by name. */
public class ListadoCategorias extends ListadoFilas<RegistroListadoCategoriaBonoALaVenta> {

    public ListadoCategorias(Context ctx, List<RegistroListadoCategoriaBonoALaVenta> categorias) {
        super(ctx, categorias);
    }

    @Override
    void mostrar(View fila, RegistroListadoCategoriaBonoALaVenta categoria) {
        // Passing null for the detail and the amount makes rellenar hide both, which leaves a
        // title-only row.
        rellenar(fila, categoria.getCategoria(), null, null);
    }
}
