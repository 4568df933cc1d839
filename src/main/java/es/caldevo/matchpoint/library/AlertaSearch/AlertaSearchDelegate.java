/*
 * Callbacks from the search dialog; the buttons close the dialog before calling them.
 */
package es.caldevo.matchpoint.library.AlertaSearch;

/** What the user did in an AlertaSearch: searched for a text, or cancelled. */
public interface AlertaSearchDelegate {
    void onBuscar_AlertaSearchDelegate_Click(String texto);

    void onCancelar_AlertaSearchDelegate_Click();
}
