/*
 * The constructor shows the amount, makes each allowed way's button visible and wires it through
 * opcion(). A wired button checks the contract box when conditions exist, dismisses the dialog and
 * hands the way's code to the delegate. Ticking the box, tapping Cancel, and cancelling by back
 * key or outside tap each reach the delegate. show() and hide() reuse the single dialog.
 */
package es.caldevo.matchpoint.library.AlertaOpcioonesPago;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The ways to pay an amount that the options allow (at the centre, with balance, by card, with a
 * bono, with a promotion code); paying at the centre, when not allowed, may show disabled with its
 * reason. When the centre has contract conditions, a way is taken only once they are accepted (the
 * check box, ticked at first when aceptadas).
 */
public class AlertaOpcionesPago {

    /**
     * These are the values the delegate receives, so they must match what it expects; no code 4 is
     * among them.
     */
    private static final int PAGO_CENTRO = 0;
    private static final int PAGO_SALDO = 1;
    private static final int PAGO_TARJETA = 2;
    private static final int PAGO_BONO = 3;
    private static final int PAGO_CODIGO_PROMOCION = 5;

    private final Context ctx;
    private final AlertDialog dialogo;
    private final CheckBox checkBoxContratacion;
    private final AlertaOpcionesPagoDelegate delegado;

    public AlertaOpcionesPago(Context ctx, OpcionesDePago opciones, boolean aceptadas, AlertaOpcionesPagoDelegate delegado) {
        this.ctx = ctx;
        this.delegado = delegado;
        View vista = LayoutInflater.from(ctx).inflate(R.layout.alerta_opciones_pago, null);
        ((TextView) vista.findViewById(R.id.alertaOpcionesPago_textViewImporte)).setText(
                ctx.getString(R.string.alertaOpcionesPagoImporte, Utils.FormatearPrecioInternalizacion(opciones.getImporte())));
        // Each call shows or hides one button and sets its listener; a hidden button gets the
        // listener too but cannot be tapped.
        opcion(vista, R.id.alertaOpcionesPago_botonCentro, opciones.isPagoCentro(), PAGO_CENTRO);
        opcion(vista, R.id.alertaOpcionesPago_botonSaldo, opciones.isPagoSaldo(), PAGO_SALDO);
        opcion(vista, R.id.alertaOpcionesPago_botonTarjeta, opciones.isPagoTarjeta(), PAGO_TARJETA);
        opcion(vista, R.id.alertaOpcionesPago_botonBono, opciones.isPagoBono(), PAGO_BONO);
        opcion(vista, R.id.alertaOpcionesPago_botonCodigo, opciones.isPagoCodigoPromocion(), PAGO_CODIGO_PROMOCION);
        // Runs after opcion(), overriding the GONE it set. A disallowed centre payment can still
        // appear, visible but disabled so its listener never fires. Its reason becomes the label
        // when one is given; an empty reason keeps the button's own text.
        if (!opciones.isPagoCentro() && opciones.isMostrarDeshabilitadoPagoCentro()) {
            TextView centro = vista.findViewById(R.id.alertaOpcionesPago_botonCentro);
            centro.setVisibility(View.VISIBLE);
            centro.setEnabled(false);
            if (!opciones.getMotivoDeshabilitadoPagoCentro().isEmpty())
                centro.setText(opciones.getMotivoDeshabilitadoPagoCentro());
        }

        checkBoxContratacion = vista.findViewById(R.id.alertaOpcionesPago_checkBoxContratacion);
        // Set before the listener is attached, so the initial state does not call the delegate.
        checkBoxContratacion.setChecked(aceptadas);
        // Hidden when the session has no contract policy URL; in that case the buttons skip the
        // acceptance check.
        checkBoxContratacion.setVisibility(hayCondiciones() ? View.VISIBLE : View.GONE);
        checkBoxContratacion.setOnCheckedChangeListener((boton, marcado) -> delegado.onCheckBox_AlertaOpcionesPago_Click(marcado));

        // Cancel and a cancel by back key or outside tap call the same delegate method. A way's
        // button dismisses instead, and dismiss does not fire the cancel listener, so after a
        // selection the delegate hears only the selection.
        dialogo = Utils.ObtenerAlertDialogConTheme(ctx)
                .setTitle(R.string.alertaOpcionesPagoTitulo)
                .setView(vista)
                .setNegativeButton(R.string.alertaTextoCancelar, (d, w) -> delegado.onBotonCancelar_AlertaOpcionesPago_Click())
                .setOnCancelListener(d -> delegado.onBotonCancelar_AlertaOpcionesPago_Click())
                .create();
    }

    /**
     * Read from the session on every call, so the check follows any change made after
     * construction.
     */
    private static boolean hayCondiciones() {
        return !Utils.StringIsNullOrEmpty(DatosSesion.GetLegalidad_URLPoliticaDeContratacion());
    }

    private void opcion(View vista, int idBoton, boolean permitida, final int codigo) {
        View boton = vista.findViewById(idBoton);
        boton.setVisibility(permitida ? View.VISIBLE : View.GONE);
        boton.setOnClickListener(v -> {
            // For example, with a policy URL set and the box unticked, a tap shows a warning and
            // leaves the dialog open. With the box ticked, the tap closes the dialog and sends the
            // code.
            if (hayCondiciones() && !checkBoxContratacion.isChecked()) {
                Utils.MostrarAlertaAviso(ctx, ctx.getString(R.string.alertaOpcionesPagoDebesAceptar), "");
                return;
            }
            // Dismissing first means the delegate's next step opens over a closed dialog.
            dialogo.dismiss();
            delegado.onBotonSeleccion_AlertaOpcionesPago_Click(codigo);
        });
    }

    public void show() {
        dialogo.show();
    }

    public void hide() {
        // Only hides the dialog, unlike dismiss(), so a later show() brings it back with its
        // state, the box included.
        dialogo.hide();
    }
}
