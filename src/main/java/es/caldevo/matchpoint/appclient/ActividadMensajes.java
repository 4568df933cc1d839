/*
 * Loads the whole conversation with one member into a single adapter. Each message the user sends
 * is then added locally instead of reloading the conversation, and the list is scrolled to the
 * last row each time.
 */
package es.caldevo.matchpoint.appclient;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioMensajes;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.ListadoMensajesColaborativa;
import es.caldevo.matchpoint.utils.Utils;

/** The private conversation with a member (opened with IdCliente, IdImagen, Nombre, Codigo): its name, the messages, and sending one. */
public class ActividadMensajes extends Actividad {

    private ListadoMensajesColaborativa mensajes;
    private ListView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_mensajes);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.mensajes_textViewNombre)).setText(getIntent().getStringExtra("Nombre"));
        // Filled after it is made, so it has no "older messages" row: the whole conversation comes at once.
        mensajes = new ListadoMensajesColaborativa(this, new ArrayList<RegistroListadoMensajesGrupoColaborativo>());
        lista = findViewById(R.id.mensajes_listView);
        lista.setAdapter(mensajes);
        // A missing IdCliente is sent as 0; the rows go into the adapter already attached to the
        // list.
        llamar(this, progressDialog, () -> ServicioMensajes.ObtenerConversacion(getIntent().getIntExtra("IdCliente", 0), this), conversacion -> {
            mensajes.addAll(conversacion);
            // getCount() - 1 is the last row, so the newest message is brought into view.
            lista.setSelection(mensajes.getCount() - 1);
        });
    }

    public void buttonEnviar_Click(View v) {
        final EditText caja = findViewById(R.id.mensajes_editTextMensaje);
        // The text is trimmed, so a message made only of spaces is never sent; the trimmed text is
        // both sent and shown.
        final String texto = caja.getText().toString().trim();
        if (texto.isEmpty())
            return;
        llamar(this, progressDialog, () -> ServicioMensajes.EnviarMensaje(getIntent().getIntExtra("IdCliente", 0), texto, this), enviado -> {
            // The shown row is built from local data: the entry id from the server's answer, the
            // current date, the signed-in member's name and the text.
            mensajes.add(new RegistroListadoMensajesGrupoColaborativo(enviado.getIdEntrada(), 0, Utils.ObtenerFechaActual(),
                    DatosSesion.GetNombreUsuarioSeleccionado(), texto, true, false));
            lista.setSelection(mensajes.getCount() - 1);
            // The box is cleared only on success, so a failed send keeps the text for another try.
            caja.setText("");
        });
    }
}
