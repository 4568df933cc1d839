/*
 * Holds one extra product offer in plain fields that the constructor sets once. Afterwards only
 * the chosen quantity (usosUtilizados) can change, through its setter. clone() makes a shallow
 * field-by-field copy, so a caller can change the copy's quantity without touching the original.
 * The String fields are shared between the copies, which is harmless because String is immutable.
 */
package es.caldevo.matchpoint.library.AlertaConceptos;

/**
 * An extra product a match or booking offers (a drink, a racket, light...): its price, the most
 * that can be taken, whether it is featured or mandatory, and how many were chosen.
 */
public class CargoExtraReserva implements Cloneable {

    private int id_Fotografia;
    /**
     * The "" initial values are overwritten by the only constructor, so passing a null argument
     * leaves these fields null.
     */
    private String descripcion = "";
    private String idProducto = "";
    private int cantidadMaxima;
    /**
     * The quantity chosen: the only field with a setter, and the value OnConceptoSeleccionado
     * takes as the quantity.
     */
    private int usosUtilizados;
    private double importe;
    private boolean destacado;
    private boolean obligatorio;
    private String tipo = "";
    private boolean precioIndependienteCantidad;
    private String descripcionAmpliada = "";

    /** The last four arguments (two amounts and two flags) are not kept: nothing reads them. */
    public CargoExtraReserva(int id_Fotografia, String descripcion, String idProducto, int cantidadMaxima, int usosUtilizados, double importe,
                             boolean destacado, boolean obligatorio, String tipo, boolean precioIndependienteCantidad, String descripcionAmpliada,
                             double importe2, double importe3, boolean opcion1, boolean opcion2) {
        this.id_Fotografia = id_Fotografia;
        this.descripcion = descripcion;
        this.idProducto = idProducto;
        this.cantidadMaxima = cantidadMaxima;
        this.usosUtilizados = usosUtilizados;
        this.importe = importe;
        this.destacado = destacado;
        this.obligatorio = obligatorio;
        this.tipo = tipo;
        this.precioIndependienteCantidad = precioIndependienteCantidad;
        this.descripcionAmpliada = descripcionAmpliada;
    }

    public int getId_Fotografia() { return id_Fotografia; }

    public String getDescripcion() { return descripcion; }

    public String getIdProducto() { return idProducto; }

    public int getCantidadMaxima() { return cantidadMaxima; }

    public int getUsosUtilizados() { return usosUtilizados; }

    /**
     * Stores the value as given, with no check against zero, negatives or cantidadMaxima.
     */
    public void setUsosUtilizados(int usosUtilizados) { this.usosUtilizados = usosUtilizados; }

    public double getImporte() { return importe; }

    public boolean isDestacado() { return destacado; }

    public boolean isObligatorio() { return obligatorio; }

    public String getTipo() { return tipo; }

    public boolean isPrecioIndependienteCantidad() { return precioIndependienteCantidad; }

    public String getDescripcionAmpliada() { return descripcionAmpliada; }

    @Override
    public CargoExtraReserva clone() {
        try {
            return (CargoExtraReserva) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable and so Object.clone
            // succeeds. Wrapping the exception keeps the override free of a checked exception.
            throw new AssertionError(e);
        }
    }
}
