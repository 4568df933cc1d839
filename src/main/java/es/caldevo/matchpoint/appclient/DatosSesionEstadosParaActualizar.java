/*
 * Two static flags that one screen raises and another reads when it comes back into view. Reading
 * does not clear them; they stay set until a setter is called with false.
 */
package es.caldevo.matchpoint.appclient;

/** What a screen must reload when it comes back into view because another screen changed it (a match, the home's list of matches). */
public class DatosSesionEstadosParaActualizar {

    private static boolean actualizarInfoPartida;
    private static boolean actualizarListadoPartidas;

    public static boolean getActualizarInfoPartida() { return actualizarInfoPartida; }

    public static void setActualizarInfoPartida(boolean actualizar) { actualizarInfoPartida = actualizar; }

    public static boolean getActualizarListadoPartidas() { return actualizarListadoPartidas; }

    public static void setActualizarListadoPartidas(boolean actualizar) { actualizarListadoPartidas = actualizar; }
}
