/*
 * Fetches a client's public profile on a background task and, back on the main thread, shows it in
 * a dialog with only the levels for one sport. The dialog appears only when the fetch succeeds and
 * the activity is still alive; otherwise an error alert is shown, or nothing at all.
 */
package es.caldevo.matchpoint.library.AlertaPerfilPlay;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.ActividadPerfilPublico;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.cuenta.FichaPerfilPublico;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/** A player's play profile in one sport: photo, name, level and position, shown once the profile has loaded. */
public class AlertaPerfilPlay {

    /**
     * The constructor only starts the load. The dialog appears later, and the caller gets no
     * handle to it.
     */
    public AlertaPerfilPlay(final Activity actividad, int idCliente, final int idDeporte) {
        new SimpleAsyncTask<Integer, Void, FichaPerfilPublico>() {
            // Keeps the failing call's error code for the main thread; when no exception is
            // caught, it stays at the unknown-error code.
            private int error = Excepcion.ERROR_DESCONOCIDO;

            @Override
            protected FichaPerfilPublico doInBackground(Integer... id) {
                try {
                    return ServicioCuenta.ObtenerPerfilPublico(id[0], actividad);
                } catch (Excepcion ex) {
                    error = ex.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(FichaPerfilPublico perfil) {
                // Skips all UI when the activity is closing, so no dialog is attached to a window
                // that is going away.
                if (actividad.isFinishing())
                    return;
                if (perfil == null) {
                    Utils.MostrarAlertaError(actividad, actividad.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                    return;
                }
                // Keeps only the levels for idDeporte: with levels for sports 1, 2 and 1 and
                // idDeporte 1, two levels remain.
                List<RegistroListadoNivelesDeportes> enElDeporte = new ArrayList<>();
                for (RegistroListadoNivelesDeportes nivel : perfil.GetNiveles())
                    if (nivel.GetId_Deporte() == idDeporte)
                        enElDeporte.add(nivel);
                // Inflated without a parent because the dialog takes the view through setView.
                View vista = actividad.getLayoutInflater().inflate(R.layout.ventana_perfil_publico, null);
                ActividadPerfilPublico.mostrar(actividad, vista, perfil, enElDeporte);
                Utils.ObtenerAlertDialogConTheme(actividad).setTitle(R.string.PlayTextoPerfilPlay).setView(vista)
                        .setPositiveButton(R.string.textoBotonOk, null).show();
            }
        }.execute(idCliente);
    }
}
