package es.caldevo.matchpoint.appclient;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioMensajes;
import es.caldevo.matchpoint.library.ListadoAmigosRetar;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Sends a match (extra idPartida) to recipients of one kind (extra tipo: contacto,
 * peticionacceso, grupocolaborativo or chat) that the member picks; with the extra idJugador,
 * that player's request for a substitute instead.
 */
public class ActividadDifusion extends Actividad {

    private final List<Integer> seleccionados = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_difusion);
        super.onCreate(savedInstanceState);
        progressDialog.show();
        new SimpleAsyncTask<String, Void, List<RegistroListadoAmigo>>() {
            private int error = 1;

            @Override
            protected List<RegistroListadoAmigo> doInBackground(String... tipo) {
                try {
                    return ServicioMensajes.ObtenerDestinatarios(tipo[0], ActividadDifusion.this);
                } catch (Excepcion ex) {
                    error = ex.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<RegistroListadoAmigo> destinatarios) {
                progressDialog.dismiss();
                if (destinatarios == null) {
                    Utils.MostrarAlertaError(ActividadDifusion.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                    return;
                }
                ListView lista = findViewById(R.id.difusion_listView);
                lista.setEmptyView(findViewById(R.id.difusion_textViewNoHay));
                final ListadoAmigosRetar adaptador = new ListadoAmigosRetar(ActividadDifusion.this, destinatarios, seleccionados);
                lista.setAdapter(adaptador);
                lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> padre, View fila, int posicion, long id) {
                        Integer elegido = adaptador.getItem(posicion).GetId();
                        if (!seleccionados.remove(elegido))
                            seleccionados.add(elegido);
                        adaptador.notifyDataSetChanged();
                    }
                });
            }
        }.execute(getIntent().getStringExtra("tipo"));
    }

    public void buttonEnviar_Click(View v) {
        if (seleccionados.isEmpty()) {
            Utils.MostrarAlertaAviso(this, getString(R.string.difusionTextoEligeDestinatario), "");
            return;
        }
        progressDialog.show();
        new SimpleAsyncTask<Void, Void, Boolean>() {
            private int error = 1;

            @Override
            protected Boolean doInBackground(Void... nada) {
                try {
                    return ServicioMensajes.EnviarDifusion(getIntent().getIntExtra("idPartida", 0), getIntent().getStringExtra("tipo"), seleccionados,
                            getIntent().getIntExtra("idJugador", 0), ActividadDifusion.this);
                } catch (Excepcion ex) {
                    error = ex.getError();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean enviada) {
                progressDialog.dismiss();
                if (enviada) {
                    Toast.makeText(ActividadDifusion.this, R.string.difusionTextoEnviada, Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Utils.MostrarAlertaError(ActividadDifusion.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }.execute();
    }
}
