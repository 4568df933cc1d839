/*
 * Shows a modal dialog with a message, an OK button and a close button. When a centre id is
 * positive, an image is downloaded for that centre. Once it arrives, the default picture is
 * swapped for the downloaded one. Each button dismisses the dialog and then notifies the listener,
 * if one was given. The dialog is shown from inside the constructor.
 */
package es.caldevo.matchpoint.library.AlertaTrasLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.OnImagenDescargadaListener;
import es.caldevo.matchpoint.utils.Utils;

public class AlertaTrasLogin {

    public AlertaTrasLogin(String mensaje, String bot_ok, String bot_cancelar, int idCentro, Activity actividad, OnBotonSeleccionadoAlertaTrasLogin eventoLanzar){
        AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(actividad);
        // The root is null because the dialog, not an existing parent, will host this view.
        View view = LayoutInflater.from(actividad).inflate(R.layout.ventana_alerta_tras_login, null);

        TextView textoAlerta = (TextView) view.findViewById(R.id.alertaTrasLogin_textView);
        ImageButton btnCerrar = (ImageButton) view.findViewById(R.id.alertaTrasLogin_buttonCerrar);
        Button btnOk = (Button) view.findViewById(R.id.alertaTrasLogin_botonAceptar);

        ImageView imagenPorDefecto = (ImageView) view.findViewById(R.id.alertaTrasLogin_imagenPorDefecto);
        ImageView imagen = (ImageView) view.findViewById(R.id.alertaTrasLogin_imagen);

        textoAlerta.setText(mensaje);

        // For an id of 0 or below no download starts, so the default image stays visible.
        if(idCentro > 0) {
            Utils.DescargarImagenConDelegado(imagen, idCentro, actividad, new OnImagenDescargadaListener() {
                @Override
                public void onImagenDescargada(Bitmap bitmap) {
                    // The callback only switches which image view is visible; it does not use the
                    // bitmap it receives.
                    imagenPorDefecto.setVisibility(View.GONE);
                    imagen.setVisibility(View.VISIBLE);
                }
            });
        }

        // The dialog is not cancelable, so back presses and outside taps are ignored and only the
        // two buttons close it.
        builder.setCancelable(false);
        builder.setView(view);
        // show builds and displays the dialog at once, giving the button listeners below the
        // instance they dismiss.
        AlertDialog dialog = builder.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A null listener is allowed; the dialog then just closes.
                if(eventoLanzar != null)
                    eventoLanzar.onBotonCancelarSeleccionado();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(eventoLanzar != null)
                    eventoLanzar.onBotonOkSeleccionado();
            }
        });
    }
}
