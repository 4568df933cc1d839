/*
 * Read-only record of a position's numeric id and name. No constructor or setter is declared, so
 * both keep their Java defaults unless they are set from outside.
 */
package es.caldevo.matchpoint.library.club;

/** A playing position of a sport in the centre. Spinners show its name. */
public class RegistroListadoPosicion {

    private int id;
    private String posicion;

    public int GetId() { return id; }

    public String GetPosicion() { return posicion; }

    @Override
    public String toString() { return posicion; }
}
