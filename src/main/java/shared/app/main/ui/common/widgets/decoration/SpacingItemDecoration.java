/*
 * Offsets are worked out again each time RecyclerView asks for them, so which item counts as last
 * follows the adapter's current count.
 */
package shared.app.main.ui.common.widgets.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between a list's items: the horizontal space goes after every item but the last, the
 * vertical space below every item but the last.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report RecyclerView.NO_POSITION (-1). With no adapter the count
        // is 0, so such a view matches count - 1 and gets no gap.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // With 3 items, positions 0 and 1 get both gaps and position 2 gets none.
        boolean last = position == count - 1;
        outRect.right = last ? 0 : horizontalSpace;
        outRect.bottom = last ? 0 : verticalSpace;
    }
}
