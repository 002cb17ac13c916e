/*
 * Adds a fixed gap below each RecyclerView item by setting only the bottom of the offset rect to
 * spacing pixels, leaving the other sides untouched, so every item gets the same gap whatever its
 * position.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public ItemSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // spanCount must be non-zero, because the modulo throws ArithmeticException on zero.
        int column = position % spanCount; // item column

        if (includeEdge) {
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.bottom = spacing;
        }
    }
}
