/*
 * One line of a payment, Serializable so lists of them can be written whole along with the object
 * that holds them. The constructor sets every field except the image id, which only SetIdImagen
 * fills. obligatorio, the uses count and the quantity flag can be changed after creation; the
 * other fields stay as constructed.
 */
package es.caldevo.matchpoint.library.reservas;

import java.io.Serializable;

/**
 * One line of a payment: a product, a bono or the balance applied to a booking or a match.
 */
public class ConceptoPago implements Serializable {

    private String tipo;
    private String id;
    private String descripcionAmpliada;
    private String descripcion;
    /**
     * The line's amount. ReservaPista adds up importe over all of a booking's lines to get the
     * total it offers for payment, and it does not look at positivo while doing so.
     */
    private double importe;
    private boolean positivo;
    private boolean obligatorio;
    private int usosUtilizados;
    private boolean precioIndependienteCantidad;
    /**
     * The constructor does not set this, so it stays 0 until SetIdImagen is called.
     */
    private int idImagen;

    /**
     * Takes nine of the ten fields in declaration order, leaving idImagen out.
     */
    public ConceptoPago(String tipo, String id, String descripcionAmpliada, String descripcion, double importe, boolean positivo,
                        boolean obligatorio, int usosUtilizados, boolean precioIndependienteCantidad)
    {
        this.tipo = tipo;
        this.id = id;
        this.descripcionAmpliada = descripcionAmpliada;
        this.descripcion = descripcion;
        this.importe = importe;
        this.positivo = positivo;
        this.obligatorio = obligatorio;
        this.usosUtilizados = usosUtilizados;
        this.precioIndependienteCantidad = precioIndependienteCantidad;
    }

    public String getTipo() { return tipo; }

    public String getId() { return id; }

    public String getDescripcionAmpliada() { return descripcionAmpliada; }

    public String getDescripcion() { return descripcion; }

    public double getImporte() { return importe; }

    public boolean isPositivo() { return positivo; }

    public void setObligatorio(boolean obligatorio) { this.obligatorio = obligatorio; }

    public int getUsosUtilizados() { return usosUtilizados; }

    public void setUsosUtilizados(int usosUtilizados) { this.usosUtilizados = usosUtilizados; }

    public boolean isPrecioIndependienteCantidad() { return precioIndependienteCantidad; }

    public void setPrecioIndependienteCantidad(boolean precioIndependienteCantidad) { this.precioIndependienteCantidad = precioIndependienteCantidad; }

    public void SetIdImagen(int idImagen) { this.idImagen = idImagen; }
}
