/*
 * Read-only verdict made of a flag and an error text. The error starts as "" rather than null, so
 * it can be shown as it is.
 */
package es.caldevo.matchpoint.library.reservas;

/** Whether a member may take part in a booking at that court and time, and if not, why. */
public class InformacionSiUsuarioPuedeReservar {

    private boolean puedeReservar;
    private String error = "";

    public boolean isPuedeReservar() { return puedeReservar; }

    public String getError() { return error; }
}
