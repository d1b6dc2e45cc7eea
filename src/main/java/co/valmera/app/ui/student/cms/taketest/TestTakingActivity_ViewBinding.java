/*
 * Binds the test-taking screen's views onto a TestTakingActivity and sends clicks on the section,
 * previous, next and submit controls to that activity's handler methods. The constructor looks up
 * every view in the given root once and attaches the listeners. unbind later releases them. The
 * four view fields keep the clickable views so their listeners can still be detached after the
 * activity's own fields are nulled. unbind may run only once per binding.
 */
package co.valmera.app.ui.student.cms.taketest;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class TestTakingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here. unbind sets it to null, which marks the binding as
   * cleared.
   */
  public TestTakingActivity target;

  /**
   * Kept apart from target.ll_section so that unbind can still remove this view's listener after
   * the activity's field is cleared.
   */
  public View viewSection;

  public View viewPrev;

  public View viewNext;

  public View viewSubmit;

  /**
   * Each required lookup throws an exception naming the field if its id is absent from source, so
   * the layout must contain every one of these views.
   */
  public TestTakingActivity_ViewBinding(final TestTakingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_timer = Utils.findRequiredView(source, R.id.ll_timer, "field 'll_timer'");
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    // The description names both the field and the method because this one view is bound as a
    // field and as a click source.
    view = Utils.findRequiredView(source, R.id.ll_section, "field 'll_section' and method 'onSectionsClicked'");
    target.ll_section = view;
    viewSection = view;
    // The debouncing listener suppresses rapid repeat taps before it calls the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSectionsClicked();
      }
    });
    target.tv_section = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tv_section'", TextView.class);
    target.rv_questions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'rv_questions'", RecyclerView.class);
    target.frame_ques_container = Utils.findRequiredViewAsType(source, R.id.frame_ques_container, "field 'frame_ques_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_prev, "field 'll_prev' and method 'onPrevClicked'");
    target.ll_prev = view;
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClicked();
      }
    });
    target.iv_prev = Utils.findRequiredViewAsType(source, R.id.iv_prev, "field 'iv_prev'", ImageView.class);
    target.tv_prev = Utils.findRequiredViewAsType(source, R.id.tv_prev, "field 'tv_prev'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_next, "field 'll_next' and method 'onNextClicked'");
    target.ll_next = view;
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    // Submit is looked up as a plain View and then cast, so the listener sits on the same object
    // that the activity holds as tv_submit.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onSubmitClicked'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before the cleanup, so a second call
    // throws instead of clearing again.
    TestTakingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_timer = null;
    target.tv_timer = null;
    target.ll_section = null;
    target.tv_section = null;
    target.rv_questions = null;
    target.frame_ques_container = null;
    target.ll_prev = null;
    target.iv_prev = null;
    target.tv_prev = null;
    target.ll_next = null;
    target.tv_submit = null;

    // Listeners are detached through the stored views, because the activity's references to them
    // were nulled above.
    viewSection.setOnClickListener(null);
    viewSection = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
