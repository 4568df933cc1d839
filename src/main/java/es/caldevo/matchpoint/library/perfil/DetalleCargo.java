/*
 * Read-only detail of one charge. Every text field starts as null, unlike the match records. The
 * date arrives as ready-made text, and the amount is a double.
 */
package es.caldevo.matchpoint.library.perfil;

/** The detail of one of the member's charges, as the charge's dialog shows it. */
public class DetalleCargo {

    private String id_cargo;
    private String concepto;
    private String strFecha;
    private double importe;
    private String formaPago;

    public String getId_cargo() { return id_cargo; }

    public String getConcepto() { return concepto; }

    public String getStrFecha() { return strFecha; }

    public double getImporte() { return importe; }

    public String getFormaPago() { return formaPago; }
}
