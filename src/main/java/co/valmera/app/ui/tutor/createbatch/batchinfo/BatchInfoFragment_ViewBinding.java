/*
 * Looks up each view of the batch info layout in the source view and stores it in the matching
 * field of the fragment, then hooks six clickable views to fragment handlers through debouncing
 * listeners. The constructor does all lookups at once, and ButterKnife's findRequired calls throw
 * when an id is absent or the view has the wrong type. unbind() nulls the fragment's view fields
 * and detaches the same six listeners, so it can run only once per instance.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Connects the views of one BatchInfoFragment layout to its fields and click handlers, and undoes
 * that in unbind(). Each instance serves one target and one unbind.
 */
public class BatchInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind(); a null here is how a second unbind() is detected.
   */
  public BatchInfoFragment target;

  /**
   * Each clickable view is kept in a field so unbind() can remove the listener it was given here.
   */
  public View viewDone;

  public View viewSelectCourse;

  public View viewBatchName;

  public View viewBatchCode;

  public View viewSelectSubject;

  public View viewBatchCreateDate;

  /**
   * The quoted strings passed to Utils appear only in the exception message that names which field
   * or method could not be bound.
   */
  public BatchInfoFragment_ViewBinding(final BatchInfoFragment target, View source) {
    this.target = target;

    target.et_batch_name = Utils.findRequiredViewAsType(source, R.id.et_batch_name, "field 'et_batch_name'", EditText.class);
    target.et_batch_code = Utils.findRequiredViewAsType(source, R.id.et_batch_code, "field 'et_batch_code'", EditText.class);
    target.iv_tick = Utils.findRequiredViewAsType(source, R.id.iv_tick, "field 'iv_tick'", ImageView.class);
    target.spinner_categories = Utils.findRequiredViewAsType(source, R.id.spinner_categories, "field 'spinner_categories'", Spinner.class);
    target.tv_select_course = Utils.findRequiredViewAsType(source, R.id.tv_select_course, "field 'tv_select_course'", TextView.class);
    target.tv_select_subject = Utils.findRequiredViewAsType(source, R.id.tv_select_subject, "field 'tv_select_subject'", TextView.class);
    target.tv_batch_create_date = Utils.findRequiredViewAsType(source, R.id.tv_batch_create_date, "field 'tv_batch_create_date'", TextView.class);
    View view;
    // b_done is both a field and a click target, so it is found once as a plain View, cast to
    // Button for the field, and remembered in viewDone for unbind().
    view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onSubmitClicked'");
    target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    viewDone = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives too soon after a previous
    // one, so a quick double tap does not call onSubmitClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The layout id rl_progress_bar is stored under a different field name on the fragment,
    // rl_progress_bar_batch_code.
    target.rl_progress_bar_batch_code = Utils.findRequiredViewAsType(source, R.id.rl_progress_bar, "field 'rl_progress_bar_batch_code'", RelativeLayout.class);
    target.ll_categories = Utils.findRequiredViewAsType(source, R.id.ll_categories, "field 'll_categories'", LinearLayout.class);
    target.ll_course = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'll_course'", LinearLayout.class);
    target.ll_subjects = Utils.findRequiredViewAsType(source, R.id.ll_subjects, "field 'll_subjects'", LinearLayout.class);
    // Views bound only for clicks get no fragment field; this class keeps the only reference,
    // which unbind() needs.
    view = Utils.findRequiredView(source, R.id.ll_select_course, "method 'onSelectCourseClicked'");
    viewSelectCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCourseClicked();
      }
    });
    // tv_batch_name and tv_batch_code are click targets separate from the et_batch_name and
    // et_batch_code edit fields bound above.
    view = Utils.findRequiredView(source, R.id.tv_batch_name, "method 'onEnterBatchNameClicked'");
    viewBatchName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterBatchNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_batch_code, "method 'onEnterBatchCodeClicked'");
    viewBatchCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterBatchCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_subject, "method 'onSelectSubjectClicked'");
    viewSelectSubject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSubjectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_batch_create_date, "method 'onSelectBatchCreationClicked'");
    viewBatchCreateDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectBatchCreationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BatchInfoFragment target = this.target;
    // target is cleared before the fields are nulled, so a second call fails at once instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_batch_name = null;
    target.et_batch_code = null;
    target.iv_tick = null;
    target.spinner_categories = null;
    target.tv_select_course = null;
    target.tv_select_subject = null;
    target.tv_batch_create_date = null;
    target.b_done = null;
    target.progressBar = null;
    target.rl_progress_bar_batch_code = null;
    target.ll_categories = null;
    target.ll_course = null;
    target.ll_subjects = null;

    // Removing the listeners stops these views from calling into the fragment after its bindings
    // are gone.
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewSelectCourse.setOnClickListener(null);
    viewSelectCourse = null;
    viewBatchName.setOnClickListener(null);
    viewBatchName = null;
    viewBatchCode.setOnClickListener(null);
    viewBatchCode = null;
    viewSelectSubject.setOnClickListener(null);
    viewSelectSubject = null;
    viewBatchCreateDate.setOnClickListener(null);
    viewBatchCreateDate = null;
  }
}
