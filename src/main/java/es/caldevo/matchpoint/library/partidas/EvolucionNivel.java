/*
 * Holds one float level value, read-only, which defaults to 0.0.
 */
package es.caldevo.matchpoint.library.partidas;

/** One point of the member's level evolution in a sport, oldest first. */
public class EvolucionNivel {

    private float valorNumerico;

    public float getValorNumerico() { return valorNumerico; }
}
