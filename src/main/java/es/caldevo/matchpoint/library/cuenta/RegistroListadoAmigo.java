package es.caldevo.matchpoint.library.cuenta;

/** A member of the signed-in member's circle: a friend or a related member, with the relation. */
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
}
