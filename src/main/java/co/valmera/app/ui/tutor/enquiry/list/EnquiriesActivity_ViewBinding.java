/*
 * Connects an EnquiriesActivity to its layout with ButterKnife. The constructor finds each view by
 * id and stores it in the activity's field. It also gives five of the views debounced click
 * handlers that call the activity's methods. unbind clears the fields and the handlers, and may
 * run only once. The list, search view and help videos layout are bound as fields only, with no
 * handlers.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * Binds the views and click handlers of an EnquiriesActivity: the filter, sort, select-all and
 * tutor card taps, and the actions button (send SMS / assign).
 */
public class EnquiriesActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings are already gone.
   */
  public EnquiriesActivity target;

  /**
   * The five clickable views in binding order: filter, select, sort, tutor card and actions
   * button.
   */
  private final View[] clickViews = new View[5];

  public EnquiriesActivity_ViewBinding(final EnquiriesActivity target, View source) {
    this.target = target;

    View view;
    // Next free slot in clickViews; the first four handlers each advance it, so it reaches 4 for
    // the actions button, which fills the last slot.
    int c = 0;
    target.rv_enquiries = Utils.findRequiredViewAsType(source, R.id.rv_enquiries, "field 'rv_enquiries'", RecyclerView.class);
    // A view that is both a field and a click target is looked up once as a plain View and then
    // cast to the field's type; the lookup text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'onFilterClicked'");
    // castView throws, naming the field, if the view with this id is not a LinearLayout.
    target.ll_filter = Utils.castView(view, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    clickViews[c++] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClicked();
      }
    });
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    target.iv_sortType = Utils.findRequiredViewAsType(source, R.id.iv_sortType, "field 'iv_sortType'", ImageView.class);
    target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
    target.tv_no_enquiries = Utils.findRequiredViewAsType(source, R.id.tv_no_enquiries, "field 'tv_no_enquiries'", TextView.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select' and method 'checkSelection'");
    target.ll_select = Utils.castView(view, R.id.ll_select, "field 'll_select'", LinearLayout.class);
    clickViews[c++] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkSelection();
      }
    });
    target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortByClicked'");
    target.ll_sort_type = Utils.castView(view, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
    clickViews[c++] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortByClicked();
      }
    });
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    // The tutor card is bound as cv_tutors, and its tap calls onCaretakerCardClicked.
    view = Utils.findRequiredView(source, R.id.cv_tutors, "field 'cv_tutors' and method 'onCaretakerCardClicked'");
    target.cv_tutors = Utils.castView(view, R.id.cv_tutors, "field 'cv_tutors'", CardView.class);
    clickViews[c++] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCaretakerCardClicked();
      }
    });
    target.iv_dp = Utils.findRequiredViewAsType(source, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // The actions button has no field; it is held only in clickViews, and its tap always calls
    // sendSMSToEnquiries.
    view = Utils.findRequiredView(source, R.id.fab_enquiry_actions, "method 'sendSMSToEnquiries'");
    clickViews[c] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendSMSToEnquiries();
      }
    });
  }

  @Override
  public void unbind() {
    EnquiriesActivity target = this.target;
    // Throws on a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_enquiries = null;
    target.ll_filter = null;
    target.ll_help_videos = null;
    target.iv_filter = null;
    target.tv_filter = null;
    target.iv_sortType = null;
    target.tv_sort_type = null;
    target.tv_no_enquiries = null;
    target.tv_select = null;
    target.tv_search = null;
    target.search_view = null;
    target.ll_select = null;
    target.rl_selected = null;
    target.ll_sort_type = null;
    target.swipe_refresh_layout = null;
    target.cv_tutors = null;
    target.iv_dp = null;
    target.tv_name = null;

    // The constructor fills all five slots; each slot is also cleared here so that the binding no
    // longer keeps the views.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
