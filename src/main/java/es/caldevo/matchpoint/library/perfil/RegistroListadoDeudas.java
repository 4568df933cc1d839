/*
 * Read-only debt row with id, concept, date text and amount. DetalleDeuda has the same fields plus
 * the two payment flags.
 */
package es.caldevo.matchpoint.library.perfil;

/** One row of the member's debts. */
public class RegistroListadoDeudas {

    private String id_deuda;
    private String concepto;
    private String strFecha;
    private double importe;

    public String getId_deuda() { return id_deuda; }

    public String getConcepto() { return concepto; }

    public String getStrFecha() { return strFecha; }

    public double getImporte() { return importe; }
}
