/*
 * Wires the activity's six views and their click handlers, matching its @BindView and @OnClick
 * annotations. The constructor looks up each view by id and casts it into the target's field. It
 * also keeps its own reference to the view and attaches a debouncing listener that forwards to the
 * annotated method. Both the name row and its field forward to onNameClicked, and both mobile
 * views forward to onMobileClicked. unbind reverses all of this once.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class CownerDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and that null value marks the bindings as already released.
     */
    public CownerDetailsActivity target;

    /**
     * These references are kept apart from the target's fields so unbind can still detach the
     * listeners after nulling those fields.
     */
    public View viewLlRemove;

    public View viewLlName;

    public View viewEtName;

    public View viewLlMobile;

    public View viewEtMobile;

    public View viewLayoutAddFromContacts;

    public CownerDetailsActivity_ViewBinding(final CownerDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ll_remove, "field 'll_remove' and method 'onDeleteClicked'");
        target.ll_remove = Utils.castView(view, R.id.ll_remove, "field 'll_remove'", LinearLayout.class);
        viewLlRemove = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_name, "field 'll_name' and method 'onNameClicked'");
        target.ll_name = Utils.castView(view, R.id.ll_name, "field 'll_name'", LinearLayout.class);
        viewLlName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNameClicked();
            }
        });
        // The field gets the same handler as its row, so tapping either one reaches onNameClicked.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'et_name' and method 'onNameClicked'");
        target.et_name = Utils.castView(view, R.id.et_name, "field 'et_name'", EditText.class);
        viewEtName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNameClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_mobile, "field 'll_mobile' and method 'onMobileClicked'");
        target.ll_mobile = Utils.castView(view, R.id.ll_mobile, "field 'll_mobile'", LinearLayout.class);
        viewLlMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMobileClicked();
            }
        });
        // Mirrors the name pair: both the mobile row and the mobile field call onMobileClicked.
        view = Utils.findRequiredView(source, R.id.et_mobile, "field 'et_mobile' and method 'onMobileClicked'");
        target.et_mobile = Utils.castView(view, R.id.et_mobile, "field 'et_mobile'", EditText.class);
        viewEtMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMobileClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts' and method 'onAddFromContactClicked'");
        target.layout_add_from_contacts = Utils.castView(view, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts'", LinearLayout.class);
        viewLayoutAddFromContacts = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddFromContactClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CownerDetailsActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's bound fields are nulled so any later use after unbinding fails right
        // away.
        target.ll_remove = null;
        target.ll_name = null;
        target.et_name = null;
        target.ll_mobile = null;
        target.et_mobile = null;
        target.layout_add_from_contacts = null;

        // Removing each listener drops the anonymous class's reference to the activity held by the
        // view.
        viewLlRemove.setOnClickListener(null);
        viewLlRemove = null;
        viewLlName.setOnClickListener(null);
        viewLlName = null;
        viewEtName.setOnClickListener(null);
        viewEtName = null;
        viewLlMobile.setOnClickListener(null);
        viewLlMobile = null;
        viewEtMobile.setOnClickListener(null);
        viewEtMobile = null;
        viewLayoutAddFromContacts.setOnClickListener(null);
        viewLayoutAddFromContacts = null;
    }
}
