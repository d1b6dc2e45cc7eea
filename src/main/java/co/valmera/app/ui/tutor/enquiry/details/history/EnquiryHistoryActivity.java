/*
 * Screen listing the change history of one enquiry, which is passed in the launching intent and
 * loaded page by page. onCreate reads the enquiry, binds the views, injects and attaches the
 * presenter, then builds the toolbar and adapter and asks for the first page. This order matters
 * because the adapter and the scroll listener both need the injected presenter. Further pages are
 * requested as the list scrolls to its end, and the presenter returns each page through
 * showHistory, which appends it. Tapping a row's message link opens a bottom sheet with the
 * message text.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import co.valmera.app.ui.base.ActivityComponent;
import app.main.shared.ui.tutor.enquiry.details.history.Presenter;
import app.main.shared.ui.tutor.enquiry.details.history.EnquiryHistoryView;

import java.util.ArrayList;

import javax.inject.Inject;

public class EnquiryHistoryActivity extends BaseActivity implements EnquiryHistoryView, EnquiryHistoryAdapter.HistoryActionListener {

    @Inject
    public Presenter<EnquiryHistoryView> presenter;

    @BindView(R.id.rv_enquiry_history)
    public RecyclerView rv_enquiry_history;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public EnquiryHistoryAdapter adapter;
    public Enquiry enquiry;

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_history);
        // Without an enquiry there is nothing to load, so the screen shows an error and closes,
        // and the presenter is never injected.
        if (getIntent() != null && getIntent().getParcelableExtra("param_enquiry") != null) {
            enquiry = getIntent().getParcelableExtra("param_enquiry");
            setupInjection();
            setupRecyclerView();

            // Passes -1 as the page while the presenter is still on its start page, and the
            // current page number otherwise.
            presenter.fetchEnquiryHistory(enquiry.getId(),
                    presenter.getCurrentPage() == presenter.getStartPage() ? -1 : presenter.getCurrentPage());

        } else {
            showMessage(getString(R.string.enquiry_display_error));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the path where onCreate finished early without injection.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void showHistory(ArrayList<EnquiryHistory> historyList) {
        // Clears the loading flag so the scroll listener may request the next page.
        presenter.setLoading(false);
        adapter.appendHistory(historyList);
    }

    public final void setupInjection() {
        // Binding must come before setupRecyclerView, which uses the bound toolbar and list views.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.history));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupRecyclerView() {
        setupToolbar();
        adapter = new EnquiryHistoryAdapter(new ArrayList<>(), this, presenter, this);
        rv_enquiry_history.setAdapter(adapter);
        rv_enquiry_history.setLayoutManager(new LinearLayoutManager(this));
        rv_enquiry_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page once the last item is visible
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Converts the zero-based index to a count. For example, with 10 rows loaded and
                // row index 9 visible, the count is 10, which equals the item count of 10, so the
                // end of the list has been reached.
                int visibleItems = layoutManager.findLastVisibleItemPosition() + 1;
                int totalItems = layoutManager.getItemCount();
                // The loading check keeps repeated scroll callbacks from sending duplicate
                // requests. The has-more check stops requests once the presenter reports no more
                // items.
                if ((visibleItems == totalItems) && !presenter.isLoading() && presenter.hasMoreItems()) {
                    presenter.fetchEnquiryHistory(enquiry.getId(),
                            presenter.getCurrentPage() == presenter.getStartPage() ? -1 : presenter.getCurrentPage());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showRemarksSheet(String remarks) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        // Inflated without a parent because the dialog supplies the container through
        // setContentView.
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_fee_remarks, null);

        TextView tvNotesLabel = sheetView.findViewById(R.id.tv_notes_label);
        TextView tvRemarks = sheetView.findViewById(R.id.tv_remarks);

        tvNotesLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reciept_colorsecondarytext, 0, 0, 0);
        tvNotesLabel.setText(getString(R.string.message));
        tvRemarks.setText(remarks);
        ViewCompat.setNestedScrollingEnabled((NestedScrollView) sheetView.findViewById(R.id.nested_scroll_view), true);

        dialog.setContentView(sheetView);
        dialog.show();
    }

    @Override
    public void onViewMessageClicked(EnquiryHistory history) {
        // Trimmed so that leading and trailing whitespace in the message is not shown.
        showRemarksSheet(history.getMessageText().trim());
    }
}
