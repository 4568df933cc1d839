package es.caldevo.matchpoint.library.cuenta;

/** A member's public profile: id, photo id, name and member code. */
public class FichaPerfilPublico {

    private int id;
    private int idImagen;
    private String nombre = "";
    private String codigo = "";

    public int GetId() { return id; }

    public int GetIdImagen() { return idImagen; }

    public String GetNombre() { return nombre; }

    public String GetCodigo() { return codigo; }
}
