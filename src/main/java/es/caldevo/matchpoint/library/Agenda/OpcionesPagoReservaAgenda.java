/*
 * Holds the payment options of an agenda booking as three enabled flags plus the amount still
 * owed, exposed through read-only getters.
 */
package es.caldevo.matchpoint.library.Agenda;

/** How something can be paid (at the centre, with balance, by card) and the amount still to pay. */
public class OpcionesPagoReservaAgenda {

    private boolean pagoCentroHabilitado;
    private boolean pagoSaldoHabilitado;
    private boolean pagoTarjetaHabilitado;
    /**
     * Nothing in this class assigns these fields, so they stay false and 0.0 unless they are
     * filled from outside.
     */
    private double importePendiente;

    public boolean isPagoCentroHabilitado() { return pagoCentroHabilitado; }

    public boolean isPagoSaldoHabilitado() { return pagoSaldoHabilitado; }

    public boolean isPagoTarjetaHabilitado() { return pagoTarjetaHabilitado; }

    public double getImportePendiente() { return importePendiente; }
}
