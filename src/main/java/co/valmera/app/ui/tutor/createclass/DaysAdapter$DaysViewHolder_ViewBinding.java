/*
 * Binding helper for one day row. It finds seven views and assigns them to the holder's fields,
 * and it attaches click listeners to three views that call onStartTimingClicked,
 * onEndTimingClicked and removeDay. The required lookups throw if an id is missing from the row
 * layout. References to the clicked views are kept so unbind can detach their listeners after
 * clearing the holder's fields.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DaysAdapter$DaysViewHolder_ViewBinding implements Unbinder {
    public DaysAdapter.DaysViewHolder target;

    /**
     * Kept only so unbind can remove the listener; the holder's field is nulled separately.
     */
    public View viewDayFrom;

    public View viewDayTo;

    public View viewRemoveDay;

    public DaysAdapter$DaysViewHolder_ViewBinding(final DaysAdapter.DaysViewHolder target, View source) {
        this.target = target;

        target.tv_day_name = Utils.findRequiredViewAsType(source, R.id.tv_day_name, "field 'tv_day_name'", TextView.class);
        target.ll_no_class = Utils.findRequiredViewAsType(source, R.id.ll_no_class, "field 'll_no_class'", LinearLayout.class);
        target.rl_day_timing = Utils.findRequiredViewAsType(source, R.id.rl_day_timing, "field 'rl_day_timing'", RelativeLayout.class);
        View view;
        // The description string names the field and the method, and it appears in the exception
        // if the view is missing.
        view = Utils.findRequiredView(source, R.id.rl_day_from, "field 'rl_day_from' and method 'onStartTimingClicked'");
        target.rl_day_from = Utils.castView(view, R.id.rl_day_from, "field 'rl_day_from'", RelativeLayout.class);
        viewDayFrom = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so a double tap opens one time
        // picker rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartTimingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_day_to, "field 'rl_day_to' and method 'onEndTimingClicked'");
        target.rl_day_to = Utils.castView(view, R.id.rl_day_to, "field 'rl_day_to'", RelativeLayout.class);
        viewDayTo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEndTimingClicked();
            }
        });
        target.tv_day_from_time = Utils.findRequiredViewAsType(source, R.id.tv_day_from_time, "field 'tv_day_from_time'", TextView.class);
        target.tv_day_to_time = Utils.findRequiredViewAsType(source, R.id.tv_day_to_time, "field 'tv_day_to_time'", TextView.class);
        // The remove button has no field on the holder, only a click handler, so its view is kept
        // here alone.
        view = Utils.findRequiredView(source, R.id.tv_remove_day, "method 'removeDay'");
        viewRemoveDay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeDay();
            }
        });
    }

    @Override
    public void unbind() {
        DaysAdapter.DaysViewHolder target = this.target;
        // Unbinding twice throws because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_day_name = null;
        target.ll_no_class = null;
        target.rl_day_timing = null;
        target.rl_day_from = null;
        target.rl_day_to = null;
        target.tv_day_from_time = null;
        target.tv_day_to_time = null;

        // Removing the listeners means the views no longer reach the holder through them.
        viewDayFrom.setOnClickListener(null);
        viewDayFrom = null;
        viewDayTo.setOnClickListener(null);
        viewDayTo = null;
        viewRemoveDay.setOnClickListener(null);
        viewRemoveDay = null;
    }
}
