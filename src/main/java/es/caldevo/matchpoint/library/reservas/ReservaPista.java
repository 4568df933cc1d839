/*
 * Drives one court booking as a chain of callbacks. iniciar loads the court's details,
 * elegirJugadores may open the player picker, elegirPago opens the payment options, and reservar
 * sends the booking. Each step starts the next one from its callback, so they always run in that
 * order, and this object must stay referenced between dialogs. The fetched details, the chosen
 * players and their ids live in fields shared by the steps. One non-cancellable progress dialog
 * covers both server calls.
 */
package es.caldevo.matchpoint.library.reservas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.appclient.Actividad;
import es.caldevo.matchpoint.appclient.ActividadPrincipal;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.AlertaUsuariosReseva.AlertaUsuariosReseva;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Books a court at a free slot of the home's grid: the booking's details, the other players
 * (AlertaUsuariosReseva, where the details allow it; closing it stops the booking where they are
 * required), the way to pay (AlertaOpcionesPago), then the booking. A booking made shows its
 * locator, a card payment opens its pending page, a refusal shows its message; the home's grid is
 * loaded again after it.
 */
public class ReservaPista {

    private final Activity actividad;
    private final ProgressDialog progressDialog;
    private final int idRecurso;
    private final String fecha;
    private final String horaInicio;
    private final String horaFin;
    /**
     * Set by iniciar's callback. Every later step reads it, so iniciar must run before any of
     * them.
     */
    private FichaInformacionPistaReserva ficha;
    /**
     * Both lists start empty, so a booking that never opens the picker sends an empty id list.
     */
    private List<RegistroListadoAmigo> jugadores = new ArrayList<>();
    private List<Integer> idsJugadores = new ArrayList<>();

    public ReservaPista(Activity actividad, int idRecurso, String fecha, String horaInicio, String horaFin) {
        this.actividad = actividad;
        this.idRecurso = idRecurso;
        this.fecha = fecha;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;
        // Built once here and reused for both server calls. setCancelable(false) keeps the back
        // button from dismissing it while a call runs.
        progressDialog = Utils.ObtenerProgressDialogConTheme(actividad);
        progressDialog.setMessage(actividad.getString(R.string.textoCargando));
        progressDialog.setCancelable(false);
    }

    public void iniciar() {
        // The result callback stores the details before moving on, because elegirJugadores and
        // every later step read ficha.
        Actividad.llamar(actividad, progressDialog, () -> ServicioReservas.ObtenerFichaInformacionPistaReserva(idRecurso, fecha, horaInicio, horaFin, actividad), detalles -> {
            ficha = detalles;
            elegirJugadores();
        });
    }

    private void elegirJugadores() {
        boolean obligatorio = ficha.GetObligatorioSeleccionarComponentesReserva();
        // When the details neither require nor allow choosing players, the picker is skipped. For
        // example, allowed false and required false goes straight to payment, but allowed false
        // and required true still opens the picker.
        if (!obligatorio && !ficha.GetPermitirSeleccionarComponentesReserva()) {
            elegirPago();
            return;
        }
        // The picker's callback always keeps the new lists. Payment follows only when players were
        // chosen or choosing is optional, so closing a required picker without a choice ends the
        // flow with no booking.
        new AlertaUsuariosReseva(actividad, jugadores, idsJugadores, ficha, (lista, ids, elegidos) -> {
            jugadores = lista;
            idsJugadores = ids;
            if (elegidos || !obligatorio)
                elegirPago();
        }).show();
    }

    private void elegirPago() {
        // The total is the plain sum of every line's importe; for example, lines of 12.0 and 3.5
        // give 15.5. positivo is not consulted.
        double importe = 0;
        for (ConceptoPago concepto : ficha.GetConceptos())
            importe += concepto.getImporte();
        // Passes a copy of the line list, so changes the dialog makes to its list do not reach
        // ficha's list.
        OpcionesDePago opciones = new OpcionesDePago(ficha.GetHabilitadoPagoCentro(), ficha.GetHabilitadoPagoSaldo(), ficha.GetSaldoDisponible(),
                importe, false, ficha.GetHabilitadoPagoTarjeta(), false, false, false, new ArrayList<>(ficha.GetConceptos()));
        new AlertaOpcionesPago(actividad, opciones, false, new AlertaOpcionesPagoDelegate() {
            @Override
            public void onBotonSeleccion_AlertaOpcionesPago_Click(int opcion) {
                reservar(opcion);
            }

            // Cancel does nothing, so closing the payment dialog ends the flow without a booking.
            @Override
            public void onBotonCancelar_AlertaOpcionesPago_Click() {
            }

            @Override
            public void onCheckBox_AlertaOpcionesPago_Click(boolean marcado) {
            }
        }).show();
    }

    private void reservar(int formaPago) {
        // Sends the court, the day, the times, the chosen player ids (empty when no picker ran)
        // and the payment option.
        Actividad.llamar(actividad, progressDialog, () -> ServicioReservas.ReservarPista(idRecurso, fecha, horaInicio, horaFin, idsJugadores, formaPago, actividad), reserva -> {
            // The outcomes are checked in order. A completed booking shows its locator. An unpaid
            // pre-booking opens the card page through ACTION_VIEW in whatever app handles the URL.
            // Anything else shows the server's error text.
            if (reserva.GetReservaRealizada())
                Utils.MostrarAlertaSuccess(actividad, actividad.getString(R.string.reservasTextoReservaRealizada, reserva.GetLocalizador()), "");
            else if (reserva.GetPreReservaRealizada() && !reserva.GetPagado())
                actividad.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reserva.GetUrlPagoTarjeta())));
            else
                Utils.MostrarAlertaError(actividad, reserva.GetMensajeError(), "");
            // Runs after every outcome, refusals included. It is skipped when the flow was started
            // from another kind of activity.
            if (actividad instanceof ActividadPrincipal)
                ((ActividadPrincipal) actividad).CargarCuadroReservas();
        });
    }
}
