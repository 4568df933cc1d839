/*
 * Read-only pair of integers for one sport: the member's score and their position in that sport's
 * ranking.
 */
package es.caldevo.matchpoint.library.perfil;

/** The member's score and ranking position in one sport, shown while the level is edited. */
public class FichaNivelDeporte {

    private int puntuacion;
    private int ranking;

    public int GetPuntuacion() { return puntuacion; }

    public int GetRanking() { return ranking; }
}
