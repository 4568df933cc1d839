/*
 * Shows the chosen products in a dialog whose rows carry remove buttons. A tap removes that
 * product from the caller's own list, refreshes the rows, tells the listener and closes the dialog
 * once the list is empty.
 */
package es.caldevo.matchpoint.library.AlertaProductosSeleccionados;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.ListadoConceptosPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Opens at once with the products chosen so far, each with a remove button: a removed product
 * leaves the list (the caller's own) and the listener hears of it; the dialog closes when none is left.
 */
public class AlertaProductosSeleccionados {

    private final List<ConceptoPago> productos;
    private final OnConceptoEliminado listener;
    private final ListadoConceptosPartida adaptador;
    private final AlertDialog dialogo;

    public AlertaProductosSeleccionados(Activity actividad, List<ConceptoPago> productos, OnConceptoEliminado listener) {
        this.productos = productos;
        this.listener = listener;
        // The adapter shares the caller's list, so a removal here shows after
        // notifyDataSetChanged.
        adaptador = new ListadoConceptosPartida(actividad, productos, this::eliminar);
        // show() is called here, so constructing the object opens the dialog.
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(R.string.alertaProductosSeleccionadosTitulo)
                .setAdapter(adaptador, null)
                .setPositiveButton(R.string.textoBotonOk, null)
                .show();
    }

    private void eliminar(View boton) {
        // The button's tag holds the row index; unboxing it to int makes this remove(int) by
        // position rather than remove(Object).
        ConceptoPago eliminado = productos.remove((int) (Integer) boton.getTag());
        // The rows are refreshed before the listener runs, and the dialog closes only after the
        // listener has seen the last removal.
        adaptador.notifyDataSetChanged();
        listener.onConceptoEliminado_Click(eliminado);
        if (productos.isEmpty())
            dialogo.dismiss();
    }
}
