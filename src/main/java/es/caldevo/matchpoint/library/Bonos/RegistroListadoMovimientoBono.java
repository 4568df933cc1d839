/*
 * Data for one bono movement; the sign of cantidad tells a purchase from a use.
 */
package es.caldevo.matchpoint.library.Bonos;

/** One movement of the member's bonos: a purchase (uses added) or a use (negative). */
public class RegistroListadoMovimientoBono {

    private String bono;
    private String strFecha;
    private String concepto;
    private int cantidad;

    public String getBono() { return bono; }

    public String getStrFecha() { return strFecha; }

    public String getConcepto() { return concepto; }

    public int getCantidad() { return cantidad; }
}
