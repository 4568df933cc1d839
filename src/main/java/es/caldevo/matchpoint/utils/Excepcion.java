/*
 * Checked exception carrying an int code and its text, and its message joins them as "code: text";
 * for example, 902 with "x" gives "902: x". Codes 1 and 2 are set locally, while
 * Utils.ObtenerMensajeErrorPorCodigo maps these and the server's codes to messages.
 */
package es.caldevo.matchpoint.utils;

/**
 * An error answered by the club's server (its code and text) or met on the way to it.
 * Utils.ObtenerMensajeErrorPorCodigo gives the message each code shows.
 */
public class Excepcion extends Exception {

    /** Any failure the server does not name. */
    public static final int ERROR_DESCONOCIDO = 1;
    /** The server could not be reached or gave no valid answer. */
    public static final int ERROR_CONEXION = 2;

    private final int error;
    private final String desError;

    public Excepcion(int error, String desError) {
        super(error + ": " + desError);
        this.error = error;
        // A null text becomes "", so getDesError never returns null. The message already passed to
        // super still reads "null" in that case.
        this.desError = desError == null ? "" : desError;
    }

    public int getError() {
        return error;
    }

    public String getDesError() {
        return desError;
    }
}
