/*
 * Fills the fila_amigo layout for each friend record, called through ListadoFilas.getView.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Utils;

/** Members of the circle: photo (or the avatar of the name), name and relation. */
public class ListadoAmigos extends ListadoFilas<RegistroListadoAmigo> {

    public ListadoAmigos(Context ctx, List<RegistroListadoAmigo> amigos) {
        super(ctx, amigos, R.layout.fila_amigo);
    }

    @Override
    void mostrar(View fila, RegistroListadoAmigo amigo) {
        ((TextView) fila.findViewById(R.id.filaAmigo_textViewNombre)).setText(amigo.GetNombre());
        TextView relacion = fila.findViewById(R.id.filaAmigo_textViewRelacion);
        relacion.setText(amigo.GetRelacion());
        // The relation line is hidden when it is empty, so a row without a relation leaves no
        // blank gap.
        relacion.setVisibility(Utils.StringIsNullOrEmpty(amigo.GetRelacion()) ? View.GONE : View.VISIBLE);
        ImageView imagen = fila.findViewById(R.id.filaAmigo_imageView);
        // The avatar made from the name is set first, so the row always shows something. Only a
        // positive image id then starts the download of the real photo into the same ImageView.
        imagen.setImageBitmap(Utils.ObtenerAvatar(getContext(), amigo.GetNombre()));
        if (amigo.GetIdImagen() > 0)
            Utils.DescargarImagen(imagen, amigo.GetIdImagen(), getContext());
    }
}
