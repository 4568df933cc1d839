/*
 * Holds a sign-in answer, read-only through its getters; unset fields stay "" and 0, and an empty
 * code is what DatosSesion treats as a closed session.
 */
package es.caldevo.matchpoint.conector;

/** The member a sign-in opens a session for: the session code, id, name and photo. */
public class RespuestaAutenticar {

    private String codCliente = "";
    private int idCliente;
    private String nombre = "";
    private int idImagen;

    public String getCodCliente() { return codCliente; }

    public int getIdCliente() { return idCliente; }

    public String getNombre() { return nombre; }

    public int getIdImagen() { return idImagen; }
}
