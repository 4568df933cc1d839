/*
 * Callback carrying the rating the star-rating dialog sends.
 */
package es.caldevo.matchpoint.library.AlertaStarRating;

/**
 * Gets the rating sent from AlertaStarRating (0 when the bar was not touched).
 */
public interface OnPuntuacionCambiada {
    void OnPuntuacionSeleccionada(double puntuacion);
}
