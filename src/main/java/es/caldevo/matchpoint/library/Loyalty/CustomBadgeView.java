/*
 * Custom View that draws a two-layer circle. setTintColor stores the colour and calls invalidate,
 * so onDraw repaints with the new one.
 */
package es.caldevo.matchpoint.library.Loyalty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The loyalty level's badge: a disc in the level's colour with a lighter ring. */
public class CustomBadgeView extends View {

    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.GRAY;

    public CustomBadgeView(Context ctx) {
        super(ctx);
    }

    public CustomBadgeView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public void setTintColor(int nuevoColor) {
        color = nuevoColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius fits the smaller side, so the badge stays round and centred in a view that is
        // not square; for example, 100×60 gives a radius of 30.
        float radio = Math.min(getWidth(), getHeight()) / 2f;
        pintura.setColor(color);
        // The same paint draws the outer disc at alpha 110 of 255 and then the inner disc, three
        // quarters of the radius, fully opaque on top. Alpha is set after setColor because
        // setColor also replaces the alpha.
        pintura.setAlpha(110);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radio, pintura);
        pintura.setAlpha(255);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radio * 0.75f, pintura);
    }
}
