/*
 * Adapter for chat messages on fila_mesaje_colaborativa rows, where one layout serves both the
 * older-messages button and a message bubble. mostrar switches between the two for each record.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;

/**
 * A chat's messages: the member's own on the right in green, the others' on the left with the
 * sender's name. A non-empty chat starts with the "older messages" row (id 0, content "boton",
 * as the screen puts it back), whose button calls the screen's mensajesAnteriores_Click.
 */
public class ListadoMensajesColaborativa extends ListadoFilas<RegistroListadoMensajesGrupoColaborativo> {

    public ListadoMensajesColaborativa(Context ctx, List<RegistroListadoMensajesGrupoColaborativo> mensajes) {
        super(ctx, mensajes, R.layout.fila_mensaje_colaborativa);
        // The marker row is added only when there are messages, at index 0 so it shows at the top;
        // an empty chat gets no button.
        if (!mensajes.isEmpty())
            insert(new RegistroListadoMensajesGrupoColaborativo(0, 0, "", "", "boton", false, false), 0);
    }

    @Override
    void mostrar(View fila, RegistroListadoMensajesGrupoColaborativo mensaje) {
        // The button row is recognised by both the id 0 and the marker content, not by either one
        // alone.
        boolean boton = mensaje.getIdMensaje() == 0 && "boton".equals(mensaje.getContenido());
        fila.findViewById(R.id.filaMensaje_botonAnteriores).setVisibility(boton ? View.VISIBLE : View.GONE);
        View burbuja = fila.findViewById(R.id.filaMensaje_burbuja);
        burbuja.setVisibility(boton ? View.GONE : View.VISIBLE);
        ((LinearLayout) fila).setGravity(boton ? Gravity.CENTER_HORIZONTAL : mensaje.getPropios() ? Gravity.END : Gravity.START);
        // Colour, sender name and visibility are set for every record, including the button row,
        // so a recycled row never keeps another message's look.
        burbuja.setBackgroundColor(mensaje.getPropios() ? 0xFFDCF8C6 : 0xFFEEEEEE);
        TextView usuario = fila.findViewById(R.id.filaMensaje_textViewUsuario);
        usuario.setText(mensaje.getUsuario());
        usuario.setVisibility(mensaje.getPropios() ? View.GONE : View.VISIBLE);
        ((TextView) fila.findViewById(R.id.filaMensaje_textViewContenido)).setText(mensaje.getContenido());
        ((TextView) fila.findViewById(R.id.filaMensaje_textViewFecha)).setText(mensaje.getStrFechaHora());
    }
}
