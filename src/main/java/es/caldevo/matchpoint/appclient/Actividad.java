package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.utils.Utils;

/**
 * Base of the screens made of pages in a ViewFlipper: the subclass sets viewFlipper before
 * super.onCreate; this class makes the shared progress dialog, and Back goes through Volver().
 */
public class Actividad extends Activity {

    protected ViewFlipper viewFlipper;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = Utils.ObtenerProgressDialogConTheme(this);
    }

    @Override
    public void onBackPressed() {
        Volver();
    }

    /** Goes one step back; here it closes the screen, the subclasses go back through their pages. */
    public void Volver() {
        customFinishMenuInferior();
    }

    /** Closes the screen. */
    protected void customFinishMenuInferior() {
        finish();
    }

    /** Marks item posicion of the menu layout idLayoutMenu selected and the other items not. */
    protected void seleccionarMenuItem(int posicion, int idLayoutMenu) {
        ViewGroup menu = (ViewGroup) findViewById(idLayoutMenu);
        for (int i = 0; i < menu.getChildCount(); i++)
            menu.getChildAt(i).setSelected(i == posicion);
    }
}
