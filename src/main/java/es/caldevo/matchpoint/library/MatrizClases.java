/*
 * BaseAdapter for a grid of menu entries; each cell is inflated from fila_matriz_clases only when
 * no recycled cell is given.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.menuLateral.ItemMenuLateral;

/** The cells of a menu grid: each entry's icon (the drawable its name gives) over its text. */
public class MatrizClases extends BaseAdapter {

    private final Context ctx;
    private final List<ItemMenuLateral> entradas;

    public MatrizClases(Context ctx, List<ItemMenuLateral> entradas) {
        this.ctx = ctx;
        this.entradas = entradas;
    }

    @Override
    public int getCount() {
        // The count and items are read from the given list on every call, so the grid follows that
        // list's current contents when it redraws.
        return entradas.size();
    }

    @Override
    public Object getItem(int posicion) {
        return entradas.get(posicion);
    }

    @Override
    public long getItemId(int posicion) {
        // The position doubles as the id, so an entry's id changes if the entries are reordered.
        return posicion;
    }

    @Override
    public View getView(int posicion, View celda, ViewGroup padre) {
        if (celda == null)
            celda = LayoutInflater.from(ctx).inflate(R.layout.fila_matriz_clases, padre, false);
        ItemMenuLateral entrada = entradas.get(posicion);
        ((TextView) celda.findViewById(R.id.matrizClases_textView)).setText(entrada.getTexto());
        ((ImageView) celda.findViewById(R.id.matrizClases_imageView)).setImageResource(
                ctx.getResources().getIdentifier(entrada.getNombreIcono(), "drawable", ctx.getPackageName()));
        return celda;
    }
}
