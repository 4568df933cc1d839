/*
 * Shows one item per centre, reusing rows through a ViewHolder kept in each view's tag. For each
 * position it starts an asynchronous load of the centre's logo and switches the activity theme to
 * the centre's theme, so it can read that theme's main colour for the item background. It then
 * sizes the item from the parent's width. In favourite mode the name is hidden and the item
 * becomes square.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerInformacionApp;
import es.caldevo.matchpoint.utils.ImagenCargadaEventArgs;
import es.caldevo.matchpoint.utils.OnImagenCargadaListener;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

//lo utilizamos para pintar los centros

public class MatrizCentros extends BaseAdapter {

    private final Activity activity;
    private final List<RespuestaObtenerInformacionApp> centros;
    private final boolean isFavorito;

    public MatrizCentros(Activity activity, List<RespuestaObtenerInformacionApp> centros, boolean isFavorito) {
        this.activity = activity;
        this.centros = centros;
        this.isFavorito = isFavorito;
    }

    @Override
    public int getCount() {
        return centros.size();
    }

    @Override
    public Object getItem(int i) {
        // Position lookups return nothing here and every id is 0; the data can only be read from
        // the list given to the constructor.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class ViewHolder {
        ImageView iVlogo;
        ImageView iVFondo;
        RelativeLayout btEliminar;
        TextView textViewNombreCentro;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder finalHolder;
        // Only a newly inflated view gets a holder, stored in its tag; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            vi = inflater.inflate(R.layout.slider_listado_item_centros, null);
            final ViewHolder holder = new ViewHolder();
            holder.iVlogo = vi.findViewById(R.id.slider_imageViewItemCentroLogo);
            holder.iVFondo = vi.findViewById(R.id.slider_linearLayoutFondo);
            holder.btEliminar = vi.findViewById(R.id.slider_buttonEliminar);
            holder.textViewNombreCentro = vi.findViewById(R.id.slider_textViewNombreCentro);

            vi.setTag(holder);
            finalHolder = holder;
        } else {
            finalHolder = (ViewHolder) vi.getTag();
        }

        RespuestaObtenerInformacionApp centro = centros.get(position);

        // Clears the previous centre's logo, so a recycled row does not show it while the new one
        // loads.
        finalHolder.iVlogo.setImageBitmap(null);
        // Marks the centre the row shows now: a load started for its previous centre is dropped.
        finalHolder.iVlogo.setTag(centro);

        Utils.CargarImagenFromConfig logotipoCarga = new Utils.CargarImagenFromConfig(activity, centro.GetIdLogo()
                , new OnImagenCargadaListener() {
            @Override
            public void onImagenCargada(ImagenCargadaEventArgs eventArgs) {
                Bitmap bmp = eventArgs.GetImagen();
                // Identity check against the centre tagged at bind time: if the row was rebound
                // meanwhile, the bitmap is dropped, and a null bitmap leaves the logo blank.
                if (bmp != null && finalHolder.iVlogo.getTag() == centro) {
                    finalHolder.iVlogo.setImageBitmap(bmp);
                }
            }
        });
        // Passes the logo view's current size; a view that has not been laid out yet reports 0 for
        // both.
        logotipoCarga.execute(finalHolder.iVlogo.getWidth(), finalHolder.iVlogo.getHeight());

        // The activity theme stays set to the last bound centre's theme after this method returns;
        // the colour below is resolved from it.
        Config.setTema(centro.GetTema(), centro.GetNombreCentro());
        activity.setTheme(Config.GetTema());

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrincipal, typedValue, true);
        int color = typedValue.data;
        finalHolder.iVFondo.setBackgroundColor(color);

        // The centre's guid on the delete button lets whoever handles its click tell which centre
        // it belongs to.
        finalHolder.btEliminar.setTag(centro.GetGuid());

        final int padding = 40;
        int anchoItem = parent.getWidth();
        int widthTotal = anchoItem - padding;
        // Example: a 470-pixel parent gives a width of 430 and a height of (470 - 70) / 4 = 100.
        int alturaItem = (anchoItem - 70) / 4;

        // No favorito: se muestra el nombre del centro
        if (!this.isFavorito) {
            // The delete button is hidden only for non-favourite items; favourites keep the
            // layout's own visibility for it.
            finalHolder.btEliminar.setVisibility(View.GONE);
            finalHolder.textViewNombreCentro.setVisibility(View.VISIBLE);
            finalHolder.textViewNombreCentro.setText(centro.GetNombreCentro());
        } else {
            finalHolder.textViewNombreCentro.setVisibility(View.GONE);
            // Favourites become square, using the item height as their width; a 470-pixel parent
            // gives 100 by 100.
            widthTotal = alturaItem;
        }

        ViewGroup.LayoutParams layoutParams = vi.getLayoutParams();
        // A view inflated without a parent has no layout params yet, so new ones are made; a
        // reused view's params are changed in place.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(widthTotal, alturaItem);
        } else {
            layoutParams.width = widthTotal;
            layoutParams.height = alturaItem;
        }
        vi.setLayoutParams(layoutParams);

        return vi;
    }
}
