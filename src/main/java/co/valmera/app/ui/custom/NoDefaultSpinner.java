/*
 * Passes each of the three standard view constructors, including the one used when inflating from
 * XML, straight to AppCompatSpinner and adds no behaviour of its own.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that stays hidden behind its own label: the screen shows the chosen item in a text
 * view and opens this spinner's list on a tap (performClick), so the spinner itself shows no
 * default selection.
 */
public class NoDefaultSpinner extends AppCompatSpinner {

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
