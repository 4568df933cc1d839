/*
 * Base activity for the page-based screens, and the shared helper for server calls. llamar runs a
 * Llamada in a background task and returns a thrown Excepcion as the task's result instead of
 * letting it escape. When the task finishes, llamar either shows the error alert or hands the
 * value to the consumer. Back always goes through Volver, which the subclasses override, and
 * customFinishMenuInferior is the one place where the screen finishes.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.function.Consumer;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Base of the screens made of pages in a ViewFlipper: the subclass sets viewFlipper before
 * super.onCreate; this class makes the shared progress dialog, and Back goes through Volver().
 * llamar makes a server call in the background for any screen.
 */
public class Actividad extends Activity {

    protected ViewFlipper viewFlipper;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // progressDialog stays null until this line, so a subclass can use it only after its own
        // super.onCreate call returns.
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
        // Every child of the menu layout counts as an item, indexed from 0 in layout order; a
        // posicion outside that range leaves all the items unselected.
        for (int i = 0; i < menu.getChildCount(); i++)
            menu.getChildAt(i).setSelected(i == posicion);
    }

    /** A server call, made by llamar. */
    public interface Llamada<T> {
        T hacer() throws Excepcion;
    }

    /**
     * Makes the call in the background, under progreso when there is one, then shows its answer on
     * the screen; an error shows its message.
     */
    public static <T> void llamar(final Activity actividad, final ProgressDialog progreso, final Llamada<T> llamada, final Consumer<T> mostrar) {
        // With a null progreso the call runs without a dialog, as ActividadPrincipal's list loads
        // do.
        if (progreso != null)
            progreso.show();
        new SimpleAsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... nada) {
                try {
                    // Only Excepcion is caught; the caught exception becomes the result, so
                    // onPostExecute tells it apart from an answer by its type.
                    return llamada.hacer();
                } catch (Excepcion e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object respuesta) {
                if (progreso != null)
                    progreso.dismiss();
                // On an error the code is mapped to a string resource and shown, and mostrar is
                // never called. A null answer is not an Excepcion, so it reaches mostrar, which
                // ActividadRegistro relies on.
                if (respuesta instanceof Excepcion)
                    Utils.MostrarAlertaError(actividad, actividad.getString(Utils.ObtenerMensajeErrorPorCodigo(((Excepcion) respuesta).getError())), "");
                else
                    mostrar.accept((T) respuesta);
            }
        }.execute();
    }
}
