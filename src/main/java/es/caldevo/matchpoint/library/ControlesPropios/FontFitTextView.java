/*
 * Text view that picks the largest text size, up to the size it started with, at which the text
 * fits its width. It resizes when the text changes or the width changes.
 */
package es.caldevo.matchpoint.library.ControlesPropios;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line text that shrinks its letters until the whole text fits its width. */
public class FontFitTextView extends TextView {

    /**
     * Set once at construction from the starting text size; it is the upper bound for every fit.
     */
    private float tamanyoMaximo;

    public FontFitTextView(Context ctx) {
        super(ctx);
        tamanyoMaximo = getTextSize();
    }

    public FontFitTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        tamanyoMaximo = getTextSize();
    }

    private void ajustar(int ancho) {
        int disponible = ancho - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so the size is left alone until onSizeChanged gives a real
        // width.
        if (disponible <= 0)
            return;
        // A copy, so trying sizes does not change the view's own paint.
        Paint pintura = new Paint(getPaint());
        float tamanyo = tamanyoMaximo;
        pintura.setTextSize(tamanyo);
        // Steps down one pixel at a time and never below 2, so very long text ends at size 2 even
        // if it still overflows.
        while (tamanyo > 2 && pintura.measureText(getText().toString()) > disponible) {
            tamanyo -= 1;
            pintura.setTextSize(tamanyo);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanyo);
    }

    @Override
    protected void onTextChanged(CharSequence texto, int inicio, int antes, int despues) {
        super.onTextChanged(texto, inicio, antes, despues);
        // getWidth may still be 0 here, in which case ajustar returns and the fit waits for the
        // first size change.
        ajustar(getWidth());
    }

    @Override
    protected void onSizeChanged(int ancho, int alto, int anchoAntes, int altoAntes) {
        super.onSizeChanged(ancho, alto, anchoAntes, altoAntes);
        // Only a width change matters, because the fit depends on width alone.
        if (ancho != anchoAntes)
            ajustar(ancho);
    }
}
