/*
 * Connects AddEditInstallmentActivity's view fields and click handlers to a view hierarchy, and
 * undoes that in unbind. The constructor looks up each required view by id, casts it into the
 * target's field, and gives the date label and the Done button debounced click listeners that call
 * onSelectDateTimeClicked and onDoneClicked. It keeps the target and both clickable views so that
 * unbind can null the fields and detach the listeners, and unbind may run only once.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddEditInstallmentActivity_ViewBinding implements Unbinder {
  public AddEditInstallmentActivity target;

  public View selectDateView;

  public View doneView;

  public AddEditInstallmentActivity_ViewBinding(final AddEditInstallmentActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing id or wrong view type fails here with the quoted
    // description.
    target.et_fee_amount = Utils.findRequiredViewAsType(source, R.id.et_fee_amount, "field 'et_fee_amount'", EditText.class);
    target.tv_tax_amount_heading = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount_heading, "field 'tv_tax_amount_heading'", TextView.class);
    target.tv_tax_amount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tv_tax_amount'", TextView.class);
    target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    // The date label is looked up once and serves as both a field and a click source.
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateTimeClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    selectDateView = view;
    // The debouncing listener keeps a quick double tap from firing the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDateTimeClicked();
      }
    });
    target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
    target.spinner_status = Utils.findRequiredViewAsType(source, R.id.spinner_status, "field 'spinner_status'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddEditInstallmentActivity target = this.target;
    // Clearing target first makes a second call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_fee_amount = null;
    target.tv_tax_amount_heading = null;
    target.tv_tax_amount = null;
    target.tv_total_amount = null;
    target.tv_select_date = null;
    target.et_notes = null;
    target.spinner_status = null;

    // Removing the listeners stops these views from calling back into the activity.
    selectDateView.setOnClickListener(null);
    selectDateView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
