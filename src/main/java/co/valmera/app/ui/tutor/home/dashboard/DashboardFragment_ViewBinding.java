/*
 * Connects a DashboardFragment to its layout: the constructor finds twenty-four views by id in
 * source and stores them in fragment fields, and unbind nulls them again. The profile photo iv_dp
 * and the tv_profile label both get a debouncing click listener that calls openProfile. Those two
 * views are also kept in ivDpView and tvProfileView so unbind can detach the listeners. unbind
 * treats a null target as already released and throws on a second call.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class DashboardFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor; unbind clears it first and uses null as the sign of an earlier
     * unbind.
     */
    public DashboardFragment target;

    public View ivDpView;

    public View tvProfileView;

    public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
        this.target = target;

        View view;
        target.tv_num_batches = Utils.findRequiredViewAsType(source, R.id.tv_num_batches, "field 'tv_num_batches'", TextView.class);
        // Looked up as a plain View and then cast, because the same object also receives the click
        // listener and is kept in ivDpView; the description string appears in the error if no such
        // view exists.
        view = Utils.findRequiredView(source, R.id.iv_dp, "field 'iv_dp' and method 'openProfile'");
        target.iv_dp = Utils.castView(view, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
        ivDpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openProfile();
            }
        });
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_pro = Utils.findRequiredViewAsType(source, R.id.tv_pro, "field 'tv_pro'", TextView.class);
        target.tv_classes_conducted = Utils.findRequiredViewAsType(source, R.id.tv_classes_conducted, "field 'tv_classes_conducted'", TextView.class);
        target.tv_total_classes = Utils.findRequiredViewAsType(source, R.id.tv_total_classes, "field 'tv_total_classes'", TextView.class);
        target.tv_tests_conducted = Utils.findRequiredViewAsType(source, R.id.tv_tests_conducted, "field 'tv_tests_conducted'", TextView.class);
        target.tv_sms_sent = Utils.findRequiredViewAsType(source, R.id.tv_sms_sent, "field 'tv_sms_sent'", TextView.class);
        target.tv_num_coins = Utils.findRequiredViewAsType(source, R.id.tv_num_coins, "field 'tv_num_coins'", TextView.class);
        target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
        target.tv_signed_up_students = Utils.findRequiredViewAsType(source, R.id.tv_signed_up_students, "field 'tv_signed_up_students'", TextView.class);
        target.tv_signed_up_students_text = Utils.findRequiredViewAsType(source, R.id.tv_signed_up_students_text, "field 'tv_signed_up_students_text'", TextView.class);
        target.iv_num_coins = Utils.findRequiredViewAsType(source, R.id.iv_num_coins, "field 'iv_num_coins'", ImageView.class);
        target.tv_last_month_coins = Utils.findRequiredViewAsType(source, R.id.tv_last_month_coins, "field 'tv_last_month_coins'", TextView.class);
        target.iv_last_month_coins = Utils.findRequiredViewAsType(source, R.id.iv_last_month_coins, "field 'iv_last_month_coins'", ImageView.class);
        target.tv_projected_coins = Utils.findRequiredViewAsType(source, R.id.tv_projected_coins, "field 'tv_projected_coins'", TextView.class);
        target.iv_projected_coins = Utils.findRequiredViewAsType(source, R.id.iv_projected_coins, "field 'iv_projected_coins'", ImageView.class);
        target.tv_sms_header = Utils.findRequiredViewAsType(source, R.id.tv_sms_header, "field 'tv_sms_header'", TextView.class);
        // layout_sms is bound as a plain View with no type check; its click listener is set later
        // by showDashboard, not by this binding.
        target.layout_sms = Utils.findRequiredView(source, R.id.layout_sms, "field 'layout_sms'");
        target.tv_sms_left = Utils.findRequiredViewAsType(source, R.id.tv_sms_left, "field 'tv_sms_left'", TextView.class);
        target.tv_live_left = Utils.findRequiredViewAsType(source, R.id.tv_live_left, "field 'tv_live_left'", TextView.class);
        // tv_profile routes to the same openProfile as iv_dp, so tapping either the photo or the
        // label opens the profile screen.
        view = Utils.findRequiredView(source, R.id.tv_profile, "field 'tv_profile' and method 'openProfile'");
        target.tv_profile = Utils.castView(view, R.id.tv_profile, "field 'tv_profile'", TextView.class);
        tvProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openProfile();
            }
        });
        // layout_live likewise gets its click listener from showDashboard rather than here.
        target.layout_live = Utils.findRequiredViewAsType(source, R.id.layout_live, "field 'layout_live'", LinearLayout.class);
        // Once unbind nulls swipe_refresh_layout, the fragment's isRefreshing returns false for
        // it.
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DashboardFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated call throws instead of touching an already
        // released fragment.
        this.target = null;

        target.tv_num_batches = null;
        target.iv_dp = null;
        target.tv_name = null;
        target.tv_pro = null;
        target.tv_classes_conducted = null;
        target.tv_total_classes = null;
        target.tv_tests_conducted = null;
        target.tv_sms_sent = null;
        target.tv_num_coins = null;
        target.tv_total_students = null;
        target.tv_signed_up_students = null;
        target.tv_signed_up_students_text = null;
        target.iv_num_coins = null;
        target.tv_last_month_coins = null;
        target.iv_last_month_coins = null;
        target.tv_projected_coins = null;
        target.iv_projected_coins = null;
        target.tv_sms_header = null;
        target.layout_sms = null;
        target.tv_sms_left = null;
        target.tv_live_left = null;
        target.tv_profile = null;
        target.layout_live = null;
        target.swipe_refresh_layout = null;

        // The stored views are used because target.iv_dp and target.tv_profile are already null;
        // removing the listeners drops the anonymous handlers that capture target.
        ivDpView.setOnClickListener(null);
        ivDpView = null;
        tvProfileView.setOnClickListener(null);
        tvProfileView = null;
    }
}
