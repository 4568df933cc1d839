/*
 * Checks AlertaStarRating within one activity. Sending reports the bar's rating, which is 0 when
 * untouched and 4 once set, while closing or tapping outside reports nothing. Every way out
 * removes the alert from the content view. mostrar shows a fresh alert, idles the main looper for
 * one simulated second and asserts that exactly one child was added.
 */
package es.caldevo.matchpoint.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaStarRating.AlertaStarRating;

@RunWith(RobolectricTestRunner.class)
public class AlertaStarRatingTest {

    /**
     * Kept across all four rounds, so each assert checks the whole history of sends.
     */
    private final List<Double> enviadas = new ArrayList<>();

    private Activity mostrar(Activity actividad) {
        new AlertaStarRating(actividad, enviadas::add).show();
        esperar();
        assertEquals(1, hojas(actividad));
        return actividad;
    }

    private static void esperar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int hojas(Activity actividad) {
        return ((ViewGroup) actividad.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void enviarDaLasEstrellasOCeroYCerrarOFueraNoDanNada() {
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();

        mostrar(actividad).findViewById(R.id.AlertaPuntuacionClases_boton_enviar).performClick();
        esperar();
        assertEquals(List.of(0.0), enviadas);
        assertEquals(0, hojas(actividad));

        mostrar(actividad);
        ((RatingBar) actividad.findViewById(R.id.AlertaPuntuacionClases_ratingBar)).setRating(4);
        actividad.findViewById(R.id.AlertaPuntuacionClases_boton_enviar).performClick();
        esperar();
        assertEquals(List.of(0.0, 4.0), enviadas);
        assertEquals(0, hojas(actividad));

        mostrar(actividad).findViewById(R.id.AlertaPuntuacionClases_boton_cerrar).performClick();
        esperar();
        assertEquals(0, hojas(actividad));

        mostrar(actividad);
        ((ViewGroup) actividad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        esperar();
        assertEquals(0, hojas(actividad));
        // Still only the two earlier sends: closing and the outside tap added nothing.
        assertEquals(2, enviadas.size());
    }
}
