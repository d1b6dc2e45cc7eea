/*
 * Looks up the video thumbnail by id in the given root and casts it to ImageView. findRequiredView
 * throws, naming the field and the click method, if the id is missing. castView throws if the view
 * has another class. Unbind throws IllegalStateException when no target is held.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class ResourcesAdapter$ResourceItemViewHolder_ViewBinding implements Unbinder {
    public ResourcesAdapter$ResourceItemViewHolder target;

    public ResourcesAdapter$ResourceItemViewHolder_ViewBinding(ResourcesAdapter$ResourceItemViewHolder target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail' and method 'onPlayResourceVideoClicked'");
        ImageView thumbnailView = Utils.castView(view, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail'", ImageView.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
