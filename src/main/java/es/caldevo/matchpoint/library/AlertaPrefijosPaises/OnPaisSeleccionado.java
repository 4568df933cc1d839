/*
 * Receives the country the user tapped in the country-prefix dialog.
 */
package es.caldevo.matchpoint.library.AlertaPrefijosPaises;

import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;

public interface OnPaisSeleccionado {

    void onPaisSeleccionado_Click(RegistroListadoPais pais);
}
