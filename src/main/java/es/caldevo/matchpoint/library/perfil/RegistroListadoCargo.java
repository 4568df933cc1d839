/*
 * Read-only charge row. getId_cargo gives the same id field that DetalleCargo carries for the
 * charge's detail. The text fields start as null.
 */
package es.caldevo.matchpoint.library.perfil;

/** One row of the member's latest charges. */
public class RegistroListadoCargo {

    private String id_cargo;
    private String concepto;
    private String strFecha;
    private double importe;

    public String getId_cargo() { return id_cargo; }

    public String getConcepto() { return concepto; }

    public String getStrFecha() { return strFecha; }

    public double getImporte() { return importe; }
}
