/*
 * A read-only record of a cuota on sale; ListadoCuotasNuevas shows its description and type, with
 * the importe formatted as a price.
 */
package es.caldevo.matchpoint.library.Cuotas;

/** A cuota the centre sells. */
public class RegistroListadoCuotasParaVenta {

    private String identificador;
    private String tipo;
    private String descripcion;
    private double importe;

    public String getIdentificador() { return identificador; }

    public String getTipo() { return tipo; }

    public String getDescripcion() { return descripcion; }

    public double getImporte() { return importe; }
}
