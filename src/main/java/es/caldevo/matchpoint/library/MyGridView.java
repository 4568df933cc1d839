/*
 * Overrides only measurement: the width spec passes through unchanged, while the height spec is
 * replaced so the grid reports the full height of its rows.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that takes the height of all its rows, so a scroll around it shows the whole grid. */
public class MyGridView extends GridView {

    public MyGridView(Context ctx) {
        super(ctx);
    }

    public MyGridView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onMeasure(int anchoMedida, int altoMedida) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode. With AT_MOST the grid may grow to fit every row, and the parent's
        // altoMedida is ignored.
        super.onMeasure(anchoMedida, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
