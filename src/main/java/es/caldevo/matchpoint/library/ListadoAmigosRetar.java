/*
 * Extends ListadoAmigos to mark chosen friends. The caller's list of selected ids is held by
 * reference, so later changes to it show the next time a row is bound.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;

/** Members to pick (as ListadoAmigos shows them), those whose id is in the selected list marked in green. */
public class ListadoAmigosRetar extends ListadoAmigos {

    private final List<Integer> idsSeleccionados;

    public ListadoAmigosRetar(Context ctx, List<RegistroListadoAmigo> amigos, List<Integer> idsSeleccionados) {
        super(ctx, amigos);
        this.idsSeleccionados = idsSeleccionados;
    }

    @Override
    void mostrar(View fila, RegistroListadoAmigo amigo) {
        super.mostrar(fila, amigo);
        // The background is set on every bind, both ways, because a recycled row would otherwise
        // keep another friend's green.
        fila.setBackgroundColor(idsSeleccionados.contains(amigo.GetId()) ? 0xFFC8E6C9 : Color.TRANSPARENT);
    }
}
