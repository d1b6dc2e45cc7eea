/*
 * Assigns seven views of CreditManagementActivity to its fields and routes clicks on the redeem
 * text to onRedeemClicked. On unbind it nulls those fields and removes the click listener,
 * throwing if called a second time.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CreditManagementActivity_ViewBinding implements Unbinder {
  public CreditManagementActivity target;

  /**
   * Kept so unbind can detach the click listener; otherwise the view would still hold the activity
   * through it.
   */
  public View redeemView;

  public CreditManagementActivity_ViewBinding(final CreditManagementActivity target, View source) {
    this.target = target;

    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.txtCredits = Utils.findRequiredViewAsType(source, R.id.txt_credits, "field 'txtCredits'", TextView.class);
    target.txtNumCredits = Utils.findRequiredViewAsType(source, R.id.txt_num_credits, "field 'txtNumCredits'", TextView.class);
    target.recyclerCredits = Utils.findRequiredViewAsType(source, R.id.recycler_credits, "field 'recyclerCredits'", RecyclerView.class);
    // These two fields are plain View, so no type check is made, only a presence check.
    target.layoutCreditsHeader = Utils.findRequiredView(source, R.id.layout_credits_header, "field 'layoutCreditsHeader'");
    target.layoutNoCredits = Utils.findRequiredView(source, R.id.layout_no_credits, "field 'layoutNoCredits'");
    View view;
    view = Utils.findRequiredView(source, R.id.txt_redeem, "method 'onRedeemClicked'");
    redeemView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap calls
    // onRedeemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRedeemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreditManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.txtCredits = null;
    target.txtNumCredits = null;
    target.recyclerCredits = null;
    target.layoutCreditsHeader = null;
    target.layoutNoCredits = null;

    // The listener is removed before the reference is dropped, so the view stops calling into the
    // unbound activity.
    redeemView.setOnClickListener(null);
    redeemView = null;
  }
}
