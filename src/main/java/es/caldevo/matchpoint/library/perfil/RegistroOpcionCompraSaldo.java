/*
 * Read-only top-up offer whose id and amount have getters. Its description is reached only through
 * toString, which is what an ArrayAdapter displays for each item.
 */
package es.caldevo.matchpoint.library.perfil;

/** A top-up the centre offers; the spinner shows its description. */
public class RegistroOpcionCompraSaldo {

    private int idOferta;
    private double importe;
    private String descripcion;

    public int getIdOferta() { return idOferta; }

    public double getImporte() { return importe; }

    @Override
    public String toString() { return descripcion; }
}
