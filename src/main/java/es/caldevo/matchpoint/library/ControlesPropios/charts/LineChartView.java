/*
 * Draws a line chart for several series of values on a plain View canvas. Each setter replaces the
 * series, bottom labels, colours or popup mode and calls invalidate, so onDraw runs again. onDraw
 * first scans every drawable series for one shared minimum, maximum and longest length. It then
 * places the labels and lines against those shared values, so all series use the same vertical
 * scale and the same horizontal step. The two paints are set up once in the constructor and reused
 * on every frame.
 */
package es.caldevo.matchpoint.library.ControlesPropios.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * A line chart: each series of values is a line of its colour over evenly spaced points, scaled
 * between the smallest and the largest value, with the bottom texts under the points. A series
 * with fewer than two points draws nothing. With popups shown, each point carries its value.
 */
public class LineChartView extends View {

    /**
     * Modes for setShowPopup; any value other than SHOW_POPUPS_ALL shows no value labels.
     */
    private static final int SHOW_POPUPS_NONE = 0;
    private static final int SHOW_POPUPS_ALL = 1;

    private ArrayList<String> textosInferiores = new ArrayList<>();
    private ArrayList<ArrayList<Float>> series = new ArrayList<>();
    /**
     * Series s gets colores[s % length], so a single colour is reused by every series.
     */
    private int[] colores = new int[]{Color.DKGRAY};
    private int mostrarPopups = SHOW_POPUPS_NONE;
    private final Paint linea = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context ctx) {
        this(ctx, null);
    }

    public LineChartView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Sizes are given in dp and converted once here, so the stroke and the text scale with
        // screen density.
        linea.setStrokeWidth(dp(2));
        texto.setColor(Color.DKGRAY);
        texto.setTextSize(dp(11));
        texto.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Converts dp to pixels using the display density; for example, 16 dp is 32 px at density 2.
     */
    private float dp(float valor) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
    }

    public void setShowPopup(int modo) {
        mostrarPopups = modo;
        invalidate();
    }

    public void setBottomTextList(ArrayList<String> textos) {
        // Null becomes an empty list, so onDraw can loop over it without checks.
        textosInferiores = textos == null ? new ArrayList<>() : textos;
        invalidate();
    }

    public void setColorArray(int[] nuevosColores) {
        // A null or empty array is ignored and the previous colours stay, so the modulo in onDraw
        // never divides by zero.
        if (nuevosColores != null && nuevosColores.length > 0)
            colores = nuevosColores;
        invalidate();
    }

    public void setFloatDataList(ArrayList<ArrayList<Float>> datos) {
        series = datos == null ? new ArrayList<>() : datos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only series with at least two points count toward the shared range and length, so a
        // one-point series neither draws nor stretches the scale.
        float minimo = Float.MAX_VALUE, maximo = -Float.MAX_VALUE;
        int puntos = 0;
        for (ArrayList<Float> serie : series) {
            if (serie.size() < 2)
                continue;
            puntos = Math.max(puntos, serie.size());
            for (Float valor : serie) {
                minimo = Math.min(minimo, valor);
                maximo = Math.max(maximo, valor);
            }
        }
        // Nothing is drawn unless some series has two points; this also keeps the step below from
        // dividing by zero.
        if (puntos < 2)
            return;
        // The plot area leaves a 16 dp margin on each side plus one text height above and below
        // for labels and popups. For example, at density 1 and 400×227 px the area runs from 16 to
        // 384 across and from 27 to 200 down.
        float margen = dp(16), alturaTexto = texto.getTextSize();
        float izquierda = margen, derecha = getWidth() - margen;
        float arriba = margen + alturaTexto, abajo = getHeight() - margen - alturaTexto;
        // When all values are equal the range would be zero, so 1 is used here and y is centred
        // instead.
        float rango = maximo > minimo ? maximo - minimo : 1;
        // Points are spaced evenly by index; with the example width and 5 points the step is 368/4
        // = 92, so index 2 sits at x = 200.
        float paso = (derecha - izquierda) / (puntos - 1);

        // Labels are matched to point indexes, and labels beyond the longest series are dropped;
        // they sit half a margin above the bottom edge.
        for (int i = 0; i < textosInferiores.size() && i < puntos; i++)
            canvas.drawText(textosInferiores.get(i), izquierda + i * paso, getHeight() - margen / 2, texto);

        for (int s = 0; s < series.size(); s++) {
            ArrayList<Float> serie = series.get(s);
            if (serie.size() < 2)
                continue;
            linea.setColor(colores[s % colores.length]);
            float xAnterior = 0, yAnterior = 0;
            for (int i = 0; i < serie.size(); i++) {
                float x = izquierda + i * paso;
                // Higher values go up: with min 0, max 10 and the example area, the value 5 gives
                // y = 200 − 0.5 × 173 = 113.5.
                float y = maximo > minimo ? abajo - (serie.get(i) - minimo) / rango * (abajo - arriba) : (arriba + abajo) / 2;
                // Each point after the first is joined to the previous one, which is why its
                // coordinates are kept.
                if (i > 0)
                    canvas.drawLine(xAnterior, yAnterior, x, y, linea);
                canvas.drawCircle(x, y, dp(3), linea);
                if (mostrarPopups == SHOW_POPUPS_ALL)
                    canvas.drawText(formatear(serie.get(i)), x, y - dp(6), texto);
                xAnterior = x;
                yAnterior = y;
            }
        }
    }

    /**
     * Whole values print without decimals (3.0 becomes "3"); others print with two decimals in the
     * default locale (3.456 becomes "3.46").
     */
    private static String formatear(float valor) {
        return valor == (long) valor ? String.valueOf((long) valor) : String.format("%.2f", valor);
    }
}
