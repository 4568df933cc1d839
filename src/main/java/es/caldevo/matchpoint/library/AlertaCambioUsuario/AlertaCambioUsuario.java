/*
 * Lets the user switch the member whose profile is being acted on. start() loads the circle in the
 * background and then builds the list on the UI thread, or shows an error alert if loading failed.
 * mostrar() puts the signed-in member first when someone else is selected, then adds the related
 * circle members. A tap or Cancel goes to the delegate. hide() dismisses the dialog once it
 * exists.
 */
package es.caldevo.matchpoint.library.AlertaCambioUsuario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.ListadoAmigos;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Whose profile to act on: the signed-in member (when another one is shown) and the related
 * members of the circle of the member shown now (the circle's members that have a relation). A
 * tap hands the chosen member to the delegate.
 */
public class AlertaCambioUsuario {

    private final Context ctx;
    private final Activity actividad;
    private final AlertaCambioUsuarioDelegate delegado;
    /**
     * Stays null until the circle has loaded; if hide() runs before that, it does nothing and the
     * list still appears later.
     */
    private AlertDialog dialogo;

    public AlertaCambioUsuario(Context ctx, Activity actividad, AlertaCambioUsuarioDelegate delegado) {
        this.ctx = ctx;
        this.actividad = actividad;
        this.delegado = delegado;
    }

    /** Loads the circle and shows the list. */
    public void start() {
        new SimpleAsyncTask<Void, Void, List<RegistroListadoAmigo>>() {
            // Replaced by the code of a caught Excepcion; the default remains only if the load
            // returns null without throwing.
            private int error = Excepcion.ERROR_DESCONOCIDO;

            @Override
            protected List<RegistroListadoAmigo> doInBackground(Void... nada) {
                try {
                    return ServicioCuenta.ObtenerCirculo(ctx);
                } catch (Excepcion e) {
                    error = e.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<RegistroListadoAmigo> circulo) {
                // Nothing is shown once the activity is finishing, because showing a dialog on a
                // window that is going away would fail.
                if (actividad.isFinishing())
                    return;
                if (circulo == null)
                    Utils.MostrarAlertaError(ctx, ctx.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                else
                    mostrar(circulo);
            }
        }.execute();
    }

    private void mostrar(List<RegistroListadoAmigo> circulo) {
        final List<RegistroListadoAmigo> miembros = new ArrayList<>();
        // The signed-in member is added only while another member is selected, and always at
        // position 0.
        if (DatosSesion.GetIdCliente() != DatosSesion.GetIdClienteSeleccionado())
            miembros.add(socioPropio());
        // Only entries with a non-empty relation are kept. The signed-in member is skipped here so
        // that it never appears twice.
        for (RegistroListadoAmigo amigo : circulo)
            if (!Utils.StringIsNullOrEmpty(amigo.GetRelacion()) && amigo.GetId() != DatosSesion.GetIdCliente())
                miembros.add(amigo);
        // The adapter and the tap handler both use miembros, so the tapped position maps to the
        // same entry the row shows.
        dialogo = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaCambioUsuarioTitulo)
                .setAdapter(new ListadoAmigos(ctx, miembros), (d, posicion) -> delegado.onBotonSeleccionAlertaCambioUsuarioDelegateClick(miembros.get(posicion)))
                .setNegativeButton(R.string.alertaTextoCancelar, (d, w) -> delegado.onBotonCancelarAlertaCambioUsuarioDelegateClick())
                .show();
    }

    /** The signed-in member as an entry of the list (the session's data; no relation). */
    private static RegistroListadoAmigo socioPropio() {
        // The getters read DatosSesion each time they are called, so the entry reflects the
        // session at display time rather than at creation.
        return new RegistroListadoAmigo() {
            @Override
            public int GetId() { return DatosSesion.GetIdCliente(); }

            @Override
            public String GetCodigo() { return DatosSesion.GetCodCliente(); }

            @Override
            public String GetNombre() { return DatosSesion.GetNombreUsuario(); }

            @Override
            public int GetIdImagen() { return DatosSesion.GetImagenIdCliente(); }

            @Override
            public String GetRelacion() { return ""; }
        };
    }

    public void hide() {
        if (dialogo != null)
            dialogo.dismiss();
    }
}
