/*
 * Mutable score of one set. The constructor fixes both teams' games, and each setter replaces one
 * count as given, with no relation kept between the two values.
 */
package es.caldevo.matchpoint.library.partidas;

/** The score of one set of a match: games of team A and of team B. */
public class ResultadoPartida {

    private int juegosEquipoA;
    private int juegosEquipoB;

    public ResultadoPartida(int juegosEquipoA, int juegosEquipoB) {
        this.juegosEquipoA = juegosEquipoA;
        this.juegosEquipoB = juegosEquipoB;
    }

    public void setJuegosEquipoA(int juegosEquipoA) { this.juegosEquipoA = juegosEquipoA; }

    public void setJuegosEquipoB(int juegosEquipoB) { this.juegosEquipoB = juegosEquipoB; }
}
