/*
 * Base adapter for the list screens. getView inflates the chosen layout only when no recycled row
 * is given, then passes the row and its record to the subclass's mostrar. Recycled rows keep their
 * old state, so mostrar has to reset every view it touches. rellenar and poner fill the standard
 * three-field row.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;

/**
 * What the profile's lists share: a row (by default fila_listado_perfil: title, detail and amount)
 * per record, in the list's order, filled by mostrar.
 */
abstract class ListadoFilas<T> extends ArrayAdapter<T> {

    private final int idLayout;

    ListadoFilas(Context ctx, List<T> registros) {
        this(ctx, registros, R.layout.fila_listado_perfil);
    }

    ListadoFilas(Context ctx, List<T> registros, int idLayout) {
        // Resource id 0 is passed because the overridden getView does all inflating itself.
        super(ctx, 0, registros);
        this.idLayout = idLayout;
    }

    abstract void mostrar(View fila, T registro);

    @Override
    public View getView(int posicion, View fila, ViewGroup padre) {
        if (fila == null)
            fila = LayoutInflater.from(getContext()).inflate(idLayout, padre, false);
        mostrar(fila, getItem(posicion));
        return fila;
    }

    /** Puts title, detail and amount in the row; a null detail or amount is hidden. */
    static TextView rellenar(View fila, String titulo, String detalle, String importe) {
        ((TextView) fila.findViewById(R.id.filaListado_textViewTitulo)).setText(titulo);
        poner((TextView) fila.findViewById(R.id.filaListado_textViewDetalle), detalle);
        // The amount view is returned so callers can style it further, as
        // ListadoOperacionesMonedero does with colour.
        return poner((TextView) fila.findViewById(R.id.filaListado_textViewImporte), importe);
    }

    private static TextView poner(TextView vista, String texto) {
        // Visibility is set every time, both ways, so a recycled row that was hidden before shows
        // again.
        vista.setVisibility(texto == null ? View.GONE : View.VISIBLE);
        vista.setText(texto);
        return vista;
    }
}
