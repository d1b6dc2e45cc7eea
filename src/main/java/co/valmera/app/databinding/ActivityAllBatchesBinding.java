/*
 * Binds the all-batches screen layout. inflate loads the layout, and bind looks up the toolbar,
 * the swipe-refresh container and the included batch layout, which gets its own
 * LayoutBatchBinding. A missing view stops binding with a NullPointerException naming its
 * resource, so a binding is either complete or not created.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.valmera.stdy.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * View binding of res/layout/activity_all_batches.xml, as the view-binding generator writes it.
 */
public final class ActivityAllBatchesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LayoutBatchBinding layoutBatch;

  private ActivityAllBatchesBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LayoutBatchBinding layoutBatch) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.swipeRefresh = swipeRefresh;
    this.layoutBatch = layoutBatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllBatchesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllBatchesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and the view is attached by hand
    // afterwards; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_all_batches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllBatchesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break id names the first view not
    // found. For example, it names swipe_refresh when the toolbar exists but the swipe-refresh
    // view does not.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.layout_batch;
      View layoutBatch_ = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatch_ == null) {
        break missingId;
      }
      // The included layout's root view is bound again to reach the views inside it.
      LayoutBatchBinding layoutBatch = LayoutBatchBinding.bind(layoutBatch_);

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityAllBatchesBinding((LinearLayout) rootView, toolbar, swipeRefresh, layoutBatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
