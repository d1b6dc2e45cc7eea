/*
 * Connects a FeeRecordActivity to its inflated layout. The constructor looks up each required view
 * by id, stores it in the activity's fields, and attaches debounced click handlers that call the
 * activity's methods; unbind reverses all of it. The five view fields are kept only so unbind can
 * detach those click handlers later. Construct it once per inflated view tree and call unbind
 * exactly once, because a second call throws once target has been cleared.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class FeeRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind detects that it
   * already ran.
   */
  public FeeRecordActivity target;

  /**
   * Kept for unbind only: ll_select_student, ll_select_fee_structure and b_done have no field on
   * the activity, so each clickable view must be remembered here to remove its listener later.
   */
  public View viewSelectStudent;

  public View viewSelectDate;

  public View viewGstType;

  public View viewSelectFeeStructure;

  public View viewDone;

  /**
   * Any id missing from source makes the Utils lookup throw instead of leaving a null field, and
   * the description string names the field or method in that error. A view that is both a field
   * and a click target is found once, cast, and reused for its listener.
   */
  public FeeRecordActivity_ViewBinding(final FeeRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.et_transaction_name = Utils.findRequiredViewAsType(source, R.id.et_transaction_name, "field 'et_transaction_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    viewSelectDate = view;
    // DebouncingOnClickListener drops repeat clicks that arrive too quickly, so rapid taps do not
    // call onSelectDateClicked several times over.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gst_type, "field 'tv_gst_type' and method 'onSelectGstTypeClicked'");
    target.tv_gst_type = Utils.castView(view, R.id.tv_gst_type, "field 'tv_gst_type'", TextView.class);
    viewGstType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectGstTypeClicked();
      }
    });
    target.tv_gst_label = Utils.findRequiredViewAsType(source, R.id.tv_gst_label, "field 'tv_gst_label'", TextView.class);
    target.tv_fee_structure = Utils.findRequiredViewAsType(source, R.id.tv_fee_structure, "field 'tv_fee_structure'", TextView.class);
    target.et_discount = Utils.findRequiredViewAsType(source, R.id.et_discount, "field 'et_discount'", EditText.class);
    target.spinner_handling_charge = Utils.findRequiredViewAsType(source, R.id.spinner_handling_charge, "field 'spinner_handling_charge'", Spinner.class);
    target.llEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
    target.tvEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
    target.tvEzCredStatus = Utils.findRequiredViewAsType(source, R.id.tvEzCredStatus, "field 'tvEzCredStatus'", TextView.class);
    target.llEzCreditContainer = Utils.findRequiredViewAsType(source, R.id.llEzCreditContainer, "field 'llEzCreditContainer'", LinearLayout.class);
    target.tvEmiSchemes = Utils.findRequiredViewAsType(source, R.id.tvEmiSchemes, "field 'tvEmiSchemes'", TextView.class);
    target.cbAllowEzCredit = Utils.findRequiredViewAsType(source, R.id.cbAllowEzCredit, "field 'cbAllowEzCredit'", CheckBox.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // This row has no field on the activity; only its click handler is bound, so the view is held
    // solely in viewSelectStudent.
    view = Utils.findRequiredView(source, R.id.ll_select_student, "method 'onSelectStudentClicked'");
    viewSelectStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectStudentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_fee_structure, "method 'onSelectFeeStructureClicked'");
    viewSelectFeeStructure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFeeStructureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onNextClicked'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind fail fast with
    // IllegalStateException rather than touch cleared views.
    FeeRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the views be released even if the activity object
    // outlives its layout.
    target.tv_student_name = null;
    target.et_transaction_name = null;
    target.tv_select_date = null;
    target.tv_gst_type = null;
    target.tv_gst_label = null;
    target.tv_fee_structure = null;
    target.et_discount = null;
    target.spinner_handling_charge = null;
    target.llEzCreditLearnMore = null;
    target.tvEzCreditLearnMore = null;
    target.tvEzCredStatus = null;
    target.llEzCreditContainer = null;
    target.tvEmiSchemes = null;
    target.cbAllowEzCredit = null;
    target.ll_help_videos = null;

    // The anonymous listeners capture target, so they are removed from the stored views before
    // those references are dropped.
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
    viewGstType.setOnClickListener(null);
    viewGstType = null;
    viewSelectStudent.setOnClickListener(null);
    viewSelectStudent = null;
    viewSelectFeeStructure.setOnClickListener(null);
    viewSelectFeeStructure = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
