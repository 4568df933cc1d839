/*
 * Wraps AlertaSearch as a promotion-code prompt that appears as soon as it is constructed. Search
 * hands the typed text to the listener, Cancel does nothing, and hide() closes it.
 */
package es.caldevo.matchpoint.library.AlertaCodigosPromocion;

import android.app.Activity;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearchDelegate;

/** Opens at once asking for a promotion code (a search dialog); the code written goes to the listener. */
public class AlertaCodigosPromocion {

    private final AlertaSearch alerta;

    public AlertaCodigosPromocion(Activity actividad, OnCodigoSeleccinoado listener) {
        alerta = new AlertaSearch(actividad, actividad.getString(R.string.alertaCodigosPromocionTitulo), new AlertaSearchDelegate() {
            @Override
            public void onBuscar_AlertaSearchDelegate_Click(String texto) {
                // Leading and trailing spaces are removed, so input of only spaces reaches the
                // listener as "".
                listener.onCodigoSeleccionado_Click(texto.trim());
            }

            @Override
            public void onCancelar_AlertaSearchDelegate_Click() {
            }
        }, true);
        // Shown from the constructor: creating the object is what displays the prompt.
        alerta.show();
    }

    public void hide() {
        alerta.hide();
    }
}
