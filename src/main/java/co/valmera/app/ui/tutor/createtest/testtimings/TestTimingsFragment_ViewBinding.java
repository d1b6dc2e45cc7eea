/*
 * Connects TestTimingsFragment to its inflated layout: the constructor looks up each required view
 * by id, assigns it to the matching fragment field, and for clickable or checkable views installs
 * a listener that forwards to a fragment method. Views that carry listeners are also kept in this
 * object's own fields, so unbind can detach those listeners after the fragment's fields have been
 * nulled. The constructor must run once with the fragment's root view, and unbind may be called
 * only once after that.
 */
package co.valmera.app.ui.tutor.createtest.testtimings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class TestTimingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public TestTimingsFragment target;

  /**
   * Each view field from here on holds a view that had a listener attached, kept only so unbind
   * can remove that listener; views bound without a listener are not kept here.
   */
  public View viewSelectDate;

  public View viewSelectTime;

  public View viewSendSmsTest;

  public View viewNoa;

  public View viewSelectStartTime;

  public View viewSelectEndTime;

  public View viewSelectResultDate;

  public View viewDone;

  /**
   * Every lookup uses ButterKnife's required-view helpers, which fail with the quoted description
   * when the layout lacks the id, so a layout missing any of these views fails here rather than
   * leaving a null field in the fragment.
   */
  public TestTimingsFragment_ViewBinding(final TestTimingsFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler method, so an error for this id points
    // at either binding.
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    viewSelectDate = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // current one, so a quick double tap reaches the fragment handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_time, "field 'tv_select_time' and method 'onSelectTimeClicked'");
    target.tv_select_time = Utils.castView(view, R.id.tv_select_time, "field 'tv_select_time'", TextView.class);
    viewSelectTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTimeClicked();
      }
    });
    // The checkboxes use a checked-change listener, so the fragment handler also runs when their
    // state changes in code through setChecked, not only on user taps.
    view = Utils.findRequiredView(source, R.id.cb_send_sms_test, "field 'cb_send_sms_test' and method 'onSendSmsCheck'");
    target.cb_send_sms_test = Utils.castView(view, R.id.cb_send_sms_test, "field 'cb_send_sms_test'", CheckBox.class);
    viewSendSmsTest = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSendSmsCheck(buttonView, isChecked);
      }
    });
    // Field-only bindings like this one attach no listener, so the view is not kept for unbind.
    target.et_no_of_attempts = Utils.findRequiredViewAsType(source, R.id.et_no_of_attempts, "field 'et_no_of_attempts'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cb_noa, "field 'cb_noa' and method 'onNoaCbClicked'");
    target.cb_noa = Utils.castView(view, R.id.cb_noa, "field 'cb_noa'", CheckBox.class);
    viewNoa = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onNoaCbClicked(buttonView, isChecked);
      }
    });
    // These containers are bound as plain View with no cast, since the fragment only needs them as
    // View.
    target.ll_noa = Utils.findRequiredView(source, R.id.ll_noa, "field 'll_noa'");
    target.ll_offline_proprofs_time = Utils.findRequiredView(source, R.id.ll_offline_proprofs_time, "field 'll_offline_proprofs_time'");
    target.ll_cms_time = Utils.findRequiredView(source, R.id.ll_cms_time, "field 'll_cms_time'");
    view = Utils.findRequiredView(source, R.id.tv_select_start_time, "field 'tv_select_start_time' and method 'onSelectStartDateClicked'");
    target.tv_select_start_time = Utils.castView(view, R.id.tv_select_start_time, "field 'tv_select_start_time'", TextView.class);
    viewSelectStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectStartDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_end_time, "field 'tv_select_end_time' and method 'onSelectEndDateClicked'");
    target.tv_select_end_time = Utils.castView(view, R.id.tv_select_end_time, "field 'tv_select_end_time'", TextView.class);
    viewSelectEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectEndDateClicked();
      }
    });
    target.swToShowTestResult = Utils.findRequiredViewAsType(source, R.id.sw_test_result, "field 'swToShowTestResult'", SwitchCompat.class);
    target.ll_test_result_settings = Utils.findRequiredViewAsType(source, R.id.ll_test_result_settings, "field 'll_test_result_settings'", LinearLayout.class);
    target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    target.rb_deadline = Utils.findRequiredViewAsType(source, R.id.rb_deadline, "field 'rb_deadline'", RadioButton.class);
    target.tvOnSpecificDate = Utils.findRequiredViewAsType(source, R.id.tv_on_specific_date, "field 'tvOnSpecificDate'", TextView.class);
    target.rb_specific_date = Utils.findRequiredViewAsType(source, R.id.rb_specific_date, "field 'rb_specific_date'", RadioButton.class);
    target.tv_specific_date = Utils.findRequiredViewAsType(source, R.id.tv_specific_date, "field 'tv_specific_date'", TextView.class);
    target.ll_test_specific_time = Utils.findRequiredViewAsType(source, R.id.ll_test_specific_time, "field 'll_test_specific_time'", LinearLayout.class);
    target.cb_remind_sms_test = Utils.findRequiredViewAsType(source, R.id.cb_remind_sms_test, "field 'cb_remind_sms_test'", CheckBox.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    // This row and the done button are bound only for their click handlers; the fragment gets no
    // field for them, so the local field is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.ll_select_result_date, "method 'onSelectResultDate'");
    viewSelectResultDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectResultDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
  }

  /**
   * Nulls the fragment's bound fields and removes every listener the constructor installed; a
   * second call throws because target is already null.
   */
  @Override
  public void unbind() {
    TestTimingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_select_date = null;
    target.tv_select_time = null;
    target.cb_send_sms_test = null;
    target.et_no_of_attempts = null;
    target.cb_noa = null;
    target.ll_noa = null;
    target.ll_offline_proprofs_time = null;
    target.ll_cms_time = null;
    target.tv_select_start_time = null;
    target.tv_select_end_time = null;
    target.swToShowTestResult = null;
    target.ll_test_result_settings = null;
    target.tvDeadline = null;
    target.rb_deadline = null;
    target.tvOnSpecificDate = null;
    target.rb_specific_date = null;
    target.tv_specific_date = null;
    target.ll_test_specific_time = null;
    target.cb_remind_sms_test = null;
    target.tvNote = null;

    // Listeners are removed through the kept views because the fragment fields were just cleared,
    // and two of these views never had a fragment field at all.
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
    viewSelectTime.setOnClickListener(null);
    viewSelectTime = null;
    ((CompoundButton) viewSendSmsTest).setOnCheckedChangeListener(null);
    viewSendSmsTest = null;
    ((CompoundButton) viewNoa).setOnCheckedChangeListener(null);
    viewNoa = null;
    viewSelectStartTime.setOnClickListener(null);
    viewSelectStartTime = null;
    viewSelectEndTime.setOnClickListener(null);
    viewSelectEndTime = null;
    viewSelectResultDate.setOnClickListener(null);
    viewSelectResultDate = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
