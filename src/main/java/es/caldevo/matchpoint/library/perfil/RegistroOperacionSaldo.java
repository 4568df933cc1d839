/*
 * Read-only wallet movement holding date text, a concept and a signed amount. The sign of the
 * amount tells money in from money out.
 */
package es.caldevo.matchpoint.library.perfil;

/** One operation of the member's wallet: a top-up, a payment or a transfer (negative amounts go out). */
public class RegistroOperacionSaldo {

    private String strFecha;
    private String concepto;
    private double importe;

    public String getStrFecha() { return strFecha; }

    public String getConcepto() { return concepto; }

    public double getImporte() { return importe; }
}
