/*
 * Binds each join request to a fila_peticion_ingreso row and sends the accept button to the
 * AlertaSolicitudesDeIngreso passed to the constructor.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso.AlertaSolicitudesDeIngreso;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;

/** The requests to join a match: who asks and a button that accepts it through the sheet. */
public class ListadoPeticionesIngreso extends ListadoFilas<SolicitudIngresoPartida> {

    private final AlertaSolicitudesDeIngreso alerta;

    public ListadoPeticionesIngreso(Activity actividad, List<SolicitudIngresoPartida> solicitudes, AlertaSolicitudesDeIngreso alerta) {
        super(actividad, solicitudes, R.layout.fila_peticion_ingreso);
        this.alerta = alerta;
    }

    @Override
    void mostrar(View fila, SolicitudIngresoPartida solicitud) {
        ((TextView) fila.findViewById(R.id.filaPeticion_textViewNombre)).setText(solicitud.getNombre());
        // A new listener is set on every bind and captures this row's request, so a recycled
        // button always accepts the request it now shows, never the one it showed before.
        fila.findViewById(R.id.filaPeticion_botonAceptar).setOnClickListener(v -> alerta.botonAcpetarClick(solicitud));
    }
}
