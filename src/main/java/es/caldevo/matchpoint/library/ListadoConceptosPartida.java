/*
 * Binds payment concepts to fila_concepto_partida rows through ListadoFilas, working out each
 * line's total and setting up its remove button.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The concepts of a payment: description, uses and amount of the line. Each row but the place's
 * own price and lighting ("reserva", "luz") has a remove button tagged with the row's index; it
 * calls the screen's buttonEliminarConcepto_Click, or eliminar when given.
 */
public class ListadoConceptosPartida extends ListadoFilas<ConceptoPago> {

    private final View.OnClickListener eliminar;

    public ListadoConceptosPartida(Context ctx, List<ConceptoPago> conceptos) {
        this(ctx, conceptos, null);
    }

    public ListadoConceptosPartida(Context ctx, List<ConceptoPago> conceptos, View.OnClickListener eliminar) {
        super(ctx, conceptos, R.layout.fila_concepto_partida);
        this.eliminar = eliminar;
    }

    @Override
    void mostrar(View fila, ConceptoPago concepto) {
        // Uses multiply the price only when some were recorded and the price depends on quantity;
        // otherwise the line counts as one. For example, 3 recorded uses gives 3, and 0 gives 1.
        int usos = concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad() ? concepto.getUsosUtilizados() : 1;
        // The sign comes only from isPositivo, whatever sign is stored: an importe of −5 with 3
        // uses, not positive, gives −15.
        double importe = Math.abs(concepto.getImporte()) * usos * (concepto.isPositivo() ? 1 : -1);
        // The units text appears only for more than one unit; a single unit leaves the detail line
        // hidden.
        rellenar(fila, concepto.getDescripcion(), usos > 1 ? getContext().getString(R.string.partidasTextoUnidades, usos) : null,
                Utils.FormatearPrecioInternalizacion(importe));
        View boton = fila.findViewById(R.id.filaConcepto_botonEliminar);
        // The tag is the index that ArrayAdapter.getPosition finds, which is that of the first
        // equal record in the list.
        boton.setTag(getPosition(concepto));
        boolean fijo = "reserva".equalsIgnoreCase(concepto.getTipo()) || "luz".equalsIgnoreCase(concepto.getTipo());
        boton.setVisibility(fijo ? View.GONE : View.VISIBLE);
        // Without a listener, the button keeps whatever click handling the layout gives it.
        if (eliminar != null)
            boton.setOnClickListener(eliminar);
    }
}
