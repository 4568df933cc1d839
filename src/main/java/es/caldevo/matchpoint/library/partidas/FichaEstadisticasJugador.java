/*
 * Read-only ranking figures stored as ints, all defaulting to 0. No total is kept, so a total must
 * be computed as won + lost + drawn, for example 5 + 3 + 1 = 9.
 */
package es.caldevo.matchpoint.library.partidas;

/** The member's ranking in a sport: position, points and matches won, lost and drawn. */
public class FichaEstadisticasJugador {

    private int posicionRankingGlobal;
    private int puntosRankingGlobal;
    private int numeroPartidosGanados;
    private int numeroPartidosPerdidos;
    private int numeroPartidosEmpatados;

    public int getPosicionRankingGlobal() { return posicionRankingGlobal; }

    public int getPuntosRankingGlobal() { return puntosRankingGlobal; }

    public int getNumeroPartidosGanados() { return numeroPartidosGanados; }

    public int getNumeroPartidosPerdidos() { return numeroPartidosPerdidos; }

    public int getNumeroPartidosEmpatados() { return numeroPartidosEmpatados; }
}
