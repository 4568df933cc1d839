/*
 * Builds, but does not show, a list dialog of centres from the given answers. show() displays it.
 * A tapped row closes the dialog and passes that centre's guid to the callback, and Cancel just
 * closes it.
 */
package es.caldevo.matchpoint.library.AlertaCentrosConectar;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerInformacionApp;
import es.caldevo.matchpoint.library.MatrizCentros;
import es.caldevo.matchpoint.utils.Utils;

/** The centres a search found, one row each with logo and name; a tap closes it and gives that centre's guid. */
public class AlertaCentrosConectar {

    private final AlertDialog dialogo;

    public AlertaCentrosConectar(Activity actividad, List<RespuestaObtenerInformacionApp> centros, OnCentroConectarSeleccionado alSeleccionar) {
        View vista = LayoutInflater.from(actividad).inflate(R.layout.alerta_centros_conectar, null);
        ListView lista = vista.findViewById(R.id.alertaCentrosConectar_listView);
        lista.setAdapter(new MatrizCentros(actividad, centros, false));
        // create() rather than show(), so the caller chooses when the dialog appears; the null
        // listener lets Cancel simply close it.
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad).setView(vista).setNegativeButton(R.string.circuloBotonCancelar, null).create();
        // Registered after dialogo is assigned, because the lambda reads that final field.
        lista.setOnItemClickListener((padre, fila, posicion, id) -> {
            dialogo.dismiss();
            // The adapter was built from centros, so a row's position indexes that same list.
            alSeleccionar.onCentroSeleccionada(centros.get(posicion).GetGuid());
        });
    }

    public void show() {
        dialogo.show();
    }
}
