/*
 * Connects the homework detail activity to its layout. The constructor resolves each view id,
 * checks the view's class and stores the view in the activity's field. For fourteen of those views
 * it also attaches a listener that forwards clicks to a named activity method. The one-argument
 * constructor searches the window's decor view, so it must run after the activity has set its
 * content view. unbind undoes all of this once: it nulls every field, detaches every listener and
 * releases the kept views, and a second call throws IllegalStateException.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * ButterKnife binding of StudentHomeworkDetailActivity: its views by id and its click handlers (written as the
 * generator would).
 */
public class StudentHomeworkDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this binding fills; unbind sets it to null and later uses that to
   * reject a second unbind.
   */
  private StudentHomeworkDetailActivity target;

  /**
   * One entry for each clickable view, kept apart from the activity's fields so unbind can still
   * reach each view and remove its listener after those fields are nulled.
   */
  private View view_b_submit;
  private View view_tv_attachment_view_more;
  private View view_tv_attachment_view_less;
  private View view_tv_remarks_attachment_view_more;
  private View view_tv_remarks_attachment_view_less;
  private View view_tv_answers_view_more;
  private View view_tv_answers_view_less;
  private View view_tv_read_less;
  private View view_tv_read_more;
  private View view_tv_remarks_read_more;
  private View view_tv_remarks_read_less;
  private View view_ll_answers_edit;
  private View view_ll_answers_cancel;
  private View view_ll_answers_add;

  @UiThread
  public StudentHomeworkDetailActivity_ViewBinding(StudentHomeworkDetailActivity target) {
    // The decor view is the root of the whole window, so the toolbar is found as well; before the
    // content view is set, the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentHomeworkDetailActivity_ViewBinding(final StudentHomeworkDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is first found without a type, so the same object can be
    // cast for the field and kept for its listener.
    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // absent or the view has another class, so a layout change that drops or retypes one of these
    // views fails when the screen is created.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_submitted_on = Utils.findRequiredViewAsType(source, R.id.ll_submitted_on, "field 'll_submitted_on'", LinearLayout.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_hw_status = Utils.findRequiredViewAsType(source, R.id.tv_hw_status, "field 'tv_hw_status'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_homework_name = Utils.findRequiredViewAsType(source, R.id.tv_homework_name, "field 'tv_homework_name'", TextView.class);
    target.tv_notes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tv_notes'", TextView.class);
    target.tv_remarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tv_remarks'", TextView.class);
    target.tv_attachment_heading = Utils.findRequiredViewAsType(source, R.id.tv_attachment_heading, "field 'tv_attachment_heading'", TextView.class);
    target.tv_remarks_attachment_heading = Utils.findRequiredViewAsType(source, R.id.tv_remarks_attachment_heading, "field 'tv_remarks_attachment_heading'", TextView.class);
    target.tv_answers_heading = Utils.findRequiredViewAsType(source, R.id.tv_answers_heading, "field 'tv_answers_heading'", TextView.class);
    target.ll_notes = Utils.findRequiredViewAsType(source, R.id.ll_notes, "field 'll_notes'", LinearLayout.class);
    target.ll_btn_submit = Utils.findRequiredViewAsType(source, R.id.ll_btn_submit, "field 'll_btn_submit'", LinearLayout.class);
    target.ll_remarks_text = Utils.findRequiredViewAsType(source, R.id.ll_remarks_text, "field 'll_remarks_text'", LinearLayout.class);
    target.ll_attachments = Utils.findRequiredViewAsType(source, R.id.ll_attachments, "field 'll_attachments'", LinearLayout.class);
    target.ll_remarks_attachments = Utils.findRequiredViewAsType(source, R.id.ll_remarks_attachments, "field 'll_remarks_attachments'", LinearLayout.class);
    target.rv_questions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'rv_questions'", RecyclerView.class);
    target.rv_remarks = Utils.findRequiredViewAsType(source, R.id.rv_remarks, "field 'rv_remarks'", RecyclerView.class);
    target.tv_submitted_on = Utils.findRequiredViewAsType(source, R.id.tv_submitted_on, "field 'tv_submitted_on'", TextView.class);
    target.tv_submissions = Utils.findRequiredViewAsType(source, R.id.tv_submissions, "field 'tv_submissions'", TextView.class);
    target.rv_answers = Utils.findRequiredViewAsType(source, R.id.rv_answers, "field 'rv_answers'", RecyclerView.class);
    target.tv_talk = Utils.findRequiredViewAsType(source, R.id.tv_talk, "field 'tv_talk'", TextView.class);
    target.ll_talk = Utils.findRequiredViewAsType(source, R.id.ll_talk, "field 'll_talk'", LinearLayout.class);
    target.tv_answers_closed = Utils.findRequiredViewAsType(source, R.id.tv_answers_closed, "field 'tv_answers_closed'", TextView.class);
    target.rv_answers_photos = Utils.findRequiredViewAsType(source, R.id.rv_answers_photos, "field 'rv_answers_photos'", RecyclerView.class);
    target.rv_answers_audio = Utils.findRequiredViewAsType(source, R.id.rv_answers_audio, "field 'rv_answers_audio'", RecyclerView.class);
    // The description names both the field and the click method and appears in the exception
    // message if the id is missing.
    view = Utils.findRequiredView(source, R.id.b_submit, "field 'b_submit' and method 'onSubmitClicked'");
    // castView checks the class, so the view under b_submit must be a Button.
    target.b_submit = Utils.castView(view, R.id.b_submit, "field 'b_submit'", Button.class);
    view_b_submit = view;
    // Every click listener here is a debouncing listener that ignores repeat clicks until the main
    // thread re-enables it, so a quick double tap on submit calls onSubmitClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter and keeps the activity reachable
        // through the view until unbind removes it.
        target.onSubmitClicked();
      }
    });
    // View more and view less are separate views with separate handlers rather than one toggle.
    view = Utils.findRequiredView(source, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more' and method 'onAttachmentViewMoreClicked'");
    target.tv_attachment_view_more = Utils.castView(view, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more'", TextView.class);
    view_tv_attachment_view_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentViewMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less' and method 'onAttachmentViewLessClicked'");
    target.tv_attachment_view_less = Utils.castView(view, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less'", TextView.class);
    view_tv_attachment_view_less = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentViewLessClicked();
      }
    });
    // The remarks attachment links call their own remarks handlers rather than the attachment
    // handlers above, so each list is controlled separately.
    view = Utils.findRequiredView(source, R.id.tv_remarks_attachment_view_more, "field 'tv_remarks_attachment_view_more' and method 'onRemarksViewMoreClicked'");
    target.tv_remarks_attachment_view_more = Utils.castView(view, R.id.tv_remarks_attachment_view_more, "field 'tv_remarks_attachment_view_more'", TextView.class);
    view_tv_remarks_attachment_view_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemarksViewMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remarks_attachment_view_less, "field 'tv_remarks_attachment_view_less' and method 'onRemarksViewLessClicked'");
    target.tv_remarks_attachment_view_less = Utils.castView(view, R.id.tv_remarks_attachment_view_less, "field 'tv_remarks_attachment_view_less'", TextView.class);
    view_tv_remarks_attachment_view_less = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemarksViewLessClicked();
      }
    });
    // The answers section has its own more and less pair, wired the same way.
    view = Utils.findRequiredView(source, R.id.tv_answers_view_more, "field 'tv_answers_view_more' and method 'onAnswersViewMoreClicked'");
    target.tv_answers_view_more = Utils.castView(view, R.id.tv_answers_view_more, "field 'tv_answers_view_more'", TextView.class);
    view_tv_answers_view_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswersViewMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answers_view_less, "field 'tv_answers_view_less' and method 'onAnswersViewLessClicked'");
    target.tv_answers_view_less = Utils.castView(view, R.id.tv_answers_view_less, "field 'tv_answers_view_less'", TextView.class);
    view_tv_answers_view_less = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswersViewLessClicked();
      }
    });
    // Read less is wired before read more; the order has no effect because each view gets its own
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_read_less, "field 'tv_read_less' and method 'onReadLessClicked'");
    target.tv_read_less = Utils.castView(view, R.id.tv_read_less, "field 'tv_read_less'", TextView.class);
    view_tv_read_less = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadLessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_more, "field 'tv_read_more' and method 'onReadMoreClicked'");
    target.tv_read_more = Utils.castView(view, R.id.tv_read_more, "field 'tv_read_more'", TextView.class);
    view_tv_read_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadMoreClicked();
      }
    });
    // The remarks text has its own read-more and read-less pair, separate from tv_read_more and
    // tv_read_less.
    view = Utils.findRequiredView(source, R.id.tv_remarks_read_more, "field 'tv_remarks_read_more' and method 'onRemarksReadMoreClicked'");
    target.tv_remarks_read_more = Utils.castView(view, R.id.tv_remarks_read_more, "field 'tv_remarks_read_more'", TextView.class);
    view_tv_remarks_read_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemarksReadMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remarks_read_less, "field 'tv_remarks_read_less' and method 'onRemarksReadLessClicked'");
    target.tv_remarks_read_less = Utils.castView(view, R.id.tv_remarks_read_less, "field 'tv_remarks_read_less'", TextView.class);
    view_tv_remarks_read_less = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemarksReadLessClicked();
      }
    });
    // Edit and cancel are bound as whole LinearLayouts, so the entire row is the tap target, not a
    // single inner text or icon.
    view = Utils.findRequiredView(source, R.id.ll_answers_edit, "field 'll_answers_edit' and method 'onEditAnswersClicked'");
    target.ll_answers_edit = Utils.castView(view, R.id.ll_answers_edit, "field 'll_answers_edit'", LinearLayout.class);
    view_ll_answers_edit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAnswersClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_answers_cancel, "field 'll_answers_cancel' and method 'onCancelEditAnswersClicked'");
    target.ll_answers_cancel = Utils.castView(view, R.id.ll_answers_cancel, "field 'll_answers_cancel'", LinearLayout.class);
    view_ll_answers_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelEditAnswersClicked();
      }
    });
    // Calls OnAnswerAddClicked exactly as spelled, so renaming that method in the activity means
    // changing this call too.
    view = Utils.findRequiredView(source, R.id.ll_answers_add, "field 'll_answers_add' and method 'OnAnswerAddClicked'");
    target.ll_answers_add = Utils.castView(view, R.id.ll_answers_add, "field 'll_answers_add'", LinearLayout.class);
    view_ll_answers_add = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnAnswerAddClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentHomeworkDetailActivity target = this.target;
    // The null target is the only record that unbind has already run, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even if a later step fails the binding is already marked as
    // cleared.
    this.target = null;

    // Every bound field is nulled, clickable ones included, so the activity must not use these
    // views after unbind; the order differs from the binding order but covers the same forty
    // fields.
    target.toolbar = null;
    target.ll_submitted_on = null;
    target.tv_assignee_name = null;
    target.tv_hw_status = null;
    target.tv_time = null;
    target.tv_homework_name = null;
    target.tv_notes = null;
    target.tv_read_more = null;
    target.tv_read_less = null;
    target.tv_remarks = null;
    target.tv_remarks_read_more = null;
    target.tv_remarks_read_less = null;
    target.tv_attachment_heading = null;
    target.tv_remarks_attachment_heading = null;
    target.tv_answers_heading = null;
    target.tv_attachment_view_more = null;
    target.tv_attachment_view_less = null;
    target.tv_remarks_attachment_view_more = null;
    target.tv_remarks_attachment_view_less = null;
    target.ll_notes = null;
    target.ll_btn_submit = null;
    target.ll_remarks_text = null;
    target.ll_attachments = null;
    target.ll_remarks_attachments = null;
    target.rv_questions = null;
    target.rv_remarks = null;
    target.tv_submitted_on = null;
    target.tv_submissions = null;
    target.b_submit = null;
    target.rv_answers = null;
    target.tv_talk = null;
    target.ll_talk = null;
    target.ll_answers_edit = null;
    target.ll_answers_cancel = null;
    target.ll_answers_add = null;
    target.tv_answers_view_more = null;
    target.tv_answers_view_less = null;
    target.tv_answers_closed = null;
    target.rv_answers_photos = null;
    target.rv_answers_audio = null;

    // Listeners are removed through the kept views because the activity's fields are already null;
    // each kept view is then dropped, so the binding holds no views afterwards.
    view_b_submit.setOnClickListener(null);
    view_b_submit = null;

    view_tv_attachment_view_more.setOnClickListener(null);
    view_tv_attachment_view_more = null;

    view_tv_attachment_view_less.setOnClickListener(null);
    view_tv_attachment_view_less = null;

    view_tv_remarks_attachment_view_more.setOnClickListener(null);
    view_tv_remarks_attachment_view_more = null;

    view_tv_remarks_attachment_view_less.setOnClickListener(null);
    view_tv_remarks_attachment_view_less = null;

    view_tv_answers_view_more.setOnClickListener(null);
    view_tv_answers_view_more = null;

    view_tv_answers_view_less.setOnClickListener(null);
    view_tv_answers_view_less = null;

    view_tv_read_less.setOnClickListener(null);
    view_tv_read_less = null;

    view_tv_read_more.setOnClickListener(null);
    view_tv_read_more = null;

    view_tv_remarks_read_more.setOnClickListener(null);
    view_tv_remarks_read_more = null;

    view_tv_remarks_read_less.setOnClickListener(null);
    view_tv_remarks_read_less = null;

    view_ll_answers_edit.setOnClickListener(null);
    view_ll_answers_edit = null;

    view_ll_answers_cancel.setOnClickListener(null);
    view_ll_answers_cancel = null;

    // A new clickable view needs a kept field, a listener, a field reset above and a listener
    // removal here; without the removal, its listener keeps holding the activity.
    view_ll_answers_add.setOnClickListener(null);
    view_ll_answers_add = null;
  }
}
