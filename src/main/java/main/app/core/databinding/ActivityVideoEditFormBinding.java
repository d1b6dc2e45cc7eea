/*
 * Holds typed references to the views of the video template form: the toolbar, the variables list,
 * the scenes group with its edit button, the add-images button, the images list and the create
 * button. inflate builds the layout and passes the root to bind. bind finds each view by id under
 * the root and builds the binding only when all are there; otherwise it throws, naming the first
 * missing id.
 */
package main.app.core.databinding;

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
 * View binding of res/layout/activity_video_edit_form.xml, as the view-binding generator writes it (the form of a video template).
 */
public final class ActivityVideoEditFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView rvVariables;

  @NonNull
  public final LinearLayout groupScenes;

  @NonNull
  public final Button btnEditScenes;

  @NonNull
  public final Button btnAddImages;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final Button btnCreateVideo;

  private ActivityVideoEditFormBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView rvVariables, @NonNull LinearLayout groupScenes, @NonNull Button btnEditScenes, @NonNull Button btnAddImages, @NonNull RecyclerView rvImages, @NonNull Button btnCreateVideo) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.rvVariables = rvVariables;
    this.groupScenes = groupScenes;
    this.btnEditScenes = btnEditScenes;
    this.btnAddImages = btnAddImages;
    this.rvImages = rvImages;
    this.btnCreateVideo = btnCreateVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoEditFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoEditFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout parameters. Attaching is done
    // by hand below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_edit_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoEditFormBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so breaking out of this block leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.toolbar;
      // Searches the views under the root and gives null when none has this id.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.rv_variables;
      RecyclerView rvVariables = ViewBindings.findChildViewById(rootView, id);
      if (rvVariables == null) {
        break missingId;
      }

      id = R.id.group_scenes;
      LinearLayout groupScenes = ViewBindings.findChildViewById(rootView, id);
      if (groupScenes == null) {
        break missingId;
      }

      id = R.id.btn_edit_scenes;
      Button btnEditScenes = ViewBindings.findChildViewById(rootView, id);
      if (btnEditScenes == null) {
        break missingId;
      }

      id = R.id.btn_add_images;
      Button btnAddImages = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImages == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.btn_create_video;
      Button btnCreateVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateVideo == null) {
        break missingId;
      }

      // The root itself is cast, so the layout's root must be a LinearLayout.
      return new ActivityVideoEditFormBinding((LinearLayout) rootView, toolbar, rvVariables, groupScenes, btnEditScenes, btnAddImages, rvImages, btnCreateVideo);
    }
    // Lookups run in the order above, so only the first missing view is reported. For example,
    // without rv_images the message names rv_images even if btn_create_video is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
