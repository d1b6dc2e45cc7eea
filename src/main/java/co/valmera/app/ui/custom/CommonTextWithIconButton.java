/*
 * Builds a horizontal row of an ImageView followed by a TextView, both vertically centred, and
 * exposes only setters for the label text and the icon resource.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A flat button of an icon and a label side by side (the overview's "edit", "add timings" and
 * "add" actions).
 */
public class CommonTextWithIconButton extends LinearLayout {
    private final ImageView icon;
    private final TextView label;

    public CommonTextWithIconButton(Context context) {
        // The one-argument constructor delegates, so the children are created once, in the
        // two-argument constructor.
        this(context, null);
    }

    public CommonTextWithIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        label = new TextView(context);
        // Added without params, so in this horizontal LinearLayout both children wrap their
        // content.
        addView(icon);
        addView(label);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }
}
