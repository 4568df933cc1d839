/*
 * Tests CustomOverlayView inside a bare Activity whose content is a vertical layout: a spacer on
 * top, then the target view, with a click counter on the layout. Each test shows the overlay and
 * runs the looper. It then checks where the overlay sits, which text view is visible and where
 * that text lies relative to the target. The first test also checks that taps on the layout are
 * blocked while the overlay is shown and get through after Hide.
 */
package es.caldevo.matchpoint.Libreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import es.caldevo.matchpoint.appclient.hebron.R;

@RunWith(RobolectricTestRunner.class)
public class CustomOverlayViewTest {

    private Activity actividad;
    private View padre;
    private View objetivo;
    /**
     * Counts clicks that reach padre; only padre's listener changes it.
     */
    private int pulsaciones;

    @Before
    public void setUp() {
        ActivityController<Activity> controlador = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup() so it is already in effect when the activity is created.
        controlador.get().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
        actividad = controlador.setup().get();
        LinearLayout raiz = new LinearLayout(actividad);
        raiz.setOrientation(LinearLayout.VERTICAL);
        View hueco = new View(actividad);
        // LayoutParams sizes are in pixels, so the target's top lies 150 px below the top of the
        // layout.
        raiz.addView(hueco, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        objetivo = new View(actividad);
        raiz.addView(objetivo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        padre = raiz;
        padre.setOnClickListener(v -> pulsaciones++);
        actividad.setContentView(raiz);
        // Running the pending layout pass gives objetivo its real size and position before any
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a DOWN and then an UP at (10, 10), straight to padre. It then idles the looper so the
     * click that the UP posts is delivered, and a completed tap adds one to pulsaciones.
     */
    private void tocar() {
        long t = SystemClock.uptimeMillis();
        padre.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        padre.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getLocationOnScreen fills x then y, so index 1 is the view's top edge in screen coordinates.
     */
    private int arriba(View v) {
        int[] posicion = new int[2];
        v.getLocationOnScreen(posicion);
        return posicion[1];
    }

    @Test
    public void mostrarCubreElContenidoConElTextoDebajoYBloqueaLosToques() {
        CustomOverlayView overlay = new CustomOverlayView(actividad, objetivo, "Pulsa aquí", false, padre);
        overlay.Show();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup contenido = actividad.findViewById(android.R.id.content);
        assertSame(contenido, overlay.getParent());
        assertTrue(overlay.isMostrado());
        TextView debajo = overlay.findViewById(R.id.CustomOverlayView_bottomText);
        assertEquals(View.GONE, overlay.findViewById(R.id.CustomOverlayView_topText).getVisibility());
        assertEquals(View.VISIBLE, debajo.getVisibility());
        assertEquals("Pulsa aquí", debajo.getText().toString());
        View banda = overlay.findViewById(R.id.CustomOverlayView_middleOverlay);
        // The band is 45 px taller than the target, so with the 60 px target its height must be
        // 105.
        assertEquals(objetivo.getHeight() + 45, banda.getHeight());
        // The lower text must start at or below the target's bottom edge.
        assertTrue(arriba(debajo) >= arriba(objetivo) + objetivo.getHeight());

        tocar();
        // A count of zero shows the tap did not reach padre while the overlay was shown.
        assertEquals(0, pulsaciones);

        overlay.Hide();
        assertNull(overlay.getParent());
        assertFalse(overlay.isMostrado());
        tocar();
        // After Hide the same tap reaches padre and the count becomes 1.
        assertEquals(1, pulsaciones);
    }

    @Test
    public void elTextoVaEncimaDelObjetivoCuandoSePide() {
        CustomOverlayView overlay = new CustomOverlayView(actividad, objetivo, "Arriba", true, padre);
        overlay.Show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView encima = overlay.findViewById(R.id.CustomOverlayView_topText);
        assertEquals(View.VISIBLE, encima.getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.CustomOverlayView_bottomText).getVisibility());
        // The upper text must end at or above the target's top edge.
        assertTrue(arriba(encima) + encima.getHeight() <= arriba(objetivo));
    }
}
