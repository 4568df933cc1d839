/*
 * Loads the recipients of the given kind from the server and lets the member toggle them in a
 * list; the send button then passes the chosen ids to the server. The click handler and the
 * adapter share the seleccionados list, and notifyDataSetChanged redraws the rows after each
 * toggle.
 */
package es.caldevo.matchpoint.appclient;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioMensajes;
import es.caldevo.matchpoint.library.ListadoAmigosRetar;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Sends a match (extra idPartida) to recipients of one kind (extra tipo: contacto,
 * peticionacceso, grupocolaborativo or chat) that the member picks; with the extra idJugador,
 * that player's request for a substitute instead.
 */
public class ActividadDifusion extends Actividad {

    /**
     * Ids of the chosen recipients in the order they were picked; the same list is handed to the
     * adapter.
     */
    private final List<Integer> seleccionados = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        setContentView(R.layout.ventana_difusion);
        // setContentView comes before super.onCreate, and the progress dialog exists only after
        // super.onCreate returns, so llamar has to follow it.
        super.onCreate(savedInstanceState);
        llamar(this, progressDialog, () -> ServicioMensajes.ObtenerDestinatarios(getIntent().getStringExtra("tipo"), this), destinatarios -> {
            ListView lista = findViewById(R.id.difusion_listView);
            lista.setEmptyView(findViewById(R.id.difusion_textViewNoHay));
            ListadoAmigosRetar adaptador = new ListadoAmigosRetar(this, destinatarios, seleccionados);
            lista.setAdapter(adaptador);
            lista.setOnItemClickListener((padre, fila, posicion, id) -> {
                Integer elegido = adaptador.getItem(posicion).GetId();
                // Works as a toggle: remove with a boxed Integer removes by value and returns
                // false when the id was absent, and only then is the id added. An int here would
                // call remove by index.
                if (!seleccionados.remove(elegido))
                    seleccionados.add(elegido);
                adaptador.notifyDataSetChanged();
            });
        });
    }

    public void buttonEnviar_Click(View v) {
        // An empty choice stops here, before any server call is made.
        if (seleccionados.isEmpty()) {
            Utils.MostrarAlertaAviso(this, getString(R.string.difusionTextoEligeDestinatario), "");
            return;
        }
        // A missing idPartida or idJugador extra is sent as 0.
        llamar(this, progressDialog, () -> ServicioMensajes.EnviarDifusion(getIntent().getIntExtra("idPartida", 0), getIntent().getStringExtra("tipo"),
                seleccionados, getIntent().getIntExtra("idJugador", 0), this), enviada -> {
            // A false answer, which is not an exception, shows the unknown-error message and keeps
            // the screen open with the selection as it was.
            if (enviada) {
                Toast.makeText(this, R.string.difusionTextoEnviada, Toast.LENGTH_SHORT).show();
                finish();
            } else
                Utils.MostrarAlertaError(this, getString(Utils.ObtenerMensajeErrorPorCodigo(Excepcion.ERROR_DESCONOCIDO)), "");
        });
    }
}
