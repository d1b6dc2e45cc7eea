/*
 * Connects one credit row holder to its row view. The constructor finds the reason and
 * credit-count text views by id and stores them in the holder, and unbind nulls them again.
 * findRequiredViewAsType throws when a view is missing or of the wrong type, naming the field from
 * its description string.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class CreditInfoAdapter$CreditInfoViewHolder_ViewBinding implements Unbinder {
  public CreditInfoAdapter.CreditInfoViewHolder target;

  public CreditInfoAdapter$CreditInfoViewHolder_ViewBinding(CreditInfoAdapter.CreditInfoViewHolder target,
      View source) {
    this.target = target;

    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.tv_num_credits = Utils.findRequiredViewAsType(source, R.id.tv_num_credits, "field 'tv_num_credits'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditInfoAdapter.CreditInfoViewHolder target = this.target;
    // Unbinding twice throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_reason = null;
    target.tv_num_credits = null;
  }
}
