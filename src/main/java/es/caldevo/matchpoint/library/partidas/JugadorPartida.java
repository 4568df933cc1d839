/*
 * Read-only data for one team slot of a match: who holds it, their level, position and team, and
 * four flags the screen reads to decide whether to offer cancelling, asking for a substitute,
 * joining or requesting entry. Every text field starts as "", so a slot whose text was never set
 * reads as "" rather than null. Ids and flags default to 0 and false.
 */
package es.caldevo.matchpoint.library.partidas;

/**
 * One slot of a team in a match: the player who holds it (id &gt; 0) or a free slot (id 0), and
 * what the signed-in member may do with it.
 */
public class JugadorPartida {

    private int id;
    private int idCliente;
    private int idImagen;
    private String nombre = "";
    private String nivel = "";
    private String posicion = "";
    private String equipo = "";
    private boolean puedeAnular;
    private boolean puedePedirSustituto;
    private boolean puedeApuntarse;
    private boolean puedeSolicitarIngreso;

    public int GetId() { return id; }

    public int GetIdCliente() { return idCliente; }

    public int GetIdImagen() { return idImagen; }

    public String GetNombre() { return nombre; }

    public String GetNivel() { return nivel; }

    public String GetPosicion() { return posicion; }

    public String GetEquipo() { return equipo; }

    public boolean GetPuedeAnular() { return puedeAnular; }

    public boolean GetPuedePedirSustituto() { return puedePedirSustituto; }

    public boolean GetPuedeApuntarse() { return puedeApuntarse; }

    public boolean GetPuedeSolicitarIngreso() { return puedeSolicitarIngreso; }
}
