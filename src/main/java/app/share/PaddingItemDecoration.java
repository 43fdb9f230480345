/*
 * Gives RecyclerView items even gaps by putting half the spacing on each item, with the same half
 * as padding on the list, and 3 extra pixels vertically.
 */
package app.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public PaddingItemDecoration(int spacing) {
        // Halved so that two neighbouring items' offsets add up to the full spacing. For example,
        // 16 gives 8 per side and 11 on top and bottom.
        this.spacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Padding is set once; after that, getPaddingLeft equals spacing and later calls skip this
        // step. clipToPadding false lets items scroll through the padding.
        if (parent.getPaddingLeft() != spacing) {
            parent.setPadding(spacing, spacing + 3, spacing, spacing + 3);
            parent.setClipToPadding(false);
        }
        outRect.top = spacing + 3;
        outRect.bottom = spacing + 3;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
