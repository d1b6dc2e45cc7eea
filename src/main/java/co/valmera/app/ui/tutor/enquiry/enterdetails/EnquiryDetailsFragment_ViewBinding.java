/*
 * Connects an EnquiryDetailsFragment to its layout with ButterKnife. The constructor looks up each
 * view by id and stores it in the fragment's field, then attaches click handlers that call the
 * fragment's methods. unbind reverses this and may be called only once; afterwards the fragment's
 * view fields are null. The constructor needs the fragment's view to exist already, since every
 * lookup is required.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmera.app.ui.custom.NoDefaultSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * Binds the enquiry form's views by id, and its pickers and done button to their methods.
 */
public class EnquiryDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private EnquiryDetailsFragment target;
    /**
     * The eight views that get click handlers, kept so that unbind can remove the handlers; the
     * constructor fills each index once.
     */
    private final View[] clickViews = new View[8];

    /**
     * source is the root view to search, and every id below must be found inside it.
     */
    public EnquiryDetailsFragment_ViewBinding(final EnquiryDetailsFragment target, View source) {
        this.target = target;
        // Each required lookup throws an exception naming the field when the id is missing or the
        // view has another type. A layout change that drops one of these ids therefore breaks the
        // fragment at bind time, not later at first use.
        target.spinner_followup_type = Utils.findRequiredViewAsType(source, R.id.spinner_followup_type, "field 'spinner_followup_type'", NoDefaultSpinner.class);
        target.tv_select_date = Utils.findRequiredViewAsType(source, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
        target.tv_lead = Utils.findRequiredViewAsType(source, R.id.tv_lead, "field 'tv_lead'", TextView.class);
        target.b_done = Utils.findRequiredViewAsType(source, R.id.b_done, "field 'b_done'", Button.class);
        target.spinner_source = Utils.findRequiredViewAsType(source, R.id.spinner_source, "field 'spinner_source'", NoDefaultSpinner.class);
        target.tv_select_source = Utils.findRequiredViewAsType(source, R.id.tv_select_source, "field 'tv_select_source'", TextView.class);
        target.tv_send_sms = Utils.findRequiredViewAsType(source, R.id.tv_send_sms, "field 'tv_send_sms'", TextView.class);
        target.cb_send_sms = Utils.findRequiredViewAsType(source, R.id.cb_send_sms, "field 'cb_send_sms'", CheckBox.class);
        target.iv_pick_contact = Utils.findRequiredViewAsType(source, R.id.iv_pick_contact, "field 'iv_pick_contact'", ImageView.class);
        target.iv_add_lead = Utils.findRequiredViewAsType(source, R.id.iv_add_lead, "field 'iv_add_lead'", ImageView.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.et_subject = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'et_subject'", EditText.class);
        target.tv_select_enquiry = Utils.findRequiredViewAsType(source, R.id.tv_select_enquiry, "field 'tv_select_enquiry'", TextView.class);
        target.tv_select_followup_date = Utils.findRequiredViewAsType(source, R.id.tv_select_followup_date, "field 'tv_select_followup_date'", TextView.class);
        target.tv_select_followup_type = Utils.findRequiredViewAsType(source, R.id.tv_select_followup_type, "field 'tv_select_followup_type'", TextView.class);
        target.tv_select_follow_up = Utils.findRequiredViewAsType(source, R.id.tv_select_follow_up, "field 'tv_select_follow_up'", TextView.class);
        target.spinner_enquiry_status = Utils.findRequiredViewAsType(source, R.id.spinner_enquiry_status, "field 'spinner_enquiry_status'", NoDefaultSpinner.class);
        target.tv_select_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_select_enquiry_status, "field 'tv_select_enquiry_status'", TextView.class);
        target.tv_enquiry_date = Utils.findRequiredViewAsType(source, R.id.tv_enquiry_date, "field 'tv_enquiry_date'", TextView.class);
        // Click views are looked up by id again rather than read from the fields. Some of them,
        // such as iv_add_lead and tv_enquiry_date, are also bound fields, and the same view object
        // is found either way.
        clickViews[0] = Utils.findRequiredView(source, R.id.iv_add_lead, "method 'onAssignLeadClick'");
        // DebouncingOnClickListener ignores clicks on any debounced view until a task posted after
        // the first click has run. A double tap therefore calls the fragment method once.
        clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAssignLeadClick();
            }
        });
        clickViews[1] = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
        clickViews[2] = Utils.findRequiredView(source, R.id.iv_pick_contact, "method 'onPickContactClicked'");
        clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPickContactClicked();
            }
        });
        // tv_select_date and tv_enquiry_date are text views used as tap targets, each routed to
        // its own fragment method.
        clickViews[3] = Utils.findRequiredView(source, R.id.tv_select_date, "method 'onSelectDateTimeClicked'");
        clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectDateTimeClicked();
            }
        });
        clickViews[4] = Utils.findRequiredView(source, R.id.tv_enquiry_date, "method 'onSelectEnquiryDateClicked'");
        clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectEnquiryDateClicked();
            }
        });
        // The method name is used exactly as the fragment declares it; renaming one side without
        // the other stops this from compiling.
        clickViews[5] = Utils.findRequiredView(source, R.id.tv_select_enquiry, "method 'onSelectEnquiryeClicked'");
        clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectEnquiryeClicked();
            }
        });
        // tv_select_follow_up is both a bound field and a click target, so its handler is removed
        // by the loop in unbind.
        clickViews[6] = Utils.findRequiredView(source, R.id.tv_select_follow_up, "method 'onSelectFollowClicked'");
        clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectFollowClicked();
            }
        });
        clickViews[7] = Utils.findRequiredView(source, R.id.tv_select_source, "method 'onSelectSourceClicked'");
        clickViews[7].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectSourceClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EnquiryDetailsFragment target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference first; the local copy is then used to clear the
        // fragment's fields.
        this.target = null;
        // Nulling the fields lets the fragment outlive its views without holding on to them.
        target.spinner_followup_type = null;
        target.tv_select_date = null;
        target.tv_lead = null;
        target.b_done = null;
        target.spinner_source = null;
        target.tv_select_source = null;
        target.tv_send_sms = null;
        target.cb_send_sms = null;
        target.iv_pick_contact = null;
        target.iv_add_lead = null;
        target.et_name = null;
        target.et_notes = null;
        target.et_phone = null;
        target.et_subject = null;
        target.tv_select_enquiry = null;
        target.tv_select_followup_date = null;
        target.tv_select_followup_type = null;
        target.tv_select_follow_up = null;
        target.spinner_enquiry_status = null;
        target.tv_select_enquiry_status = null;
        target.tv_enquiry_date = null;
        // Removing the click handlers releases the anonymous listeners, each of which holds the
        // fragment.
        for (View view : clickViews) view.setOnClickListener(null);
    }
}
