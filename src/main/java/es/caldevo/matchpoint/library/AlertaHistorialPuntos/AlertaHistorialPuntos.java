/*
 * start() builds and shows a new dialog on every call. The title carries the current points. The
 * body is either a message for an empty history or a list over the history entries. Each row
 * reuses fila_listado_perfil, putting the concept, the regional date and the signed points in its
 * title, detail and amount views.
 */
package es.caldevo.matchpoint.library.AlertaHistorialPuntos;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente.MovimientoPuntos;
import es.caldevo.matchpoint.utils.Utils;

/** The member's loyalty points history: each movement's concept, date and points (+ earned, - spent). */
public class AlertaHistorialPuntos {

    private final Context ctx;
    private final LoyaltyInformacionCliente informacion;

    public AlertaHistorialPuntos(Context ctx, LoyaltyInformacionCliente informacion) {
        this.ctx = ctx;
        this.informacion = informacion;
    }

    public void start() {
        // The pattern before ';' formats positive values and the one after formats negatives. So
        // 12.5 shows as "+12.5", -3 as "-3" and 2.456 as "+2.46", and trailing zeros are dropped,
        // so 10.0 shows as "+10".
        final DecimalFormat formato = new DecimalFormat("+#.##;-#.##");
        AlertDialog.Builder constructor = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(ctx.getString(R.string.alertaHistorialPuntosTitulo, new DecimalFormat("#.##").format(informacion.getPuntos())))
                .setPositiveButton(R.string.alertaTextoCerrar, null);
        // Calls isEmpty on the list directly, so getHistorialPuntos() must not return null.
        if (informacion.getHistorialPuntos().isEmpty()) {
            constructor.setMessage(R.string.alertaHistorialPuntosVacio);
        } else {
            // Resource id 0 is never used, because getView is overridden and inflates its own
            // layout.
            constructor.setAdapter(new ArrayAdapter<MovimientoPuntos>(ctx, 0, informacion.getHistorialPuntos()) {
                @Override
                public View getView(int posicion, View fila, ViewGroup padre) {
                    // A row is inflated only when there is none to recycle. A recycled row has all
                    // three of its text views overwritten, so nothing from an earlier movement
                    // remains.
                    if (fila == null)
                        fila = LayoutInflater.from(ctx).inflate(R.layout.fila_listado_perfil, padre, false);
                    MovimientoPuntos movimiento = getItem(posicion);
                    ((TextView) fila.findViewById(R.id.filaListado_textViewTitulo)).setText(movimiento.getConcepto());
                    ((TextView) fila.findViewById(R.id.filaListado_textViewDetalle)).setText(Utils.StringFechaNormalARegional(movimiento.getStrFecha()));
                    ((TextView) fila.findViewById(R.id.filaListado_textViewImporte)).setText(formato.format(movimiento.getPuntos()));
                    return fila;
                }
            }, null);
        }
        constructor.show();
    }
}
