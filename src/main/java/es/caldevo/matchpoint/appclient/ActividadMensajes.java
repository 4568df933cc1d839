package es.caldevo.matchpoint.appclient;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioMensajes;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.Colaborativa.RespuestraEnviarMensaje;
import es.caldevo.matchpoint.library.ListadoMensajesColaborativa;
import es.caldevo.matchpoint.utils.Excepcion;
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
        progressDialog.show();
        new SimpleAsyncTask<Integer, Void, List<RegistroListadoMensajesGrupoColaborativo>>() {
            private int error = 1;

            @Override
            protected List<RegistroListadoMensajesGrupoColaborativo> doInBackground(Integer... idCliente) {
                try {
                    return ServicioMensajes.ObtenerConversacion(idCliente[0], ActividadMensajes.this);
                } catch (Excepcion ex) {
                    error = ex.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<RegistroListadoMensajesGrupoColaborativo> conversacion) {
                progressDialog.dismiss();
                if (conversacion != null) {
                    mensajes.addAll(conversacion);
                    lista.setSelection(mensajes.getCount() - 1);
                } else
                    Utils.MostrarAlertaError(ActividadMensajes.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }.execute(getIntent().getIntExtra("IdCliente", 0));
    }

    public void buttonEnviar_Click(View v) {
        final EditText caja = findViewById(R.id.mensajes_editTextMensaje);
        final String texto = caja.getText().toString().trim();
        if (texto.isEmpty())
            return;
        progressDialog.show();
        new SimpleAsyncTask<Void, Void, RespuestraEnviarMensaje>() {
            private int error = 1;

            @Override
            protected RespuestraEnviarMensaje doInBackground(Void... nada) {
                try {
                    return ServicioMensajes.EnviarMensaje(getIntent().getIntExtra("IdCliente", 0), texto, ActividadMensajes.this);
                } catch (Excepcion ex) {
                    error = ex.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(RespuestraEnviarMensaje enviado) {
                progressDialog.dismiss();
                if (enviado != null) {
                    mensajes.add(new RegistroListadoMensajesGrupoColaborativo(enviado.getIdEntrada(), 0, Utils.ObtenerFechaActual(),
                            DatosSesion.GetNombreUsuarioSeleccionado(), texto, true, false));
                    lista.setSelection(mensajes.getCount() - 1);
                    caja.setText("");
                } else
                    Utils.MostrarAlertaError(ActividadMensajes.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }.execute();
    }
}
