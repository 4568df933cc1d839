/*
 * Callback from AlertaOpcionesConectar, whose button positions give the option numbers.
 */
package es.caldevo.matchpoint.library.AlertaOpcionesConectar;

/** The way to connect to a centre the user picked: 0 by its code, 1 by its QR code, 2 by its name. */
public interface OnOpcionsConectarSeleccionada {
    void onOpcionSeleccionada(int opcionSelecionada);
}
