/*
 * Three tab fragments go into the pager adapter in a fixed order: unpaid, upcoming, paid. Any
 * instance the fragment manager already holds after a recreation is reused, so the restored
 * fragments are the ones called later. The activity is every tab's listener: payment callbacks fan
 * out to all attached tabs through refreshPages, and lead requests go to the matching tab's
 * presenter. All pages are kept alive offscreen, and each tab's isDataLoaded tells whether it
 * still needs its first load or filter reset.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.common.AppConstants;
import app.ui.common.utils.adapter.BatchPagerAdapter;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.valmera.stdy.R;

/**
 * The payments screen opened from the drawer: the unpaid, upcoming and paid fees as three tabs
 * (for a student or parent, their own fees). A fee paid from the unpaid or upcoming tab reloads
 * every tab, since the fee moves between them. An EMI payment asked for from a tab opens the
 * EMI lender's lead link through that tab's presenter.
 */
public class PaymentsActivity extends BaseActivity implements UnpaidFragment.UnpaidListener, UpcomingFragment.FeeActionListener {

    private final BatchPagerAdapter pagerAdapter = new BatchPagerAdapter(getSupportFragmentManager());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.payments);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Any role other than tutor is treated as a student or parent, and the same flag goes to
        // every tab.
        boolean isStudentParent = dataManager.getUserType() != AppConstants.UserRole.TUTOR.getValue();
        // newInstance is evaluated before restoredOr runs, so a fresh fragment is always built but
        // is dropped when a restored one exists.
        pagerAdapter.addFragment(restoredOr(UnpaidFragment.class, UnpaidFragment.newInstance(isStudentParent)), getString(R.string.unpaid));
        pagerAdapter.addFragment(restoredOr(UpcomingFragment.class, UpcomingFragment.newInstance(isStudentParent)), getString(R.string.upcoming));
        pagerAdapter.addFragment(restoredOr(PaidFragment.class, PaidFragment.newInstance(isStudentParent)), getString(R.string.paid));
        ViewPager pager = findViewById(R.id.view_pager_payments);
        pager.setAdapter(pagerAdapter);
        // Keeping every page alive lets refreshPages and the lead routing reach tabs the user is
        // not looking at.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        TabLayout tabs = findViewById(R.id.tab_layout_payments);
        tabs.setupWithViewPager(pager);
        // a page shown for the first time checks its "All" date filter, which its search and refresh reload by
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment page = pagerAdapter.getItem(position);
                // Only a page that has not loaded yet gets its filter reset, so returning to a
                // loaded tab keeps the user's filters.
                if (page instanceof PaidFragment && !((PaidFragment) page).isDataLoaded()) ((PaidFragment) page).resetDateFilter();
                if (page instanceof UpcomingFragment && !((UpcomingFragment) page).isDataLoaded()) ((UpcomingFragment) page).resetFilters();
            }
        });
    }

    /**
     * A fee of the unpaid tab was paid.
     */
    public void onFeePaid() {
        refreshPages();
    }

    /**
     * A fee of the upcoming tab was paid.
     */
    public void onPaymentCompleted() {
        refreshPages();
    }

    /**
     * Each tab reloads its summary and list as its own pull to refresh does; a tab not shown yet
     * first checks its "All" date filter, as its first showing does, which that refresh reloads by.
     */
    private void refreshPages() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getItem(i);
            // Tabs not attached to the activity are skipped.
            if (!page.isAdded()) continue;
            if (page instanceof UnpaidFragment) {
                ((UnpaidFragment) page).refreshList(true);
            } else if (page instanceof UpcomingFragment) {
                if (!((UpcomingFragment) page).isDataLoaded()) ((UpcomingFragment) page).resetFilters();
                ((UpcomingFragment) page).refreshList(true);
            } else if (page instanceof PaidFragment) {
                if (!((PaidFragment) page).isDataLoaded()) ((PaidFragment) page).resetDateFilter();
                ((PaidFragment) page).clearDateFilterAndReload();
            }
        }
    }

    /**
     * The tab of the given type the fragment manager restored after a recreation, else the fresh one.
     */
    private <T extends Fragment> T restoredOr(Class<T> type, T fresh) {
        // Matches by class, so the first fragment of that type wins. This relies on there being at
        // most one fragment of each tab type.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return fresh;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /**
     * Rows ticked in the unpaid or upcoming tab (for bulk actions); the options menu follows it.
     */
    @Override
    public void onSelectionChanged(boolean anySelected) {
        invalidateOptionsMenu();
    }

    @Override
    public void onUnpaidFragmentReady() {
        // the unpaid tab is the page the screen opens on: its first load (checks the "All" date filter)
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getItem(i);
            if (page instanceof UnpaidFragment && !((UnpaidFragment) page).isDataLoaded()) {
                ((UnpaidFragment) page).loadData();
            }
        }
    }

    @Override
    public void onPayWithEzEmiClicked(int instalmentId) {
        // Every attached unpaid tab receives the instalment id. With the single unpaid tab built
        // in onCreate, this means one lead request.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getItem(i);
            if (page instanceof UnpaidFragment && page.isAdded()) {
                ((UnpaidFragment) page).presenter.createEzCreditLead(instalmentId);
            }
        }
    }

    @Override
    public void onEzPayRequested(int transactionId) {
        // The upcoming tab's callback carries a transaction id rather than an instalment id, and
        // only the upcoming tab's presenter receives it.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getItem(i);
            if (page instanceof UpcomingFragment && page.isAdded()) {
                ((UpcomingFragment) page).presenter.createEzCreditLead(transactionId);
            }
        }
    }
}
