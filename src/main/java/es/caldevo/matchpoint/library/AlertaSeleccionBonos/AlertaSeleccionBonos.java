/*
 * Opens a dialog listing the given bonos and passes the tapped bono to the listener. No handle is
 * kept, so only a tap or Cancel closes it.
 */
package es.caldevo.matchpoint.library.AlertaSeleccionBonos;

import android.app.Activity;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.ListadoBonos;
import es.caldevo.matchpoint.utils.Utils;

/** Opens at once with the bonos to pay with (as the profile lists them); a tap closes it and hands the bono to the listener. */
public class AlertaSeleccionBonos {

    public AlertaSeleccionBonos(List<RegistroListadoBono> bonos, Activity actividad, OnBonoSeleccionado listener) {
        // An item tap in a setAdapter list closes the dialog, and the position indexes the same
        // bonos list the adapter shows.
        Utils.ObtenerAlertDialogConTheme(actividad)
                .setTitle(R.string.agendaTextoEscogerBono)
                .setAdapter(new ListadoBonos(actividad, bonos), (d, posicion) -> listener.onBonoSeleccionado_Click(bonos.get(posicion)))
                .setNegativeButton(R.string.circuloBotonCancelar, null)
                .show();
    }
}
