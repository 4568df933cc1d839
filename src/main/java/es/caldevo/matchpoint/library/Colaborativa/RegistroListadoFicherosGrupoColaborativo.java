/*
 * Data for one shared file: id, name and date as text.
 */
package es.caldevo.matchpoint.library.Colaborativa;

/** A file the centre shares with the member; its URL is asked for by idFicheroDescarga. */
public class RegistroListadoFicherosGrupoColaborativo {

    private int idFicheroDescarga;
    private String nombre;
    private String strFecha;

    public int getIdFicheroDescarga() { return idFicheroDescarga; }

    public String getNombre() { return nombre; }

    public String getStrFecha() { return strFecha; }
}
