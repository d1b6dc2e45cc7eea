/*
 * Connects the activity to views found inside a source view. It looks up each required view,
 * assigns it to the activity's public field and routes taps on the appointment button, the date
 * label and the do-later text to the activity's handlers through debouncing listeners. It keeps
 * those three clickable views so unbind can remove their listeners and null every field it set.
 * Unbind works once; a second call throws.
 */
package co.valmera.app.ui.common.registrationtutor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class AfterTutorSignupActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public AfterTutorSignupActivity target;

  public View appointmentView;

  public View doLaterView;

  public View selectDateView;

  public AfterTutorSignupActivity_ViewBinding(final AfterTutorSignupActivity target, View source) {
    this.target = target;

    View view;
    target.ll_enter_details = Utils.findRequiredViewAsType(source, R.id.ll_enter_details, "field 'll_enter_details'", LinearLayout.class);
    // findRequiredView throws if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.b_appointment, "field 'b_appointment' and method 'onScheduleClicked'");
    target.b_appointment = Utils.castView(view, R.id.b_appointment, "field 'b_appointment'", Button.class);
    appointmentView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so one handler call
    // runs per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScheduleClicked();
      }
    });
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDateClicked();
      }
    });
    // The do-later text has no field on the activity; this reference exists only so its listener
    // can be removed.
    view = Utils.findRequiredView(source, R.id.tv_do_later, "method 'onLaterClicked'");
    doLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLaterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AfterTutorSignupActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so a second call fails at the check above.
    this.target = null;

    target.ll_enter_details = null;
    target.b_appointment = null;
    target.et_name = null;
    target.tv_select_date = null;

    appointmentView.setOnClickListener(null);
    appointmentView = null;
    selectDateView.setOnClickListener(null);
    selectDateView = null;
    doLaterView.setOnClickListener(null);
    doLaterView = null;
  }
}
