/*
 * Data for one chat message. The constructor sets every field, and the getters only read them, so
 * a message never changes once built.
 */
package es.caldevo.matchpoint.library.Colaborativa;

/**
 * One message of a chat: its id, the sender's photo id and name, when it was sent, its text,
 * whether the signed-in member sent it, and the esObjeto flag, which only the chat's file cache keeps.
 */
public class RegistroListadoMensajesGrupoColaborativo {

    private int idMensaje;
    private int id_Imagen_Usuario;
    /**
     * The "" initialisers are always replaced by the constructor's arguments, null included.
     */
    private String strFechaHora = "";
    private String usuario = "";
    private String contenido = "";
    private boolean propios;
    private boolean esObjeto;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public RegistroListadoMensajesGrupoColaborativo(int idMensaje, int id_Imagen_Usuario, String strFechaHora, String usuario, String contenido,
                                                    boolean propios, boolean esObjeto) {
        this.idMensaje = idMensaje;
        this.id_Imagen_Usuario = id_Imagen_Usuario;
        this.strFechaHora = strFechaHora;
        this.usuario = usuario;
        this.contenido = contenido;
        this.propios = propios;
        this.esObjeto = esObjeto;
    }

    public int getIdMensaje() { return idMensaje; }

    public int getId_Imagen_Usuario() { return id_Imagen_Usuario; }

    public String getStrFechaHora() { return strFechaHora; }

    public String getUsuario() { return usuario; }

    public String getContenido() { return contenido; }

    public boolean getPropios() { return propios; }

    public boolean GetEsObjeto() { return esObjeto; }
}
