/*
 * List view that measures itself as tall as all its rows, so a scrolling parent sizes it fully
 * instead of giving it a scroll of its own.
 */
package es.caldevo.matchpoint.library.ControlesPropios;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A list that is as tall as all its rows, for a list inside a scrolling page. */
public class ExpandedListView extends ListView {

    public ExpandedListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onMeasure(int anchoSpec, int altoSpec) {
        // AT_MOST with a huge height lets the list measure every row. The value is shifted right
        // by two because a MeasureSpec keeps its mode in the top two bits.
        super.onMeasure(anchoSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
