/*
 * A grid layout manager whose smooth scrolls run at a fixed, slower speed; AppPromoView uses it
 * for its promo grid.
 */
package app.ads;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class PromoGridLayoutManager extends GridLayoutManager {
    private Context context;

    public PromoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
    }

    @Override 
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this.context) {
            @Override 
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The vector comes from the grid itself and tells the scroller which direction
                // leads to the target.
                return PromoGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            // Slower than the default scroll speed.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel: at 320 dpi it is 500 / 320 = 1.5625 ms, so
                // a 1000 px scroll takes about 1.6 s.
                return 500.0f / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
