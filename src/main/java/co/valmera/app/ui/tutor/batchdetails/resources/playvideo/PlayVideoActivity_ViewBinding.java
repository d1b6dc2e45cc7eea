/*
 * Binds the views of a video-playback layout to fields of a PlayVideoActivity and connects the
 * play/pause icon to its onPlayPauseClicked handler. The constructor does every lookup once, and
 * each lookup fails if its id is absent or the view has the wrong type. unbind reverses this by
 * nulling each field and detaching the click listener, and may run only once per binding.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.google.android.youtube.player.YouTubePlayerView;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  public PlayVideoActivity target;

  /**
   * Held apart from target.iv_play_pause so unbind can still remove the click listener after the
   * activity's fields are nulled.
   */
  public View playPauseView;

  public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
    this.target = target;

    target.layout_controls = Utils.findRequiredView(source, R.id.layout_controls, "field 'layout_controls'");
    // One lookup serves both the field and the click handler, so the view is found once, then cast
    // and reused.
    View view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play_pause' and method 'onPlayPauseClicked'");
    target.iv_play_pause = Utils.castView(view, R.id.iv_play_pause, "field 'iv_play_pause'", ImageView.class);
    playPauseView = view;
    // The debouncing listener drops a repeat click that arrives before the first is handled, so a
    // quick double tap calls onPlayPauseClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPauseClicked();
      }
    });
    // Each required lookup throws if the layout lacks this id or holds a different view type, so
    // the layout must contain every id listed here.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
    target.whatsAppShareBar = Utils.findRequiredView(source, R.id.whatsAppShareBar, "field 'whatsAppShareBar'");
    target.closeShareButton = Utils.findRequiredViewAsType(source, R.id.ivCloseButton, "field 'closeShareButton'", AppCompatImageView.class);
    target.llShareWhatsAppButton = Utils.findRequiredViewAsType(source, R.id.llShareWhatsAppVideo, "field 'llShareWhatsAppButton'", LinearLayout.class);
    target.cvShareContent = Utils.findRequiredViewAsType(source, R.id.cvContent, "field 'cvShareContent'", CardView.class);
    target.bgImage = Utils.findRequiredViewAsType(source, R.id.bgImage, "field 'bgImage'", ImageView.class);
    target.frontImage = Utils.findRequiredViewAsType(source, R.id.frontImage, "field 'frontImage'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", TextView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tvTitle2, "field 'tvTitle2'", TextView.class);
    target.tvOrgName = Utils.findRequiredViewAsType(source, R.id.tvOrgName, "field 'tvOrgName'", TextView.class);
    target.tvFooterSubtitle = Utils.findRequiredViewAsType(source, R.id.tvFooterSubtitle, "field 'tvFooterSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayVideoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_controls = null;
    target.iv_play_pause = null;
    target.seekBar = null;
    target.youTubePlayerView = null;
    target.whatsAppShareBar = null;
    target.closeShareButton = null;
    target.llShareWhatsAppButton = null;
    target.cvShareContent = null;
    target.bgImage = null;
    target.frontImage = null;
    target.ivLogo = null;
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvOrgName = null;
    target.tvFooterSubtitle = null;

    // Removing the listener stops the view from holding a path back to the activity once bindings
    // are cleared.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
  }
}
