/*
 * Builds a search dialog from a layout with a title, a text field and two buttons. Each button
 * closes the dialog first and then calls the delegate once. A back press or outside touch cancels
 * the dialog, and the cancel listener reports that as a cancel too.
 */
package es.caldevo.matchpoint.library.AlertaSearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/**
 * A title, a text field and Search / Cancel. Either button closes the dialog and tells the delegate;
 * with abrirTeclado the keyboard opens with the dialog.
 */
public class AlertaSearch {

    private final AlertDialog dialogo;

    public AlertaSearch(Activity actividad, String titulo, AlertaSearchDelegate delegado, boolean abrirTeclado) {
        View vista = LayoutInflater.from(actividad).inflate(R.layout.alerta_search, null);
        ((TextView) vista.findViewById(R.id.alertaSearch_textViewTitulo)).setText(titulo);
        EditText texto = vista.findViewById(R.id.alertaSearch_editText);
        dialogo = Utils.ObtenerAlertDialogConTheme(actividad).setView(vista).create();
        // Fires only on a cancel such as back or an outside touch; the buttons call dismiss, which
        // does not trigger it, so the delegate hears of each close once.
        dialogo.setOnCancelListener(d -> delegado.onCancelar_AlertaSearchDelegate_Click());
        vista.findViewById(R.id.alertaSearch_botonBuscar).setOnClickListener(v -> {
            hide();
            // The text is read after hide(); closing the dialog does not clear the field.
            delegado.onBuscar_AlertaSearchDelegate_Click(texto.getText().toString());
        });
        vista.findViewById(R.id.alertaSearch_botonCancelar).setOnClickListener(v -> {
            hide();
            delegado.onCancelar_AlertaSearchDelegate_Click();
        });
        if (abrirTeclado)
            dialogo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void show() {
        dialogo.show();
    }

    public void hide() {
        dialogo.dismiss();
    }
}
