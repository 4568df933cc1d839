/*
 * Mutable holder of a match's scope: each of the seven values has a plain getter and setter, so it
 * can be filled in field by field.
 */
package es.caldevo.matchpoint.library.partidas;

/** The scope of a match as last saved: sex, level range and the private, friends-only, ranking and all-levels flags. */
public class AmbitoPartida {

    private String genero = "";
    private String nivelMin = "";
    private String nivelMax = "";
    /**
     * Flags start false and are stored independently; for example, setting privada does not change
     * soloAmigos.
     */
    private boolean privada;
    private boolean soloAmigos;
    private boolean puntuaRanking;
    private boolean todosNiveles;

    public String getGenero() { return genero; }

    public void setGenero(String genero) { this.genero = genero; }

    public String getNivelMin() { return nivelMin; }

    public void setNivelMin(String nivelMin) { this.nivelMin = nivelMin; }

    public String getNivelMax() { return nivelMax; }

    public void setNivelMax(String nivelMax) { this.nivelMax = nivelMax; }

    public boolean isPrivada() { return privada; }

    public void setPrivada(boolean privada) { this.privada = privada; }

    public boolean isSoloAmigos() { return soloAmigos; }

    public void setSoloAmigos(boolean soloAmigos) { this.soloAmigos = soloAmigos; }

    public boolean isPuntuaRanking() { return puntuaRanking; }

    public void setPuntuaRanking(boolean puntuaRanking) { this.puntuaRanking = puntuaRanking; }

    public boolean isTodosNiveles() { return todosNiveles; }

    public void setTodosNiveles(boolean todosNiveles) { this.todosNiveles = todosNiveles; }
}
