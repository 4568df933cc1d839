/*
 * Two read-only values: transferenciaCompletada starts false, and error starts as an empty string
 * rather than null.
 */
package es.caldevo.matchpoint.library;

/** The answer to a balance transfer: whether it was made and, when not, why. */
public class RespuestaPeticion {

    private boolean transferenciaCompletada;
    private String error = "";

    public boolean isTransferenciaCompletada() { return transferenciaCompletada; }

    public String getError() { return error; }
}
