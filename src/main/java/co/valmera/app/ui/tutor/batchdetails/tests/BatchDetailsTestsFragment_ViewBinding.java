/*
 * Binds the views of the batch tests tab onto BatchDetailsTestsFragment and routes taps on the
 * add-test button and the search view to its handlers. The constructor fills each field with a
 * required, typed lookup in source. The two clickable views are then looked up a second time and
 * kept here, so unbind can detach their listeners. unbind clears the fragment's fields and
 * listeners and may run only once.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;


import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/** ButterKnife binding of BatchDetailsTestsFragment: its @BindView fields and @OnClick handlers. */
public class BatchDetailsTestsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind fail.
   */
  private BatchDetailsTestsFragment target;
  /**
   * Kept only for unbind; it is the same view as the fragment's btn_add_test field.
   */
  private View viewAddTest;
  /**
   * Same view as search_view, kept so unbind can remove its click listener.
   */
  private View viewSearch;

  /**
   * Any missing id or view of the wrong class stops binding with an exception that names the
   * quoted field or method.
   */
  public BatchDetailsTestsFragment_ViewBinding(final BatchDetailsTestsFragment target, View source) {
    this.target = target;

    target.btn_add_test = Utils.findRequiredViewAsType(source, R.id.btn_add_test, "field 'btn_add_test'", Button.class);
    target.cl_header = Utils.findRequiredViewAsType(source, R.id.cl_header, "field 'cl_header'", CoordinatorLayout.class);
    target.ivBottomPoints = Utils.findRequiredViewAsType(source, R.id.iv_bottom_points, "field 'ivBottomPoints'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.ivPoints = Utils.findRequiredViewAsType(source, R.id.iv_points, "field 'ivPoints'", ImageView.class);
    target.ivRank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'ivRank'", ImageView.class);
    target.ivWinCardPoints = Utils.findRequiredViewAsType(source, R.id.iv_win_card_points, "field 'ivWinCardPoints'", ImageView.class);
    target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    target.ll_challenges = Utils.findRequiredViewAsType(source, R.id.ll_challenges, "field 'll_challenges'", LinearLayout.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    target.ll_item_batch_test_header = Utils.findRequiredViewAsType(source, R.id.ll_item_batch_test_header, "field 'll_item_batch_test_header'", LinearLayout.class);
    // Typed as plain View, so the fragment may use any view class for this id without a cast
    // failure.
    target.ll_no_tests = Utils.findRequiredViewAsType(source, R.id.ll_no_tests, "field 'll_no_tests'", View.class);
    target.ll_upper_data = Utils.findRequiredViewAsType(source, R.id.ll_upper_data, "field 'll_upper_data'", LinearLayout.class);
    target.ll_win_card = Utils.findRequiredViewAsType(source, R.id.ll_win_card, "field 'll_win_card'", CardView.class);
    // Field names do not always match their ids: progressBar binds progressbar, textPoints binds
    // tv_point, textRank binds tv_rank and tvRank binds tv_rank_string. A layout change must
    // follow the id, not the field name.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.rlBackgroundImage = Utils.findRequiredViewAsType(source, R.id.rl_background_image, "field 'rlBackgroundImage'", RelativeLayout.class);
    target.rlWinPoints = Utils.findRequiredViewAsType(source, R.id.rl_win_points, "field 'rlWinPoints'", RelativeLayout.class);
    target.rl_tests_present = Utils.findRequiredViewAsType(source, R.id.rl_tests_present, "field 'rl_tests_present'", RelativeLayout.class);
    target.rv_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.rv_swipe_refresh, "field 'rv_swipe_refresh'", SwipeRefreshLayout.class);
    target.rv_tests = Utils.findRequiredViewAsType(source, R.id.rv_tests, "field 'rv_tests'", RecyclerView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.textPoints = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'textPoints'", TextView.class);
    target.textRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'textRank'", TextView.class);
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'tvPoints'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank_string, "field 'tvRank'", TextView.class);
    target.tvScoreboard = Utils.findRequiredViewAsType(source, R.id.tv_scoreboard, "field 'tvScoreboard'", TextView.class);
    target.tvWinCardPoints = Utils.findRequiredViewAsType(source, R.id.tv_win_card_points, "field 'tvWinCardPoints'", TextView.class);
    target.tvWinPoints = Utils.findRequiredViewAsType(source, R.id.tv_win_points, "field 'tvWinPoints'", TextView.class);
    target.tv_challenges = Utils.findRequiredViewAsType(source, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    // A second, untyped lookup of the same id. Its description names only the method, so a failure
    // here points at the click binding.
    viewAddTest = Utils.findRequiredView(source, R.id.btn_add_test, "method 'onAddTestClicked'");
    // ButterKnife's debouncing listener shares one enabled flag across all instances. After a tap,
    // further taps on either view are ignored until the main thread's next posted task.
    viewAddTest.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTestClicked();
      }
    });
    viewSearch = Utils.findRequiredView(source, R.id.search_view, "method 'onSearchClicked'");
    // This listener sits on the SearchView itself, so onSearchClicked runs for taps on the view,
    // not for query changes.
    viewSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the fragment's views can still
    // be nulled.
    BatchDetailsTestsFragment target = this.target;
    // A second call stops here with a clear message rather than failing on the already-nulled
    // viewAddTest.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment must not touch these views until a new binding is made for a new
    // view tree.
    target.btn_add_test = null;
    target.cl_header = null;
    target.ivBottomPoints = null;
    target.ivNext = null;
    target.ivPoints = null;
    target.ivRank = null;
    target.ivWinCardPoints = null;
    target.layout_search = null;
    target.ll_challenges = null;
    target.ll_help_videos = null;
    target.ll_item_batch_test_header = null;
    target.ll_no_tests = null;
    target.ll_upper_data = null;
    target.ll_win_card = null;
    target.progressBar = null;
    target.rlBackgroundImage = null;
    target.rlWinPoints = null;
    target.rl_tests_present = null;
    target.rv_swipe_refresh = null;
    target.rv_tests = null;
    target.search_view = null;
    target.swipe_refresh_layout = null;
    target.textPoints = null;
    target.textRank = null;
    target.tvPoints = null;
    target.tvRank = null;
    target.tvScoreboard = null;
    target.tvWinCardPoints = null;
    target.tvWinPoints = null;
    target.tv_challenges = null;
    target.tv_empty_sub_msg = null;
    target.tv_search = null;
    // The listeners capture the fragment through target; removing them breaks that link from views
    // that may still be referenced elsewhere.
    viewAddTest.setOnClickListener(null);
    viewAddTest = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
