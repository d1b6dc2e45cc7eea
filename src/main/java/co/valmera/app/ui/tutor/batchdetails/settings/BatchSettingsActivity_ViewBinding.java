/*
 * Binds the views of the batch settings screen onto BatchSettingsActivity and routes clicks on
 * eight views to its handlers. The constructor looks up every view in source and stores it in the
 * activity's field. For each clickable view it also keeps the view in a matching viewXxx field of
 * this binding. unbind reverses that: it clears the activity's fields, then uses the kept views to
 * detach their listeners. It must be called at most once, after the activity no longer needs its
 * views.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import co.valmera.stdy.R;
import com.github.siyamed.shapeimageview.CircularImageView;

/**
 * ButterKnife binding of BatchSettingsActivity: connects each bound field to its layout view and routes
 * clicks to its handlers (as the ButterKnife generator writes it).
 */
public class BatchSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    public BatchSettingsActivity target;

    /**
     * Kept only so unbind can remove this view's click listener; each viewXxx field below plays
     * the same role for its row.
     */
    public View viewTvAddCoOwner;

    public View viewLlArchive;

    public View viewLlReorderTabs;

    public View viewLlDelete;

    public View viewLlUnarchive;

    public View viewLlEditTimings;

    public View viewLlDuplicate;

    public View viewLlEditInfo;

    /**
     * Every lookup is required: a missing id or a view of the wrong class stops construction with
     * an exception whose message includes the quoted field or method description.
     */
    public BatchSettingsActivity_ViewBinding(final BatchSettingsActivity target, View source) {
        this.target = target;

        View view;
        // Plain fields are bound with one typed lookup. Views that also take a click are first
        // found untyped, so the same view can be cast into its field and also kept for listener
        // removal.
        target.tv_number_owner = Utils.findRequiredViewAsType(source, R.id.tv_number_owner, "field 'tv_number_owner'", TextView.class);
        target.iv_chevron_right = Utils.findRequiredViewAsType(source, R.id.iv_chevron_right, "field 'iv_chevron_right'", ImageView.class);
        target.tv_name_owner = Utils.findRequiredViewAsType(source, R.id.tv_name_owner, "field 'tv_name_owner'", TextView.class);
        target.iv_image_owner = Utils.findRequiredViewAsType(source, R.id.iv_image_owner, "field 'iv_image_owner'", CircularImageView.class);
        target.ll_resource_mgmnt = Utils.findRequiredViewAsType(source, R.id.ll_resource_mgmnt, "field 'll_resource_mgmnt'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_edit_timings, "field 'll_edit_timings' and method 'onEditBatchTimingsClicked'");
        target.ll_edit_timings = Utils.castView(view, R.id.ll_edit_timings, "field 'll_edit_timings'", LinearLayout.class);
        viewLlEditTimings = view;
        // ButterKnife's debouncing listener shares one enabled flag across all its instances.
        // After one tap, any second tap, on this row or another, is ignored until the main
        // thread's next posted task re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Reads the constructor's target parameter, which is why that parameter is
                // declared final.
                target.onEditBatchTimingsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_reorder_tabs, "field 'll_reorder_tabs' and method 'onBatchTabsOderClicked'");
        target.ll_reorder_tabs = Utils.castView(view, R.id.ll_reorder_tabs, "field 'll_reorder_tabs'", LinearLayout.class);
        viewLlReorderTabs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBatchTabsOderClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete' and method 'onDeleteBatchClicked'");
        target.ll_delete = Utils.castView(view, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
        viewLlDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteBatchClicked();
            }
        });
        // The co-owner text is clickable too and calls addFaculty; it goes through the same bind,
        // keep and listen steps as the rows.
        view = Utils.findRequiredView(source, R.id.tv_add_co_owner, "field 'tv_add_co_owner' and method 'addFaculty'");
        target.tv_add_co_owner = Utils.castView(view, R.id.tv_add_co_owner, "field 'tv_add_co_owner'", TextView.class);
        viewTvAddCoOwner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFaculty();
            }
        });
        // The seven permission switches are only bound; this class attaches no listener to them.
        target.switch_test = Utils.findRequiredViewAsType(source, R.id.switch_test, "field 'switch_test'", Switch.class);
        target.switch_student_mgmnt = Utils.findRequiredViewAsType(source, R.id.switch_student_mgmnt, "field 'switch_student_mgmnt'", Switch.class);
        target.switch_edit_batch = Utils.findRequiredViewAsType(source, R.id.switch_edit_batch, "field 'switch_edit_batch'", Switch.class);
        target.switch_homework_mgmnt = Utils.findRequiredViewAsType(source, R.id.switch_homework_mgmnt, "field 'switch_homework_mgmnt'", Switch.class);
        target.switch_announcements = Utils.findRequiredViewAsType(source, R.id.switch_announcements, "field 'switch_announcements'", Switch.class);
        target.switch_attendance = Utils.findRequiredViewAsType(source, R.id.switch_attendance, "field 'switch_attendance'", Switch.class);
        target.switch_resources = Utils.findRequiredViewAsType(source, R.id.switch_resources, "field 'switch_resources'", Switch.class);
        view = Utils.findRequiredView(source, R.id.ll_edit_info, "field 'll_edit_info' and method 'onEditBatchInfoClicked'");
        target.ll_edit_info = Utils.castView(view, R.id.ll_edit_info, "field 'll_edit_info'", LinearLayout.class);
        viewLlEditInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditBatchInfoClicked();
            }
        });
        // Archive and unarchive are separate rows with separate handlers; nothing in this class
        // decides which of them is visible.
        view = Utils.findRequiredView(source, R.id.ll_archive, "field 'll_archive' and method 'onArchiveBatchClicked'");
        target.ll_archive = Utils.castView(view, R.id.ll_archive, "field 'll_archive'", LinearLayout.class);
        viewLlArchive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArchiveBatchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_unarchive, "field 'll_unarchive' and method 'onUnArchiveBatchClicked'");
        target.ll_unarchive = Utils.castView(view, R.id.ll_unarchive, "field 'll_unarchive'", LinearLayout.class);
        viewLlUnarchive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnArchiveBatchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_duplicate, "field 'll_duplicate' and method 'onDuplicateBatchClicked'");
        target.ll_duplicate = Utils.castView(view, R.id.ll_duplicate, "field 'll_duplicate'", LinearLayout.class);
        viewLlDuplicate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDuplicateBatchClicked();
            }
        });
        // The two lists and the remaining text and layout are bound as plain fields with no click
        // routing.
        target.rv_co_owners = Utils.findRequiredViewAsType(source, R.id.rv_co_owners, "field 'rv_co_owners'", RecyclerView.class);
        target.rv_batch_permissions = Utils.findRequiredViewAsType(source, R.id.rv_batch_permissions, "field 'rv_batch_permissions'", RecyclerView.class);
        target.tv_co_owners = Utils.findRequiredViewAsType(source, R.id.tv_co_owners, "field 'tv_co_owners'", TextView.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local before nulling the field, so the method can still clear the
        // activity's views afterwards.
        BatchSettingsActivity target = this.target;
        // A second call fails here with a clear message, before it can reach the viewXxx fields
        // that the first call already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the activity drop its references to the view tree; its code must
        // not touch these views after unbind.
        target.tv_number_owner = null;
        target.iv_chevron_right = null;
        target.tv_name_owner = null;
        target.iv_image_owner = null;
        target.ll_resource_mgmnt = null;
        target.ll_edit_timings = null;
        target.ll_reorder_tabs = null;
        target.ll_delete = null;
        target.tv_add_co_owner = null;
        target.switch_test = null;
        target.switch_student_mgmnt = null;
        target.switch_edit_batch = null;
        target.switch_homework_mgmnt = null;
        target.switch_announcements = null;
        target.switch_attendance = null;
        target.switch_resources = null;
        target.ll_edit_info = null;
        target.ll_archive = null;
        target.ll_unarchive = null;
        target.ll_duplicate = null;
        target.rv_co_owners = null;
        target.rv_batch_permissions = null;
        target.tv_co_owners = null;
        target.ll_help_videos = null;

        // Removes each anonymous listener, which holds the activity through its captured target,
        // from its view, then drops the kept view.
        viewTvAddCoOwner.setOnClickListener(null);
        viewTvAddCoOwner = null;
        viewLlArchive.setOnClickListener(null);
        viewLlArchive = null;
        viewLlReorderTabs.setOnClickListener(null);
        viewLlReorderTabs = null;
        viewLlDelete.setOnClickListener(null);
        viewLlDelete = null;
        viewLlUnarchive.setOnClickListener(null);
        viewLlUnarchive = null;
        viewLlEditTimings.setOnClickListener(null);
        viewLlEditTimings = null;
        viewLlDuplicate.setOnClickListener(null);
        viewLlDuplicate = null;
        viewLlEditInfo.setOnClickListener(null);
        viewLlEditInfo = null;
    }
}
