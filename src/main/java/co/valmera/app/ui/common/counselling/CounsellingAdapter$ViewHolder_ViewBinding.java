/*
 * Assigns the four views of one counselling row to the holder's fields and nulls them on unbind.
 * It is created by ButterKnife.bind in the ViewHolder constructor.
 */
package co.valmera.app.ui.common.counselling;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class CounsellingAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CounsellingAdapter.ViewHolder target;

  public CounsellingAdapter$ViewHolder_ViewBinding(CounsellingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view is not of the expected type.
    target.iv_thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'iv_thumbnail'", ImageView.class);
    target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    CounsellingAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_thumbnail = null;
    target.tv_video_duration = null;
    target.tv_title = null;
    target.tv_desc = null;
  }
}
