/*
 * Tests two custom controls under Robolectric's native graphics mode, which really draws, so pixel
 * colours can be counted. The time picker test checks the rounding helpers and checks that the
 * dialog's minute spinner offers only quarter hours. It also checks that the listener gets the
 * minute itself, not the spinner index. The chart test renders LineChartView into a bitmap and
 * counts pixels of the series colour.
 */
package es.caldevo.matchpoint.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import es.caldevo.matchpoint.library.ControlesPropios.CustomTimePickerDialog;
import es.caldevo.matchpoint.library.ControlesPropios.charts.LineChartView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlesPropiosTest {

    @Test
    public void elSelectorDeHoraVaDeCuartoEnCuartoYDaElMinutoElegido() {
        // Minutes round down to the quarter (52 gives 45), 67 comes out as 0, and hour 24 comes
        // out as 0.
        assertEquals(45, CustomTimePickerDialog.getRoundedMinute(52));
        assertEquals(0, CustomTimePickerDialog.getRoundedMinute(67));
        assertEquals(0, CustomTimePickerDialog.getRoundedHour(24));

        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        int[] elegida = new int[2];
        CustomTimePickerDialog dialogo = new CustomTimePickerDialog(actividad, (picker, hora, minuto) -> {
            elegida[0] = hora;
            elegida[1] = minuto;
        }, 18, 30, true);
        dialogo.show();
        // The minute spinner belongs to the platform TimePicker, so it is found by the framework
        // id "minute", not an app id.
        NumberPicker minutos = dialogo.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        assertArrayEquals(new String[]{"00", "15", "30", "45"}, minutos.getDisplayedValues());
        // Index 2 stands for "30", the initial minute.
        assertEquals(2, minutos.getValue());
        // Index 3 shows "45", so the listener must receive 45, not 3.
        minutos.setValue(3);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new int[]{18, 45}, elegida);
    }

    /**
     * Measures and lays out the chart at 300x150 before drawing, because a view that never had a
     * layout has zero size. Only pixels exactly equal to color are counted.
     */
    private static int pixelesDeColor(LineChartView grafica, int color) {
        grafica.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        grafica.layout(0, 0, 300, 150);
        Bitmap imagen = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        grafica.draw(new Canvas(imagen));
        int[] pixeles = new int[300 * 150];
        imagen.getPixels(pixeles, 0, 300, 0, 0, 300, 150);
        return (int) Arrays.stream(pixeles).filter(p -> p == color).count();
    }

    @Test
    public void laGraficaSoloTrazaSeriesDeDosPuntosOMas() {
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        LineChartView grafica = new LineChartView(actividad);
        int verde = Color.rgb(13, 141, 47);
        grafica.setColorArray(new int[]{verde});
        // A one-point series draws no green pixel.
        grafica.setFloatDataList(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(3.5f)))));
        assertEquals(0, pixelesDeColor(grafica, verde));
        grafica.setFloatDataList(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(3.5f, 4f, 3.75f)))));
        assertTrue(pixelesDeColor(grafica, verde) > 200);
    }
}
