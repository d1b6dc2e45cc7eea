/*
 * Binds a status row's holder to its inflated row view: it looks up the label and the circular
 * image by id, stores them in the holder, and routes clicks on the row container to the holder's
 * onStatusSelected through a listener that ignores rapid repeat clicks. unbind reverses this once,
 * clearing the holder's fields and the click listener.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class EnquiryStatusAdapter$EnquiryStatusViewHolder_ViewBinding implements Unbinder {
    public EnquiryStatusAdapter.EnquiryStatusViewHolder target;

    public View optionView;

    public EnquiryStatusAdapter$EnquiryStatusViewHolder_ViewBinding(final EnquiryStatusAdapter.EnquiryStatusViewHolder target, View source) {
        this.target = target;

        View view;
        target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
        target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", CircularImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_option, "method 'onStatusSelected'");
        // Kept so that unbind can detach the click listener later.
        optionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStatusSelected();
            }
        });
    }

    @Override
    public void unbind() {
        EnquiryStatusAdapter.EnquiryStatusViewHolder target = this.target;
        // A second call finds target already null and throws, so unbinding happens at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_option = null;
        target.iv_option = null;

        optionView.setOnClickListener(null);
        optionView = null;
    }
}
