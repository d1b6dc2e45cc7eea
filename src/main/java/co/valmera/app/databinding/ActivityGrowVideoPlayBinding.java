/*
 * Gives typed access to the video-playback screen's views, including four option rows that each
 * have their own nested binding. inflate builds the tree and passes it to bind. bind looks up the
 * direct views by id and, for each option row, finds the row's root and binds it with
 * ItemGrowVideoOptionBinding. Any id that finds nothing, at either level, ends binding with a
 * NullPointerException, so every field of a finished instance is set.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.valmera.stdy.R;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * View binding of res/layout/activity_grow_video_play.xml, as the view-binding generator writes it (a promotional video played).
 */
public final class ActivityGrowVideoPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final Button editVideo;

  @NonNull
  public final LinearLayout optionsLayout;

  /**
   * Nested binding of the row whose root has id whatsapp_share; its icon and item_text are looked
   * up under that row only.
   */
  @NonNull
  public final ItemGrowVideoOptionBinding whatsappShare;

  @NonNull
  public final ItemGrowVideoOptionBinding share;

  @NonNull
  public final ItemGrowVideoOptionBinding download;

  @NonNull
  public final ItemGrowVideoOptionBinding delete;

  private ActivityGrowVideoPlayBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull PlayerView playerView, @NonNull Button editVideo, @NonNull LinearLayout optionsLayout, @NonNull ItemGrowVideoOptionBinding whatsappShare, @NonNull ItemGrowVideoOptionBinding share, @NonNull ItemGrowVideoOptionBinding download, @NonNull ItemGrowVideoOptionBinding delete) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.playerView = playerView;
    this.editVideo = editVideo;
    this.optionsLayout = optionsLayout;
    this.whatsappShare = whatsappShare;
    this.share = share;
    this.download = download;
    this.delete = delete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGrowVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrowVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching happens below and needs a
    // non-null parent when it is asked for.
    View root = inflater.inflate(R.layout.activity_grow_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGrowVideoPlayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields, and the first id that finds nothing is the one named
    // in the exception.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.edit_video;
      Button editVideo = ViewBindings.findChildViewById(rootView, id);
      if (editVideo == null) {
        break missingId;
      }

      id = R.id.options_layout;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.whatsapp_share;
      // Found as a plain View because only its subtree matters here. All four rows hold the ids
      // icon and item_text, so a search from the screen's root would reach the same first icon for
      // every row. Binding each row from its own root keeps the rows apart.
      View whatsappShare = ViewBindings.findChildViewById(rootView, id);
      if (whatsappShare == null) {
        break missingId;
      }
      // If this row lacks icon or item_text, the nested bind throws with that inner id, not with
      // whatsapp_share. The row's root must also be a LinearLayout, or the cast inside that bind
      // fails.
      ItemGrowVideoOptionBinding binding_whatsappShare = ItemGrowVideoOptionBinding.bind(whatsappShare);

      id = R.id.share;
      View share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }
      ItemGrowVideoOptionBinding binding_share = ItemGrowVideoOptionBinding.bind(share);

      id = R.id.download;
      View download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }
      ItemGrowVideoOptionBinding binding_download = ItemGrowVideoOptionBinding.bind(download);

      id = R.id.delete;
      View delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }
      ItemGrowVideoOptionBinding binding_delete = ItemGrowVideoOptionBinding.bind(delete);

      return new ActivityGrowVideoPlayBinding((LinearLayout) rootView, toolbar, playerView, editVideo, optionsLayout, binding_whatsappShare, binding_share, binding_download, binding_delete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
