/*
 * Binds each shared file to the default profile row. The amount is null, so rellenar hides that
 * column and leaves the name above the date in regional form.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;

import java.util.List;

import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoFicherosGrupoColaborativo;
import es.caldevo.matchpoint.utils.Utils;

/** The files shared with the member: name and date. */
public class ListadoFicherosColaborativa extends ListadoFilas<RegistroListadoFicherosGrupoColaborativo> {

    public ListadoFicherosColaborativa(Context ctx, List<RegistroListadoFicherosGrupoColaborativo> ficheros) {
        super(ctx, ficheros);
    }

    @Override
    void mostrar(View fila, RegistroListadoFicherosGrupoColaborativo fichero) {
        rellenar(fila, fichero.getNombre(), Utils.StringFechaNormalARegional(fichero.getStrFecha()), null);
    }
}
