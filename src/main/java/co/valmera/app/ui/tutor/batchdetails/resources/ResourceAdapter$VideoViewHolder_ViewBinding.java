/*
 * Binds the fourteen views of a video row into the holder's fields and releases them again in
 * unbind. Each one is looked up by id in the row's root view. All but the footer are also checked
 * against the class of their field, and a missing or mistyped view throws with the quoted field
 * name. Unbind reads the target, clears it, and only then nulls the fields, so a second unbind
 * throws IllegalStateException and never touches the holder again.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class ResourceAdapter$VideoViewHolder_ViewBinding implements Unbinder {
    public ResourceAdapter.VideoViewHolder target;

    public ResourceAdapter$VideoViewHolder_ViewBinding(ResourceAdapter.VideoViewHolder target, View source) {
        this.target = target;

        target.iv_video_thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail'", ImageView.class);
        target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        target.tv_inactive = Utils.findRequiredViewAsType(source, R.id.tv_inactive, "field 'tv_inactive'", TextView.class);
        target.tv_video_live = Utils.findRequiredViewAsType(source, R.id.tv_video_live, "field 'tv_video_live'", TextView.class);
        target.tv_video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tv_video_title'", TextView.class);
        target.tv_video_by = Utils.findRequiredViewAsType(source, R.id.tv_video_by, "field 'tv_video_by'", TextView.class);
        target.iv_tag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'iv_tag'", ImageView.class);
        target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
        target.iv_video_options = Utils.findRequiredViewAsType(source, R.id.iv_video_options, "field 'iv_video_options'", ImageView.class);
        target.ll_video_options = Utils.findRequiredViewAsType(source, R.id.ll_video_options, "field 'll_video_options'", LinearLayout.class);
        // findRequiredView only checks that the view exists. The footer field is a plain View, so
        // no class check or cast is needed.
        target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
        target.card_view = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);

    }

    @Override
    public void unbind() {
        ResourceAdapter.VideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled in the same order and set as they were bound, so each reference
        // taken by the constructor is released here.
        target.iv_video_thumbnail = null;
        target.tv_video_duration = null;
        target.iv_play = null;
        target.tv_inactive = null;
        target.tv_video_live = null;
        target.tv_video_title = null;
        target.tv_video_by = null;
        target.iv_tag = null;
        target.tv_tags = null;
        target.iv_video_options = null;
        target.ll_video_options = null;
        target.common_layout_footer = null;
        target.card_view = null;
        target.ivShare = null;

    }
}
