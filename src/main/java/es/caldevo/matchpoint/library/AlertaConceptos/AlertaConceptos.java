/*
 * Each public constructor stores the shared state and then opens the first dialog. One constructor
 * loads the match's products behind a progress dialog, one lists the products it is given, and one
 * goes straight to the quantity for a single product. elegirProducto leads to elegirCantidad,
 * which works out the remaining allowance from plazas and seleccionados. Add calls the listener,
 * while Cancel or an exhausted allowance ends without calling it.
 */
package es.caldevo.matchpoint.library.AlertaConceptos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.NumberPicker;

import java.util.List;

import es.caldevo.matchpoint.appclient.Actividad;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.ListadoProductosNuevo;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.library.reservas.FichaInformacionPistaReserva;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Opens at once to choose an extra product of a match and how many: the one product given, one
 * of the products given, or one of the match's products loaded from the server. A product may be
 * taken up to its maximum quantity (with none, up to the free places) less the units of it already
 * chosen; the listener gets a copy with the quantity in its uses. The booking sheet is not read:
 * the match screen passes null.
 */
public class AlertaConceptos {

    private final Activity actividad;
    /**
     * Used as the maximum when a product sets no maximum quantity of its own.
     */
    private final int plazas;
    private final OnConceptoSeleccionado listener;
    /**
     * Only read here, to subtract the units already chosen; this class never adds to it.
     */
    private final List<ConceptoPago> seleccionados;

    private AlertaConceptos(Activity actividad, int plazas, OnConceptoSeleccionado listener, List<ConceptoPago> seleccionados) {
        this.actividad = actividad;
        this.plazas = plazas;
        this.listener = listener;
        this.seleccionados = seleccionados;
    }

    /** The match's products, loaded from the server. */
    public AlertaConceptos(FichaInformacionPistaReserva reserva, FichaInformacionPistaPartida partida, int plazas, Activity actividad,
                           OnConceptoSeleccionado listener, List<ConceptoPago> seleccionados) {
        this(actividad, plazas, listener, seleccionados);
        ProgressDialog progreso = Utils.ObtenerProgressDialogConTheme(actividad);
        progreso.setMessage(actividad.getString(R.string.textoCargando));
        Actividad.llamar(actividad, progreso, () -> ServicioPartidas.ObtenerCargosExtraPartidas(partida.GetId(), partida.GetIdRecurso(), partida.StrGetFecha(),
                partida.StrGetHoraInicio(), partida.StrGetHoraFin(), "todos", "", actividad), productos -> {
            // With no products, a warning is shown instead of an empty list.
            if (productos.isEmpty())
                Utils.MostrarAlertaAviso(actividad, actividad.getString(R.string.alertaConceptosNoHayProductos), "");
            else
                elegirProducto(productos);
        });
    }

    public AlertaConceptos(FichaInformacionPistaReserva reserva, FichaInformacionPistaPartida partida, int plazas, Activity actividad,
                           List<CargoExtraReserva> productos, OnConceptoSeleccionado listener, List<ConceptoPago> seleccionados) {
        this(actividad, plazas, listener, seleccionados);
        elegirProducto(productos);
    }

    /**
     * This product is not cloned, so Add writes the quantity into the caller's own object.
     */
    public AlertaConceptos(FichaInformacionPistaReserva reserva, FichaInformacionPistaPartida partida, int plazas, Activity actividad,
                           CargoExtraReserva producto, OnConceptoSeleccionado listener, List<ConceptoPago> seleccionados) {
        this(actividad, plazas, listener, seleccionados);
        elegirCantidad(producto);
    }

    private void elegirProducto(List<CargoExtraReserva> productos) {
        Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(R.string.alertaConceptosTitulo)
                .setAdapter(new ListadoProductosNuevo(actividad, productos), (d, posicion) -> elegirCantidad(productos.get(posicion).clone()))
                .setNegativeButton(R.string.circuloBotonCancelar, null)
                .show();
    }

    private void elegirCantidad(CargoExtraReserva producto) {
        // For example, with a maximum of 4 and 3 units of the same id already chosen, maximo is 1.
        // With no maximum, plazas 3 and 3 already chosen, it is 0 and the warning shows.
        int maximo = producto.getCantidadMaxima() > 0 ? producto.getCantidadMaxima() : plazas;
        // Product and concept are matched by id; TextUtils.equals also treats two null ids as
        // equal.
        for (ConceptoPago concepto : seleccionados)
            if (TextUtils.equals(producto.getIdProducto(), concepto.getId()))
                maximo -= concepto.getUsosUtilizados();
        if (maximo < 1) {
            Utils.MostrarAlertaAviso(actividad, actividad.getString(R.string.alertaConceptosNoQuedan), "");
            return;
        }
        NumberPicker cantidad = new NumberPicker(actividad);
        // The picker's range is 1 to maximo, so a quantity of zero or one above the allowance
        // cannot be chosen.
        cantidad.setMinValue(1);
        cantidad.setMaxValue(maximo);
        Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(producto.getDescripcion())
                .setMessage(String.format("%s\n%s", producto.getDescripcionAmpliada(), Utils.FormatearPrecioInternalizacion(producto.getImporte())).trim())
                .setView(cantidad)
                .setPositiveButton(R.string.alertaConceptosAnyadir, (d, w) -> {
                    // The quantity is set only on Add; Cancel leaves the product as it was and
                    // does not call the listener.
                    producto.setUsosUtilizados(cantidad.getValue());
                    listener.onConceptoSeleccionado_Click(producto);
                })
                .setNegativeButton(R.string.circuloBotonCancelar, null)
                .show();
    }
}
