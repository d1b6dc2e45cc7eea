/*
 * Reports taps and long presses on a RecyclerView's rows to an ItemClickListener, with the row's
 * view and adapter position. Each touch first finds the row under it and only then feeds the
 * GestureDetector. The tap is reported from onInterceptTouchEvent when the detector recognises a
 * single tap. The long press is reported from the detector's own callback while the finger is
 * still down.
 */
package platform.shared.app.ui.screens.chat.window;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into item clicks with the row's adapter
 * position. Touches outside any row are ignored; the touch is never consumed, so the rows' own
 * views still get it.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /** Told of a tap or a long press on a row. */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ItemClickListener listener;

    public RecyclerItemTouchListener(Context context, RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the up event of
                // a tap, which is what triggers onItemClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looked up again at the press position. A long press over no row reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Thanks to the order of the conditions, the detector only sees events that land on a row.
        // The position can be RecyclerView.NO_POSITION for a row that is being removed.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Never intercepts, so the RecyclerView keeps scrolling and the rows still receive the
        // touch.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
