/*
 * Id and name of a category of bonos on sale.
 */
package es.caldevo.matchpoint.library.Bonos;

/** A category of the bonos the centre sells. */
public class RegistroListadoCategoriaBonoALaVenta {

    private int idCategoria;
    private String categoria;

    public int getIdCategoria() { return idCategoria; }

    public String getCategoria() { return categoria; }
}
