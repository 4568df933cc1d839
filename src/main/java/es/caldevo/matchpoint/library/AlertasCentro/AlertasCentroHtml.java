/*
 * Shows a non-cancellable dialog with a title, a web view loading the URL, a tappable text that
 * opens the same URL outside the app, and an accept button with caller-given text. Accepting is
 * the only way to close it.
 */
package es.caldevo.matchpoint.library.AlertasCentro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * A title, the page at a URL (e.g. the centre's terms of use), a text that opens that page in the
 * browser and an accept button. The constructor shows it; only accepting closes it and tells the listener.
 */
public class AlertasCentroHtml {

    public AlertasCentroHtml(String titulo, String url, String textoBoton, String textoInfo, Activity actividad, OnBotonOkSeleccionadoAlerta alAceptar) {
        View vista = LayoutInflater.from(actividad).inflate(R.layout.alertas_centro_html, null);
        ((TextView) vista.findViewById(R.id.alertasCentroHtml_textViewTitulo)).setText(titulo);
        ((WebView) vista.findViewById(R.id.alertasCentroHtml_webView)).loadUrl(url);
        TextView info = vista.findViewById(R.id.alertasCentroHtml_textViewInfo);
        info.setText(textoInfo);
        // ACTION_VIEW on the same URL hands it to whatever app handles it; the dialog stays open
        // behind.
        info.setOnClickListener(v -> actividad.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        Button aceptar = vista.findViewById(R.id.alertasCentroHtml_botonAceptar);
        aceptar.setText(textoBoton);
        // Shown before the accept handler is attached, because the handler needs the dialog to
        // dismiss it.
        AlertDialog dialogo = Utils.ObtenerAlertDialogConTheme(actividad).setCancelable(false).setView(vista).show();
        aceptar.setOnClickListener(v -> {
            dialogo.dismiss();
            // No null check here, so alAceptar must not be null.
            alAceptar.onBotonOkAlertaSeleccionado();
        });
    }
}
