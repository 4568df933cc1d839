/*
 * Data for one bono offered for sale, read only through its getters.
 */
package es.caldevo.matchpoint.library.Bonos;

/** A bono the centre sells: name, description, number of uses and price. */
public class RegistroOpcionCompraBono {

    private int idBono;
    private String bono;
    private String descripcion;
    private int usos;
    private double precio;

    public int getIdBono() { return idBono; }

    public String getBono() { return bono; }

    public String getDescripcion() { return descripcion; }

    public int getUsos() { return usos; }

    public double getPrecio() { return precio; }
}
