/*
 * Shows an HTML heading and a paged list of counselling videos, with data fetched through an
 * injected presenter that calls back showCounsellingData. onCreate binds the views, injects and
 * attaches the presenter, builds the toolbar and list, then requests data as a refresh. Scrolling
 * the outer NestedScrollView to the exact bottom of the list asks for the next page.
 * Swipe-to-refresh empties the list and resets the presenter's page before fetching again. The
 * presenter is detached in onDestroy.
 */
package co.valmera.app.ui.common.counselling;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import common.app.core.ui.screens.counselling.CounsellingPresenter;
import common.app.core.ui.screens.counselling.CounsellingView;

import java.util.ArrayList;

import javax.inject.Inject;

public class CounsellingActivity extends BaseActivity implements CounsellingView {

    @Inject
    public CounsellingPresenter<CounsellingView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_heading)
    public TextView tv_heading;

    @BindView(R.id.rv_videos)
    public RecyclerView rv_videos;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nestedScrollView;

    public CounsellingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselling);
        // Must run after setContentView so ButterKnife can find the views, and before setupViews,
        // which uses both the views and the presenter.
        injectDependencies();
        setupViews();
        // true clears the adapter and resets the presenter's page before the first request.
        fetchData(true);
    }

    @Override
    public void onDestroy() {
        if(presenter != null){
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Returns true for every item, so items other than home are consumed without reaching the
        // superclass.
        return true;
    }

    private void loadMoreIfAtBottom() {
        // diff is the gap between the list's bottom edge and the bottom of the visible area. For
        // example, list bottom 2400, view height 1800 and scrollY 600 give 0, which means the end
        // has been reached. Only an exact 0 triggers a load.
        int diff = (nestedScrollView.findViewById(R.id.rv_videos).getBottom()-(nestedScrollView.getHeight()+nestedScrollView.getScrollY()));
        if (diff == 0) {
            // Scroll callbacks fire repeatedly at the bottom, and this guard keeps them from
            // starting a second request while one is running or after the last page.
            if(!presenter.isLoading()&&presenter.hasMoreItems())
                fetchData(false);
        }
    }

    private void onRefresh() {
        // The swipe spinner is hidden at once, so no refresh progress is shown while the reload
        // runs.
        swipe_refresh_layout.setRefreshing(false);
        fetchData(true);
    }

    @Override
    public void showCounsellingData(CounsellingModel counsellingModel) {
        // From API 24 the flags overload is used, and 0 is FROM_HTML_MODE_LEGACY. Older versions
        // only have the single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_heading.setText(Html.fromHtml(counsellingModel.getCounsellingData().getHeading(), 0));
        }else {
            tv_heading.setText(Html.fromHtml(counsellingModel.getCounsellingData().getHeading()));
        }
        // Appends to what is already shown; the list is only emptied in fetchData(true).
        adapter.addItems(counsellingModel.getCounsellingData().getVideosList());
    }

    public final void fetchData(boolean isRefresh) {
        // Clearing and resetting before the request means the response lands in an empty list
        // starting from a reset page.
        if(isRefresh) {
            adapter.clearItems();
            presenter.resetPage();
        }
        presenter.fetchCounsellingData();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    public final void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupViews() {
        setupToolbar();
        // Turns off the RecyclerView's own nested scrolling so the outer NestedScrollView does the
        // scrolling that loadMoreIfAtBottom watches.
        ViewCompat.setNestedScrollingEnabled(rv_videos, false);
        adapter = new CounsellingAdapter(new ArrayList<>(), this);
        rv_videos.setLayoutManager(new LinearLayoutManager(this));
        rv_videos.setAdapter(adapter);
        // Runs on every scroll change in the view tree, so the bottom check must stay cheap.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::loadMoreIfAtBottom);
        swipe_refresh_layout.setOnRefreshListener(this::onRefresh);
    }
}
