/*
 * Binds each sport level to the default profile row through rellenar.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.utils.Utils;

/** A player's level in each sport: the sport, the level and, when it has one, the position. */
public class ListadoNivelesDeportes extends ListadoFilas<RegistroListadoNivelesDeportes> {

    public ListadoNivelesDeportes(Context ctx, List<RegistroListadoNivelesDeportes> niveles) {
        super(ctx, niveles);
    }

    @Override
    void mostrar(View fila, RegistroListadoNivelesDeportes nivel) {
        // A null or empty position becomes null, so rellenar hides the amount column instead of
        // showing a blank.
        rellenar(fila, nivel.GetNombreDeporte(), nivel.GetNivel(), Utils.StringIsNullOrEmpty(nivel.GetPosicion()) ? null : nivel.GetPosicion());
    }
}
