/*
 * Plain data for one level, with getters only. AlertaNivelesExplicaciones shows the name, minimum
 * points and description, and tints the badge with the colour, or grey if it is not hexadecimal.
 */
package es.caldevo.matchpoint.library.AlertaNivelesExplicacion;

/** A level of the centre's loyalty programme: name, colour ("#RRGGBB"), the points it starts at and what it gives. */
public class NivelLoyalty {

    private String nombre;
    private String color;
    private int puntosMinimos;
    private String descripcion;

    public String getNombre() { return nombre; }

    public String getColor() { return color; }

    public int getPuntosMinimos() { return puntosMinimos; }

    public String getDescripcion() { return descripcion; }
}
