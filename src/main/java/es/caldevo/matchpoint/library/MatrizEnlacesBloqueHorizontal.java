/*
 * Feeds a RecyclerView with the links of a horizontal main-menu block, one item per entry in the
 * list. Each item gets an icon and a text chosen by Utils from the link's type, and the text is
 * then capitalised. Clicks are reported as adapter positions through the OnItemClickListener
 * passed to the constructor, which every ViewHolder keeps.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroListadoEnlaceMenuPrincipal;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class MatrizEnlacesBloqueHorizontal extends RecyclerView.Adapter<MatrizEnlacesBloqueHorizontal.ViewHolder> {

    private final Activity activity;
    private final List<RegistroListadoEnlaceMenuPrincipal> enlaces;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MatrizEnlacesBloqueHorizontal(Activity activity, List<RegistroListadoEnlaceMenuPrincipal> enlaces,
                                         OnItemClickListener listener) {
        this.activity = activity;
        this.enlaces = enlaces;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching applies the parent's layout params and
        // leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.slider_listado_item_enlace_bloque_horizontal, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RegistroListadoEnlaceMenuPrincipal enlace = enlaces.get(position);
        Utils.asignarIconoSegunElTipo(this.activity, enlace.getTipo(), holder.icono);
        Utils.asignarTextoSegunElTipo(this.activity, enlace.getTexto(), enlace.getTipo(), holder.nombre);
        // Poner primera letra en mayúscula
        holder.nombre.setText(Utils.capitalize(holder.nombre.getText().toString()));
    }

    @Override
    public int getItemCount() {
        return enlaces.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nombre;
        ImageView icono;

        public ViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            nombre = itemView.findViewById(R.id.enlace_textviewNombre);
            icono = itemView.findViewById(R.id.enlace_imageViewIcono);

            // The listener is fixed when the holder is created, but the position is read at click
            // time, so a holder rebound to another item reports that item's index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // A click is ignored when there is no listener, or when the holder has no
                        // position, such as after its item was removed.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
