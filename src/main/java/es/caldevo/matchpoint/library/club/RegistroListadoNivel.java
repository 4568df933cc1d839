/*
 * Holds a level's name and its id text; toString returns the name, so an adapter shows it.
 */
package es.caldevo.matchpoint.library.club;

/** A level of a sport in the centre; idOValor is its id as text (a whole number). Spinners show the name. */
public class RegistroListadoNivel {

    private String idOValor;
    private String nivel;

    /** A level made by the app (one a match has that the list lacks); the two numbers are not kept. */
    public RegistroListadoNivel(int idNivel, String nivel, int orden, String idOValor) {
        this.nivel = nivel;
        // idOValor is stored as given; nothing here converts it to a number or checks it.
        this.idOValor = idOValor;
    }

    public String GetIdOValor() { return idOValor; }

    public String GetNivel() { return nivel; }

    @Override
    public String toString() { return nivel; }
}
