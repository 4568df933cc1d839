/*
 * Draws a read-only progress ring. The setters store a value and call invalidate, and onDraw works
 * out the whole geometry again from the current size on every pass. One Paint and one RectF are
 * reused for the ring, the arc, the halo and the pointer.
 */
package es.caldevo.matchpoint.Libreria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round progress control: a grey circle, the progress arc from the top clockwise (progress of
 * max), and a pointer with its halo at the arc's end. Touch is never handled.
 */
public class CircularSeekBar extends View {

    /**
     * A value of zero or less is never divided by; onDraw then draws an empty arc.
     */
    private int max = 100;
    private int progress;
    private int colorProgreso = Color.DKGRAY;
    private int colorPuntero = Color.DKGRAY;
    private int colorHalo = Color.LTGRAY;
    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();

    public CircularSeekBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Round caps give the arc rounded ends; the cap is set once here and holds for every
        // stroke drawn later.
        pincel.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** The control only shows a value; this is accepted and nothing is touched. */
    public void setIsTouchEnabled(boolean activado) {
    }

    public void setCircleProgressColor(int color) {
        colorProgreso = color;
        invalidate();
    }

    public void setPointerColor(int color) {
        colorPuntero = color;
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        colorHalo = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float grosor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // The radius leaves twice the stroke width free at each edge, which is the room the halo
        // needs, since its radius is twice the stroke: a 200 px square view with a 4 px stroke
        // gives 100 - 8 = 92.
        float radio = Math.min(getWidth(), getHeight()) / 2f - grosor * 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        area.set(cx - radio, cy - radio, cx + radio, cy + radio);
        // Progress is clamped to max, so an overshoot draws a full circle; 25 of 100 sweeps 90
        // degrees.
        float angulo = max > 0 ? 360f * Math.min(progress, max) / max : 0;

        pincel.setStyle(Paint.Style.STROKE);
        pincel.setStrokeWidth(grosor);
        pincel.setColor(Color.LTGRAY);
        canvas.drawOval(area, pincel);
        pincel.setColor(colorProgreso);
        // Starting at -90 degrees puts zero progress at the top, and a positive sweep runs
        // clockwise on the canvas.
        canvas.drawArc(area, -90, angulo, false, pincel);

        // The pointer sits at the arc's end, at the same angle shifted by -90 to match the arc's
        // start, with y growing downward: a 90 degree sweep gives rad 0, so the pointer lies at cx
        // + radio, cy, the ring's right side.
        double rad = Math.toRadians(angulo - 90);
        float px = cx + radio * (float) Math.cos(rad), py = cy + radio * (float) Math.sin(rad);
        pincel.setStyle(Paint.Style.FILL);
        pincel.setColor(colorHalo);
        // The halo is drawn first so that the smaller pointer dot lies on top of it.
        canvas.drawCircle(px, py, grosor * 2, pincel);
        pincel.setColor(colorPuntero);
        canvas.drawCircle(px, py, grosor, pincel);
    }
}
