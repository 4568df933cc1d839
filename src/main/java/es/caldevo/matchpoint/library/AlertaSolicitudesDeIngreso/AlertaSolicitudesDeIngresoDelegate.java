/*
 * Callback from the match join-requests dialog, given the request the organiser accepted.
 */
package es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso;

import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;

/** What the organiser did in AlertaSolicitudesDeIngreso: accepted a request. */
public interface AlertaSolicitudesDeIngresoDelegate {

    void onBotonAceptar_Click(SolicitudIngresoPartida solicitud);
}
