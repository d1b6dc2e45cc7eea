/*
 * Binds each view of one paid-transaction row holder to its fields by id, and sends clicks on the
 * row's root view to the holder's onRootViewClicked. The constructor does all lookups and listener
 * wiring at once. unbind then reverses that work and can run only once per binding.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class PaidAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PaidAdapter.ViewHolder target;

  public View rootView;

  /**
   * Each findRequired call throws if source lacks that id, so the row layout must hold every id
   * listed here; the quoted text names the field or method in that error message.
   */
  public PaidAdapter$ViewHolder_ViewBinding(final PaidAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_payment_mode = Utils.findRequiredViewAsType(source, R.id.iv_payment_mode, "field 'iv_payment_mode'", ImageView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_installment = Utils.findRequiredViewAsType(source, R.id.tv_installment, "field 'tv_installment'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    // Kept in a field so unbind can later detach the listener from this same view.
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onRootViewClicked'");
    rootView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRootViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaidAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_payment_mode = null;
    target.tv_amount = null;
    target.tv_installment = null;
    target.tv_date = null;
    target.v_divider = null;
    target.common_layout_footer = null;

    // Clearing the listener drops the anonymous class's hold on the holder.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
