package es.caldevo.matchpoint.library.club;

/** A level of a sport in the centre; idOValor is its id as text (a whole number). Spinners show the name. */
public class RegistroListadoNivel {

    private String idOValor;
    private String nivel;

    public String GetIdOValor() { return idOValor; }

    public String GetNivel() { return nivel; }

    @Override
    public String toString() { return nivel; }
}
