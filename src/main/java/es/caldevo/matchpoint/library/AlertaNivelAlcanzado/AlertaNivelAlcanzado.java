/*
 * The constructor fills a custom layout from the loyalty information and wraps it in a dialog that
 * show() displays. Nothing is loaded here, so informacion must already hold the colour, the level
 * and the date.
 */
package es.caldevo.matchpoint.library.AlertaNivelAlcanzado;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.utils.Utils;

/** Congratulates the member on the loyalty level reached: its badge in the level's colour, its name and since when. */
public class AlertaNivelAlcanzado {

    private final AlertDialog dialogo;

    public AlertaNivelAlcanzado(Context ctx, LoyaltyInformacionCliente informacion) {
        View vista = LayoutInflater.from(ctx).inflate(R.layout.alerta_nivel_alcanzado, null);
        // Color.parseColor throws on a malformed string, so it is called only after
        // Utils.isHexadecimal accepts the value. Otherwise setTintColor is never called and the
        // badge keeps its existing tint.
        if (Utils.isHexadecimal(informacion.getColor()))
            ((CustomBadgeView) vista.findViewById(R.id.alertaNivelAlcanzado_customBadgeView)).setTintColor(Color.parseColor(informacion.getColor()));
        ((TextView) vista.findViewById(R.id.alertaNivelAlcanzado_textViewNivel)).setText(ctx.getString(R.string.alertaNivelAlcanzadoTexto, informacion.getNivel()));
        ((TextView) vista.findViewById(R.id.alertaNivelAlcanzado_textViewFecha)).setText(
                ctx.getString(R.string.alertaNivelAlcanzadoFecha, Utils.StringFechaNormalARegional(informacion.getFechaAlcanceNivel())));
        dialogo = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaNivelAlcanzadoTitulo)
                .setView(vista)
                .setPositiveButton(R.string.textoBotonOk, null)
                .create();
    }

    public void show() {
        dialogo.show();
    }
}
