/*
 * Builds one row per match for a list, filling each row from the RegistroListadoPartida at that
 * position and from session flags in DatosSesion. getView inflates a fresh row, looks up its views
 * into a ViewHolder and sets texts, icons and visibility. It then passes the match's player array
 * to CargarJugadores, which adds one small avatar view per player to the row's player strip. The
 * optional constructor flag swaps the centre name for the match date. Both the row and its player
 * strip carry the match as their tag, so code that receives either view can read the match back.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.partidas.RegistroJugadorPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

//lo utilizamos para pintar las partidas en el menu principal dentro de un slider
public class ListadoPartidas extends ArrayAdapter<RegistroListadoPartida> {
    private final Activity activity;
    private final List<RegistroListadoPartida> partidas;
    /**
     * When true, the centre label shows the match's day and month instead of the centre name; the
     * two-argument constructor leaves it false.
     */
    private boolean reemplazarCentroPorFecha = false;

    public ListadoPartidas(Activity activity, List<RegistroListadoPartida> partidas, boolean reemplazarCentroPorFecha) {
        super(activity, R.layout.partidas_registro_listado_partidas, partidas);
        this.activity = activity;
        this.partidas = partidas;
        this.reemplazarCentroPorFecha = reemplazarCentroPorFecha;

    }

    public ListadoPartidas(Activity activity, List<RegistroListadoPartida> partidas) {
        super(activity, R.layout.partidas_registro_listado_partidas, partidas);
        this.activity = activity;
        this.partidas = partidas;
    }


    @Override
    public int getCount() {
        // Counts the list held here, so the row count follows that list's current size.
        return partidas.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated for every position and the passed-in view is not used, so the
        // player strip always starts empty before CargarJugadores adds to it.
        View itemView = inflater.inflate(R.layout.partidas_registro_listado_partidas, null);

        final ViewHolder holder = new ViewHolder();
        holder.iVPuntuaRanking = itemView.findViewById(R.id.partidas_imageViewPuntuaRanking);
        holder.tVRecurso = itemView.findViewById(R.id.partidas_textViewNombreRecurso);
        holder.tVHorario = itemView.findViewById(R.id.partidas_textViewHorario);
        holder.tVNiveles = itemView.findViewById(R.id.partidas_textViewNiveles);
        holder.tVPlazasDisponibles = itemView.findViewById(R.id.partidas_textViewPlazasDisponibles);
        holder.tVNombreCentro = itemView.findViewById(R.id.partidas_textViewNombreCentro);
        holder.iVSexo = itemView.findViewById(R.id.partidas_imageViewImagenSexo);
        holder.lLJugadores = itemView.findViewById(R.id.partidas_relativeLayoutJugadoresPartidaMenuPrincipal);
        holder.iVLogoExterno = itemView.findViewById(R.id.partidas_imageViewLogoRatingExterno);

        final RegistroListadoPartida partida = partidas.get(position);
        RegistroJugadorPartida[] jugadores = partida.GetJugadores();

        //si tenemos conexion con un sistema externo de rating para partidas entonces mostrar el logo
        if (!(partida.getConectadoSistemaExternoRating()) || partida.getSistemaExternoRating().isEmpty() || partida.getSistemaExternoRating().equalsIgnoreCase("na")){
            // Reached when the match is not linked to an external rating system, or when that
            // system's name is empty or equals "na" in any letter case.
            holder.iVLogoExterno.setVisibility(View.GONE);
        }
        else{
            holder.iVLogoExterno.setVisibility(View.VISIBLE);
            holder.iVLogoExterno.setImageDrawable(Utils.obtenerIdLogoRatingExterno(partida.getSistemaExternoRating(), activity));
        }

        // With no players the strip is made INVISIBLE rather than GONE, so it keeps its space in
        // the row.
        if (jugadores.length > 0) {

            holder.lLJugadores.setVisibility(View.VISIBLE);
            CargarJugadores(jugadores, holder);
        } else {
            holder.lLJugadores.setVisibility(View.INVISIBLE);
        }
        // Only multi-centre sessions make the label visible here; it is never hidden at this
        // point, so otherwise the layout's own visibility applies, and its text is set either way.
        if(DatosSesion.GetMultiCentro()){
            holder.tVNombreCentro.setVisibility(View.VISIBLE);
        }
        holder.tVNombreCentro.setText(partida.GetNombreCentro());

        // Overwrites the centre name that was just set.
        if (reemplazarCentroPorFecha){
            holder.tVNombreCentro.setText(Utils.StringFechaDiaYMes(partida.StrGetFecha()));
        }

        holder.tVHorario.setText(String.format("%s", Utils.StringHoraNormalARegional(partida.StrGetHoraInicio())));
        holder.tVRecurso.setText(partida.GetRecurso());

        // Either the "all levels" text, or the levels label followed by the range; for example
        // levels 2 and 4 give the label, a space, then "2-4".
        if (partida.GetTodosNiveles()) {
            holder.tVNiveles.setText(String.format("%s", getContext().getString(R.string.partidasTextoTodosLosNiveles)));
        } else {
            holder.tVNiveles.setText(String.format("%s %s-%s", activity.getString(R.string.clasesTextoNiveles),
                    partida.GetNivelDesde(), partida.GetNivelHasta()));
        }
        // Matches that count for the ranking get the app's main colour on the ranking icon; the
        // rest get a grey tint.
        if (partida.GetPuntuaRanking()) {
            holder.iVPuntuaRanking.setColorFilter(Utils.obtenerColorPrincipal(activity));
        } else {
            // Usamos un color gris al poner filtro de color
            holder.iVPuntuaRanking.setColorFilter(Color.parseColor("#DFDFDF"));
        }
        if (partida.GetSexo() != "null" && partida.GetSexo() != null) {
            // Only "mixto", "masculino" and "femenino", in any letter case, pick an icon; any
            // other value leaves the layout's default image.
            if (partida.GetSexo().equalsIgnoreCase("mixto"))
                holder.iVSexo.setImageResource(R.drawable.icon_gender_mixt);
            else if (partida.GetSexo().equalsIgnoreCase("masculino"))
                holder.iVSexo.setImageResource(R.drawable.icon_gender_male);
            else if (partida.GetSexo().equalsIgnoreCase("femenino"))
                holder.iVSexo.setImageResource(R.drawable.icon_gender_female);
        }
        holder.tVNiveles.setText(String.format("%s", holder.tVNiveles.getText()));
        // For example 3 free places give "3" followed by a space and the "available" text.
        holder.tVPlazasDisponibles.setText(String.format("%d %s", partida.GetNumeroPlazasDisponibles(), activity.getString(R.string.partidasTextoDisponibles)));
        itemView.setTag(partida);
        holder.lLJugadores.setTag(partida);

        // Whether a row can be clicked follows the session permission to join matches.
        if (DatosSesion.GetPlay_PermitirApuntarseAPartida())
            itemView.setClickable(true);
        else
            itemView.setClickable(false);

        // A non-empty result takes the resource name's place and hides the centre label,
        // overriding both the multi-centre and the date cases above.
        if (!partida.GetResultado().isEmpty()){
            holder.tVNombreCentro.setVisibility(View.GONE);
            holder.tVRecurso.setText(partida.GetResultado());
        }
        return itemView;
    }

    private void CargarImagenJugador(CircleImageView imageView, RegistroJugadorPartida jugador) {
        Utils.DescargarImagenUsuario(jugador.GetNombre(), imageView, jugador.GetIdImagen(), activity);
    }

    /**
     * Adds at most four player views: the loop breaks right after the view at index 3 is added, so
     * five players show indexes 0 to 3. An id of 0 marks a free seat, drawn with the plus icon
     * over a blinking-circle image; any other id loads the player's photo into the background
     * circle, while the front circle is always hidden.
     */
    private void CargarJugadores(RegistroJugadorPartida[] jpartidas, ViewHolder holder) {
        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i = 0; i < jpartidas.length; i++) {
            RegistroJugadorPartida j = jpartidas[i];

            View jugadorView = inflater.inflate(R.layout.slider_listado_item_jugador_listado_partidas, null);
            ImageView imageViewMas = jugadorView.findViewById(R.id.partidas_imageViewMas);
            CircleImageView imageButtonDetalle = jugadorView.findViewById(R.id.partidas_imageViewDetalleJugador);
            CircleImageView imageButtonDetalleFondo = jugadorView.findViewById(R.id.partidas_imageViewDetalleJugadorFondo);

            imageButtonDetalle.setVisibility(View.GONE);

            if (j.GetId() == 0){
                imageViewMas.setVisibility(View.VISIBLE);
                imageButtonDetalleFondo.setImageResource(R.drawable.icono_circulo_intermetente);
                imageButtonDetalleFondo.setBackground(null);
            }
            else{
                imageViewMas.setVisibility(View.GONE);
                CargarImagenJugador(imageButtonDetalleFondo, j);
            }

            // Width is the background circle's height plus 10 and height equals it, both in
            // pixels; a 40-pixel circle gives a 50 by 40 slot.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageButtonDetalleFondo.getLayoutParams().height + 10,
                    imageButtonDetalleFondo.getLayoutParams().height ); //width,height
            layoutParams.setMargins(0,0,0, 0);
            jugadorView.setLayoutParams(layoutParams);

            holder.lLJugadores.addView(jugadorView);
            if(i > 2)
                break;
        }
    }

    /**
     * Groups the looked-up views of one row; a new one is made per getView call and it is not
     * stored in the row's tag.
     */
    private class ViewHolder {
        ImageView iVPuntuaRanking, iVSexo, iVLogoExterno;
        TextView tVRecurso, tVHorario, tVNiveles, tVPlazasDisponibles, tVNombreCentro;
        LinearLayout lLJugadores;
        CircleImageView[] iVJugadores;
    }
}
