/*
 * Read-only friend record whose identity is its numeric id alone.
 */
package es.caldevo.matchpoint.library.cuenta;

/**
 * A member of the signed-in member's circle: a friend or a related member, with the relation.
 * Two records of the same member are equal, whichever list they came in.
 */
public class RegistroListadoAmigo {

    private int id;
    private String codigo;
    private String nombre;
    private int idImagen;
    private String relacion = "";

    public int GetId() { return id; }

    public String GetCodigo() { return codigo; }

    public String GetNombre() { return nombre; }

    public int GetIdImagen() { return idImagen; }

    public String GetRelacion() { return relacion; }

    @Override
    public boolean equals(Object otro) {
        // Compares ids only: two records with id 7 but different names or relations are equal.
        // Null or an object of another type gives false.
        return otro instanceof RegistroListadoAmigo && ((RegistroListadoAmigo) otro).id == id;
    }

    @Override
    public int hashCode() { return id; }
}
