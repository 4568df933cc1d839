/*
 * A read-only record of one member cuota, shown by ListadoCuotas. It has only getters, so nothing
 * here changes a record once it is built. The two date strings are in normal form and are turned
 * into regional form before display.
 */
package es.caldevo.matchpoint.library.Cuotas;

/** One of the member's cuotas (membership fees), active or past; dates in normal form. */
public class RegistroListadoCuota {

    private int idCuota;
    private String tipo;
    private String descripcion;
    private String strFechaAlta;
    private String strFechaRenovacion;
    private double precio;
    private boolean puedeRenovarse;

    public int getIdCuota() { return idCuota; }

    public String getTipo() { return tipo; }

    public String getDescripcion() { return descripcion; }

    public String getStrFechaAlta() { return strFechaAlta; }

    public String getStrFechaRenovacion() { return strFechaRenovacion; }

    public double getPrecio() { return precio; }

    public boolean isPuedeRenovarse() { return puedeRenovarse; }
}
