/*
 * Read-only bank-charge row with reference, concept, date text, amount and state. It has the
 * fields of InfoDetalleCargoBancario without the account, and its text fields start as null.
 */
package es.caldevo.matchpoint.library.perfil;

/** One row of the member's bank charges, known by its reference. */
public class RegistroListadoCargoBancario {

    private String referencia;
    private String concepto;
    private String strFecha;
    private double importe;
    private String estado;

    public String getReferencia() { return referencia; }

    public String getConcepto() { return concepto; }

    public String getStrFecha() { return strFecha; }

    public double getImporte() { return importe; }

    public String getEstado() { return estado; }
}
