/*
 * start() loads the programme's levels off the UI thread through ServicioCuenta; on success
 * mostrar() lists them in a dialog, one custom row per level. A failed load shows the message for
 * the exception's code. Each row compares the level's name with nivelActual, ignoring case, to
 * mark the member's own level, and tints the badge with the level's colour or with grey.
 */
package es.caldevo.matchpoint.library.AlertaNivelesExplicacion;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The levels of the loyalty programme, each with its badge, the points it starts at and what it
 * gives; the member's own level (nivelActual) is marked.
 */
public class AlertaNivelesExplicaciones {

    private final Context ctx;
    private final String nivelActual;

    public AlertaNivelesExplicaciones(Context ctx, String nivelActual) {
        this.ctx = ctx;
        this.nivelActual = nivelActual;
    }

    /** Loads the levels and shows them. */
    public void start() {
        new SimpleAsyncTask<Void, Void, List<NivelLoyalty>>() {
            // Set in doInBackground and read in onPostExecute afterwards; it stays
            // ERROR_DESCONOCIDO if the service returns null without throwing.
            private int error = Excepcion.ERROR_DESCONOCIDO;

            @Override
            protected List<NivelLoyalty> doInBackground(Void... nada) {
                try {
                    return ServicioCuenta.LoyaltyObtenerNiveles(ctx);
                } catch (Excepcion e) {
                    error = e.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<NivelLoyalty> niveles) {
                // Only a null list counts as failure. An empty list still opens the dialog, with
                // no rows and just the close button.
                if (niveles == null)
                    Utils.MostrarAlertaError(ctx, ctx.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                else
                    mostrar(niveles);
            }
        }.execute();
    }

    private void mostrar(List<NivelLoyalty> niveles) {
        Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaNivelesExplicacionesTitulo)
                .setAdapter(new ArrayAdapter<NivelLoyalty>(ctx, 0, niveles) {
                    @Override
                    public View getView(int posicion, View fila, ViewGroup padre) {
                        // A recycled row is fully rewritten: name, description and tint. So no
                        // level's marking or colour carries over to another level.
                        if (fila == null)
                            fila = LayoutInflater.from(ctx).inflate(R.layout.fila_nivel_loyalty, padre, false);
                        // Grey replaces any colour that Utils.isHexadecimal rejects, so
                        // Color.parseColor never sees a string it would throw on.
                        NivelLoyalty nivel = getItem(posicion);
                        // Case is ignored, so "Oro" matches "ORO". A null nivelActual matches no
                        // level, since equalsIgnoreCase returns false for null, but a null level
                        // name would throw.
                        boolean propio = nivel.getNombre().equalsIgnoreCase(nivelActual);
                        ((TextView) fila.findViewById(R.id.filaNivelLoyalty_textViewNombre)).setText(propio
                                ? ctx.getString(R.string.alertaNivelesExplicacionesTuNivel, nivel.getNombre()) : nivel.getNombre());
                        ((TextView) fila.findViewById(R.id.filaNivelLoyalty_textViewDescripcion)).setText(
                                ctx.getString(R.string.alertaNivelesExplicacionesDesde, nivel.getPuntosMinimos(), nivel.getDescripcion()));
                        ((CustomBadgeView) fila.findViewById(R.id.filaNivelLoyalty_customBadgeView)).setTintColor(
                                Utils.isHexadecimal(nivel.getColor()) ? Color.parseColor(nivel.getColor()) : Color.GRAY);
                        return fila;
                    }
                }, null)
                .setPositiveButton(R.string.alertaTextoCerrar, null)
                .show();
    }
}
