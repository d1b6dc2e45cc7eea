/*
 * Gives typed access to the scenes screen's layout. inflate builds the view tree, and bind finds
 * the toolbar, scene list and done button by id, failing at once if any one is absent. The binding
 * holds direct references, so callers need no further lookups.
 */
package app.main.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.valmera.stdy.R;

/**
 * View binding of res/layout/activity_grow_scenes.xml, as the view-binding generator writes it (scenes of a video template).
 */
public final class ActivityGrowScenesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView recyclerScenes;

  @NonNull
  public final Button btnDone;

  private ActivityGrowScenesBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerScenes, @NonNull Button btnDone) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerScenes = recyclerScenes;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGrowScenesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrowScenesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent only supplies layout params; attaching is
    // done by hand when asked.
    View root = inflater.inflate(R.layout.activity_grow_scenes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGrowScenesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break, id names the first missing
    // view for the message below.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the views below rootView.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.recycler_scenes;
      RecyclerView recyclerScenes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerScenes == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; bind on any other root type
      // throws ClassCastException.
      return new ActivityGrowScenesBinding((LinearLayout) rootView, toolbar, recyclerScenes, btnDone);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
