/*
 * Gives typed access to one option row: an icon and a text under a LinearLayout root. inflate
 * builds the row from its layout and bind wraps it. The playback screen's binding also calls bind
 * directly on each included row, so one layout serves several rows, each with its own icon and
 * text.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.valmera.stdy.R;

/**
 * View binding of res/layout/item_grow_video_option.xml, as the view-binding generator writes it (one option under a played video).
 */
public final class ItemGrowVideoOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView itemText;

  private ItemGrowVideoOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.icon = icon;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGrowVideoOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGrowVideoOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_grow_video_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGrowVideoOptionBinding bind(@NonNull View rootView) {
    int id;
    // icon is searched before item_text, so a row lacking both reports icon. The search covers
    // only the given row's subtree, which keeps rows that share these ids apart.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemGrowVideoOptionBinding((LinearLayout) rootView, icon, itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
