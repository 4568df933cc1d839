/*
 * Fetches another member's public profile by id and fills the layout through the static mostrar.
 * mostrar takes any view that holds the ventana_perfil_publico ids, plus a level list passed
 * separately, so the same filling works for other views as well.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.ListadoNivelesDeportes;
import es.caldevo.matchpoint.library.cuenta.FichaPerfilPublico;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.utils.Utils;

/** Another member's public profile (extra idCliente): photo, name and level in each sport. */
public class ActividadPerfilPublico extends Actividad {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_perfil_publico);
        super.onCreate(savedInstanceState);
        // android.R.id.content is the root of this activity's layout, so mostrar searches its
        // whole tree; the levels come from the same profile answer.
        llamar(this, progressDialog, () -> ServicioCuenta.ObtenerPerfilPublico(getIntent().getIntExtra("idCliente", 0), this),
                perfil -> mostrar(this, findViewById(android.R.id.content), perfil, perfil.GetNiveles()));
    }

    /** Fills a ventana_perfil_publico view with the member's photo, name and these levels. */
    public static void mostrar(Activity actividad, View vista, FichaPerfilPublico perfil, List<RegistroListadoNivelesDeportes> niveles) {
        ((TextView) vista.findViewById(R.id.perfilPublico_textViewNombre)).setText(perfil.GetNombre());
        // The image view is looked up inside vista, not in the activity, so this works on any view
        // that holds the layout.
        Utils.DescargarImagenUsuario(perfil.GetNombre(), vista.findViewById(R.id.perfilPublico_imageView), perfil.GetIdImagen(), actividad);
        ListView lista = vista.findViewById(R.id.perfilPublico_listViewNiveles);
        // An empty level list shows the no-levels text in place of the list.
        lista.setEmptyView(vista.findViewById(R.id.perfilPublico_textViewSinNiveles));
        lista.setAdapter(new ListadoNivelesDeportes(actividad, niveles));
    }
}
