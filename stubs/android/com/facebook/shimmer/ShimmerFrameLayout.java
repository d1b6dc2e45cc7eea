/*
 * Start and stop only set a flag; the library animates the shimmer.
 */
package com.facebook.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Shimmer's ShimmerFrameLayout (library not served): a frame that only
 * records whether its shimmer is running; no animation is drawn.
 */
public class ShimmerFrameLayout extends FrameLayout {
    private boolean shimmerStarted;

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        shimmerStarted = true;
    }

    public void stopShimmer() {
        shimmerStarted = false;
    }

    public boolean isShimmerStarted() {
        return shimmerStarted;
    }
}
