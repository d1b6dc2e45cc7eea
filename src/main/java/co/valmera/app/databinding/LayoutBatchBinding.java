/*
 * Gives typed access to the batch list layout: a search area, a sort control, an archived-count
 * text, the list itself, an empty-state block and a loader at the bottom. inflate builds the tree
 * from the layout and hands its root to bind, which finds all eleven children by id and stores
 * them with the root. Binding is all or nothing: the first id that finds no view stops the lookups
 * and throws a NullPointerException naming it.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.valmera.stdy.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * View binding of res/layout/layout_batch.xml, as the view-binding generator writes it.
 */
public final class LayoutBatchBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given root to LinearLayout, so the layout's root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final LinearLayout sortLayout;

  @NonNull
  public final TextView sortLabel;

  /**
   * The androidx SearchView, not the framework one. The view with id search_view must be of this
   * class, since the lookup's result is assigned to this type.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView archivedCountText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ProgressBar bottomLoader;

  /**
   * Private, so instances come only from bind, after all eleven lookups succeeded; no field is
   * ever null.
   */
  private LayoutBatchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchContainer, @NonNull ImageView searchButton, @NonNull LinearLayout sortLayout, @NonNull TextView sortLabel, @NonNull SearchView searchView, @NonNull TextView archivedCountText, @NonNull RecyclerView recyclerView, @NonNull LinearLayout emptyLayout, @NonNull ImageView emptyImage, @NonNull TextView emptyText, @NonNull ProgressBar bottomLoader) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
    this.searchButton = searchButton;
    this.sortLayout = sortLayout;
    this.sortLabel = sortLabel;
    this.searchView = searchView;
    this.archivedCountText = archivedCountText;
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
    this.bottomLoader = bottomLoader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBatchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no layout params until the root is added
    // to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. When attachToParent is true the next step adds the
    // root, and a null parent then throws.
    View root = inflater.inflate(R.layout.layout_batch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBatchBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves id on the one that failed. For
    // example, if search_container through sort_label are found but search_view is missing, the
    // message names search_view and no later lookup runs.
    missingId: {
      id = R.id.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.sort_layout;
      LinearLayout sortLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortLayout == null) {
        break missingId;
      }

      id = R.id.sort_label;
      TextView sortLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortLabel == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.archived_count_text;
      TextView archivedCountText = ViewBindings.findChildViewById(rootView, id);
      if (archivedCountText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.bottom_loader;
      ProgressBar bottomLoader = ViewBindings.findChildViewById(rootView, id);
      if (bottomLoader == null) {
        break missingId;
      }

      return new LayoutBatchBinding((LinearLayout) rootView, searchContainer, searchButton, sortLayout, sortLabel, searchView, archivedCountText, recyclerView, emptyLayout, emptyImage, emptyText, bottomLoader);
    }
    // getResourceName gives package:id/name, which becomes the exception's message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
