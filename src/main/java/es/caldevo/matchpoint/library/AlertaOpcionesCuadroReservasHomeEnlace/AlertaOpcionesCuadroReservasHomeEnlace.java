/*
 * The constructor turns each court option into one text line and builds a list dialog. The tapped
 * position indexes back into the same horas list, so line i always stands for option i. What a
 * choice does depends only on partida. When it is null, a booking starts through ReservaPista with
 * the option's court and times; otherwise abrirPartidaNueva opens ActividadPartidasInfoCentro.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesCuadroReservasHomeEnlace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.List;

import es.caldevo.matchpoint.appclient.ActividadPartidasInfoCentro;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.reservas.ReservaPista;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The courts a tapped slot of a grid offers on the day fecha (name, times and price). With the
 * slot's match record (the grid to open a match), choosing one opens the match screen on a new
 * match on that court and time; without it (the booking grid), choosing one books that court
 * (ReservaPista).
 */
public class AlertaOpcionesCuadroReservasHomeEnlace {

    private final AlertDialog dialogo;

    public AlertaOpcionesCuadroReservasHomeEnlace(final Activity actividad, OpcionesRecursoDesdeCuadroReservas opciones, String fecha,
                                                  final RegistroListadoPartida partida) {
        final List<OpcionesRecursoDesdeCuadroReservas.Opcion> horas = opciones.getHoras();
        // One line per option, in the list's order; an empty list gives a dialog with only Cancel.
        String[] textos = new String[horas.size()];
        for (int i = 0; i < textos.length; i++) {
            OpcionesRecursoDesdeCuadroReservas.Opcion opcion = horas.get(i);
            // Two spaces separate the name, the time range and the price: the times are turned
            // into regional form and the price is formatted for display.
            textos[i] = String.format("%s  %s - %s  %s", opcion.getNombre(), Utils.StringHoraNormalARegional(opcion.getHoraInicio()),
                    Utils.StringHoraNormalARegional(opcion.getHoraFin()), Utils.FormatearPrecioInternalizacion(opcion.getPrecio()));
        }
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(actividad.getString(R.string.alertaOpcionesCuadroTitulo, Utils.StringFechaNormalARegional(fecha)))
                .setItems(textos, (d, posicion) -> {
                    OpcionesRecursoDesdeCuadroReservas.Opcion opcion = horas.get(posicion);
                    // The same date fecha is used for the booking, together with the chosen court
                    // and its start and end times.
                    if (partida == null)
                        new ReservaPista(actividad, opcion.getIdRecurso(), fecha, opcion.getHoraInicio(), opcion.getHoraFin()).iniciar();
                    else
                        abrirPartidaNueva(actividad, partida, opcion);
                })
                .setNegativeButton(R.string.alertaTextoCancelar, null)
                .create();
    }

    public void show() {
        dialogo.show();
    }

    /** The match screen on a new match: the slot's record with the chosen court and times ("partidaNueva") and its grid ("idCuadro"). */
    private static void abrirPartidaNueva(Activity actividad, RegistroListadoPartida partida, OpcionesRecursoDesdeCuadroReservas.Opcion opcion) {
        // The new record keeps the match, centre, sport and grid ids and the date from the slot's
        // record, and takes the court and times from the chosen option.
        RegistroListadoPartida nueva = new RegistroListadoPartida(partida.GetIdPartida(), partida.GetIdCentro(), partida.GetIdDeporte(),
                partida.GetIdCuadro(), opcion.getIdRecurso(), partida.StrGetFecha(), opcion.getHoraInicio(), opcion.getHoraFin());
        // Putting the record into an Intent extra requires RegistroListadoPartida to be
        // Serializable or Parcelable.
        actividad.startActivity(new Intent(actividad, ActividadPartidasInfoCentro.class).putExtra("partidaNueva", nueva)
                .putExtra("idCuadro", partida.GetIdCuadro()));
    }
}
