/*
 * Holds typed references to the template category screen: a toolbar, a shimmer placeholder, a
 * swipe-to-refresh container and the list. inflate builds the tree and hands it to bind. bind
 * fetches the four views by id in declaration order and throws on the first one missing, so a
 * returned binding always has all of them.
 */
package app.main.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.valmera.stdy.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * View binding of res/layout/activity_grow_template_category.xml, as the view-binding generator writes it (templates of a video category).
 */
public final class ActivityGrowTemplateCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityGrowTemplateCategoryBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ShimmerFrameLayout shimmerLayout, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.shimmerLayout = shimmerLayout;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGrowTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrowTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params here; the view is added to it by hand
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_grow_template_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout that lacks one of the ids fails here too.
    return bind(root);
  }

  @NonNull
  public static ActivityGrowTemplateCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, and break leaves the block with id naming the
    // view that was not found.
    missingId: {
      id = R.id.toolbar;
      // Only descendants of rootView are searched.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityGrowTemplateCategoryBinding((LinearLayout) rootView, toolbar, shimmerLayout, swipeRefresh, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the absent view, so the failing layout id can
    // be read directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
