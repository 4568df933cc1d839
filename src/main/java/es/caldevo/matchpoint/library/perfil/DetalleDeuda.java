/*
 * Read-only detail of one debt: id, concept, date text and amount. Two flags tell whether it can
 * be settled from the wallet balance or by card. The text fields start as null, not "".
 */
package es.caldevo.matchpoint.library.perfil;

/** The detail of one of the member's debts and the ways it can be paid from the app. */
public class DetalleDeuda {

    private String id_deuda;
    private String concepto;
    private String strFecha;
    private double importe;
    private boolean puedeCobrarConSaldo;
    private boolean puedeCobrarConTarjeta;

    public String getId_deuda() { return id_deuda; }

    public String getConcepto() { return concepto; }

    public String getStrFecha() { return strFecha; }

    public double getImporte() { return importe; }

    public boolean isPuedeCobrarConSaldo() { return puedeCobrarConSaldo; }

    public boolean isPuedeCobrarConTarjeta() { return puedeCobrarConTarjeta; }
}
