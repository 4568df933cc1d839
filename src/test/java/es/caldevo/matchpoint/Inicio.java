/*
 * Drives the app from login to an open match under Robolectric with native graphics, and saves a
 * PNG of each screen along the way. Robolectric never launches the next activity by itself, so
 * each step takes the Intent the previous activity started and builds the new activity from it by
 * hand. Between steps, ServidorPrueba.esperar runs the main looper until the views show that data
 * from the server has arrived. A step only reads views once that wait has passed.
 */
package es.caldevo.matchpoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import es.caldevo.matchpoint.appclient.ActividadLogin;
import es.caldevo.matchpoint.appclient.ActividadPartidasInfoCentro;
import es.caldevo.matchpoint.appclient.ActividadPerfil;
import es.caldevo.matchpoint.appclient.ActividadPrincipal;
import es.caldevo.matchpoint.appclient.hebron.R;

/**
 * The README's start (not part of the test suite): with the stand-in server already running on the
 * demo data (port 8095), launches ActividadLogin as Android would, lets its background work finish,
 * signs in as the demo member ana, waits for the home's open matches and grid, opens her profile and the first
 * open match, and saves a screenshot of each screen reached in target/pantallas/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Inicio {

    /**
     * Forces a full measure and layout pass with EXACTLY specs at the display size before drawing,
     * because right after create the window may not have been laid out yet. It then draws the
     * decor view into an ARGB_8888 bitmap and writes it as target/pantallas/<nombre>.png.
     */
    private static void pantalla(Activity actividad, String nombre) throws Exception {
        // With the w360dp-h640dp-xhdpi qualifier the density is 2, so the image is 720 by 1280
        // pixels.
        DisplayMetrics medidas = actividad.getResources().getDisplayMetrics();
        View raiz = actividad.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(medidas.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(medidas.heightPixels, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, medidas.widthPixels, medidas.heightPixels);
        Bitmap imagen = Bitmap.createBitmap(medidas.widthPixels, medidas.heightPixels, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        File fichero = new File("target/pantallas/" + nombre + ".png");
        // Creates the folder on the first screenshot; the return value is ignored, so an existing
        // folder is fine.
        fichero.getParentFile().mkdirs();
        try (OutputStream salida = new FileOutputStream(fichero)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla: " + fichero.getPath());
    }

    /**
     * A view missing from the current layout gives false instead of throwing, so a wait on it just
     * keeps polling until the image has been set.
     */
    private static boolean conImagen(Activity actividad, int id) {
        ImageView vista = actividad.findViewById(id);
        return vista != null && vista.getDrawable() != null;
    }

    @Test
    public void inicio() throws Exception {
        // Only onCreate has run at this point, so the first capture shows the screen before start
        // and resume.
        ActivityController<ActividadLogin> controlador = Robolectric.buildActivity(ActividadLogin.class).create();
        ActividadLogin login = controlador.get();
        pantalla(login, "1_splash");
        // Passing null to postCreate means the activity starts with no saved state.
        controlador.start().postCreate(null).resume().visible();

        // Both images must be set before the cover screen is captured.
        ServidorPrueba.esperar(() -> conImagen(login, R.id.portada_imageViewLogo) && conImagen(login, R.id.portada_imageViewFondo));
        pantalla(login, "2_portada");

        // The handler is called directly with a null view instead of a real tap.
        login.buttonIrAPantallaLogin_Click(null);
        ((EditText) login.findViewById(R.id.login_editTextUsuario)).setText("ana");
        ((EditText) login.findViewById(R.id.login_editTextPassword)).setText("pista2024");
        pantalla(login, "3_login");

        login.buttonConfirmar_Click(login.findViewById(R.id.login_layoutLogin));
        // A one-element array lets the lambda store the Intent, since a lambda may only capture
        // effectively final locals.
        Intent[] principal = new Intent[1];
        // getNextStartedActivity removes each Intent as it reads it, so any Intent started before
        // the one for ActividadPrincipal is dropped.
        ServidorPrueba.esperar(() -> (principal[0] = shadowOf(login).getNextStartedActivity()) != null
                && principal[0].getComponent() != null && principal[0].getComponent().getClassName().equals(ActividadPrincipal.class.getName()));
        // setup() runs the whole path from create to visible.
        ActividadPrincipal inicio = Robolectric.buildActivity(ActividadPrincipal.class, principal[0]).setup().get();
        ListView partidas = inicio.findViewById(R.id.principal_listViewPartidas);
        // Both lists must have rows before the capture.
        ServidorPrueba.esperar(() -> partidas.getCount() > 0 && ((ListView) inicio.findViewById(R.id.principal_listViewCuadroPartidas)).getCount() > 0);
        pantalla(inicio, "4_principal");

        inicio.buttonPerfil_Click(null);
        ActividadPerfil perfil = Robolectric.buildActivity(ActividadPerfil.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        ServidorPrueba.esperar(() -> ((GridView) perfil.findViewById(R.id.principal_gridViewClases)).getCount() > 0
                && perfil.findViewById(R.id.perfil_linearLayoutLoyalty).getVisibility() == View.VISIBLE);
        pantalla(perfil, "5_perfil");

        // The wait above guarantees at least one row, so the view for position 0 can be built and
        // passed as the tapped row.
        inicio.buttonVerPartida_Click(partidas.getAdapter().getView(0, null, partidas));
        ActividadPartidasInfoCentro partida = Robolectric.buildActivity(ActividadPartidasInfoCentro.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        // The detail text is filled only after the match data has loaded.
        ServidorPrueba.esperar(() -> ((TextView) partida.findViewById(R.id.partidas_textViewRecursoDetalles)).length() > 0);
        pantalla(partida, "6_partida");
    }
}
