/*
 * Read-only detail of one direct debit: its reference, concept, date text, amount, state and the
 * bank account it was taken from. It has the same fields as a RegistroListadoCargoBancario row
 * plus the account. Every text field stays null until set.
 */
package es.caldevo.matchpoint.library.perfil;

/** The detail of one bank charge (a direct debit to the member's account). */
public class InfoDetalleCargoBancario {

    private String referencia;
    private String concepto;
    private String strFecha;
    private double importe;
    private String estado;
    private String cuentaBancaria;

    public String getReferencia() { return referencia; }

    public String getConcepto() { return concepto; }

    public String getStrFecha() { return strFecha; }

    public double getImporte() { return importe; }

    public String getEstado() { return estado; }

    public String getCuentaBancaria() { return cuentaBancaria; }
}
