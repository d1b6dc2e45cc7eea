/*
 * Binds HomeworkCreateUpdateFragment's fields to views under the given root and wires six views'
 * clicks to the fragment's handlers; unbind undoes both. The constructor must run on the main
 * thread after the layout is inflated. Every lookup is required, so a missing id or a view of
 * another type throws an error that names the field or method. The view_ fields keep each
 * clickable view so unbind can remove its listener. Unbind may run only once.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * ButterKnife binding of HomeworkCreateUpdateFragment: its views by id and its click handlers (written as the
 * generator would).
 */
public class HomeworkCreateUpdateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private HomeworkCreateUpdateFragment target;

  /**
   * Kept only so unbind can clear the listeners. ll_add_attachment and iv_late_submission_info
   * have no fragment field, so these are their only references.
   */
  private View view_ll_students;
  private View view_ll_add_attachment;
  private View view_b_done;
  private View view_tv_submission_date_time;
  private View view_tv_change_deadline;
  private View view_iv_late_submission_info;

  @UiThread
  public HomeworkCreateUpdateFragment_ViewBinding(final HomeworkCreateUpdateFragment target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one call; the description string is what the error message names.
    target.cb_late_submission = Utils.findRequiredViewAsType(source, R.id.cb_late_submission, "field 'cb_late_submission'", CheckBox.class);
    target.cb_send_sms_deadline = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_deadline, "field 'cb_send_sms_deadline'", CheckBox.class);
    target.cb_send_sms_homework = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_homework, "field 'cb_send_sms_homework'", CheckBox.class);
    target.tv_send_sms_homework = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_homework, "field 'tv_send_sms_homework'", TextView.class);
    target.tv_send_sms_deadline = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_deadline, "field 'tv_send_sms_deadline'", TextView.class);
    target.tv_late_submission = Utils.findRequiredViewAsType(source, R.id.tv_late_submission, "field 'tv_late_submission'", TextView.class);
    target.rv_attachments_audio = Utils.findRequiredViewAsType(source, R.id.rv_attachments_audio, "field 'rv_attachments_audio'", RecyclerView.class);
    target.rv_attachments_docs = Utils.findRequiredViewAsType(source, R.id.rv_attachments_docs, "field 'rv_attachments_docs'", RecyclerView.class);
    target.rv_attachments_photos = Utils.findRequiredViewAsType(source, R.id.rv_attachments_photos, "field 'rv_attachments_photos'", RecyclerView.class);
    target.et_topic = Utils.findRequiredViewAsType(source, R.id.et_topic, "field 'et_topic'", EditText.class);
    target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
    target.tv_selected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tv_selected'", TextView.class);
    // ll_students is both a field and a click target. It is found once as a View, cast to
    // LinearLayout for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_students, "field 'll_students' and method 'onAddRecipientsClicked'");
    target.ll_students = Utils.castView(view, R.id.ll_students, "field 'll_students'", LinearLayout.class);
    view_ll_students = view;
    // The anonymous listener captures target, which is why unbind must clear it. ButterKnife's
    // DebouncingOnClickListener ignores a click that arrives while another debounced click is
    // still pending, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddRecipientsClicked();
      }
    });
    // A click target only, with no fragment field.
    view = Utils.findRequiredView(source, R.id.ll_add_attachment, "method 'onAttachClicked'");
    view_ll_add_attachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
    target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    view_b_done = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    // This view and tv_change_deadline both call onSelectDateTimeClicked, so tapping either one
    // runs the same handler.
    view = Utils.findRequiredView(source, R.id.tv_submission_date_time, "field 'tv_submission_date_time' and method 'onSelectDateTimeClicked'");
    target.tv_submission_date_time = Utils.castView(view, R.id.tv_submission_date_time, "field 'tv_submission_date_time'", TextView.class);
    view_tv_submission_date_time = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDateTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_deadline, "field 'tv_change_deadline' and method 'onSelectDateTimeClicked'");
    target.tv_change_deadline = Utils.castView(view, R.id.tv_change_deadline, "field 'tv_change_deadline'", TextView.class);
    view_tv_change_deadline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDateTimeClicked();
      }
    });
    // A click target only, like ll_add_attachment.
    view = Utils.findRequiredView(source, R.id.iv_late_submission_info, "method 'onLateInfo'");
    view_iv_late_submission_info = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLateInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkCreateUpdateFragment target = this.target;
    // A second unbind fails with this exception instead of nulling fields on a fragment that is
    // already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding no longer refers to the fragment.
    this.target = null;

    // The fields are nulled so the fragment holds no views after unbinding; code that reads them
    // afterwards sees null.
    target.cb_late_submission = null;
    target.cb_send_sms_deadline = null;
    target.cb_send_sms_homework = null;
    target.tv_send_sms_homework = null;
    target.tv_send_sms_deadline = null;
    target.tv_late_submission = null;
    target.rv_attachments_audio = null;
    target.rv_attachments_docs = null;
    target.rv_attachments_photos = null;
    target.b_done = null;
    target.et_topic = null;
    target.et_notes = null;
    target.tv_submission_date_time = null;
    target.tv_change_deadline = null;
    target.tv_selected = null;
    target.ll_students = null;

    // The listeners are removed because they capture the fragment. A view that outlived unbind
    // would otherwise keep the fragment reachable.
    view_ll_students.setOnClickListener(null);
    view_ll_students = null;

    view_ll_add_attachment.setOnClickListener(null);
    view_ll_add_attachment = null;

    view_b_done.setOnClickListener(null);
    view_b_done = null;

    view_tv_submission_date_time.setOnClickListener(null);
    view_tv_submission_date_time = null;

    view_tv_change_deadline.setOnClickListener(null);
    view_tv_change_deadline = null;

    view_iv_late_submission_info.setOnClickListener(null);
    view_iv_late_submission_info = null;
  }
}
