/*
 * Connects CreditInfoActivity to its layout. The constructor finds the list and the terms text by
 * id in the given view and stores them in the activity's fields, and unbind clears them.
 * findRequiredViewAsType throws when a view is missing or of the wrong type, and its description
 * string names the field in the message.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class CreditInfoActivity_ViewBinding implements Unbinder {
  public CreditInfoActivity target;

  public CreditInfoActivity_ViewBinding(CreditInfoActivity target, View source) {
    this.target = target;

    target.recyclerCreditInfo = Utils.findRequiredViewAsType(source, R.id.recycler_credit_info, "field 'recyclerCreditInfo'", RecyclerView.class);
    target.tv_credit_terms = Utils.findRequiredViewAsType(source, R.id.tv_credit_terms, "field 'tv_credit_terms'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditInfoActivity target = this.target;
    // A second unbind fails here, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerCreditInfo = null;
    target.tv_credit_terms = null;
  }
}
