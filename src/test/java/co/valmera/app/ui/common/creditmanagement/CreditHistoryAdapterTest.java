/*
 * Feeds CreditsHistory entries straight into CreditHistoryAdapter and binds each row by hand,
 * checking the amount wording, the action and the formatted time. setUp builds the adapter with a
 * real CreditManagementPresenter over the application's userRepository. It saves the default time
 * zone and locale before pinning them to UTC and US English. restore puts them back after each
 * test, so later tests see their own defaults.
 */
package co.valmera.app.ui.common.creditmanagement;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.credit.CreditsHistory;
import common.app.core.ui.screens.credits.CreditManagementPresenter;
import common.app.core.ui.screens.credits.CreditManagementView;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The coin row's wording: negative amounts are debited, others credited only for type "credit".
 */
@RunWith(RobolectricTestRunner.class)
public class CreditHistoryAdapterTest {
    /**
     * The JVM-wide defaults found before the test, kept so restore can put them back.
     */
    private TimeZone zone;
    private Locale locale;
    private CreditHistoryAdapter adapter;
    private FrameLayout parent;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // The time text depends on the default zone and locale; pinning them makes the 14:30 UTC
        // timestamp render as 02:30 PM with English month names on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        CreditManagementPresenter<CreditManagementView> presenter = new CreditManagementPresenter<>(
                app.userRepository, new SchedulerProvider(), new CompositeDisposable());
        Context context = app;
        parent = new FrameLayout(context);
        adapter = new CreditHistoryAdapter(new ArrayList<>(), context, presenter);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /**
     * Builds one entry with the given amount and type; action and creation time are fixed, so only
     * the wording varies between rows.
     */
    private static CreditsHistory entry(int amount, String type) {
        CreditsHistory history = new CreditsHistory();
        history.setAmount(amount);
        history.setType(type);
        history.setAction("Referral");
        history.setCreatedAt("2021-03-05T14:30:00.000Z");
        return history;
    }

    /**
     * Creates a fresh holder on each call instead of going through a RecyclerView, so any position
     * can be bound without a layout; view type 0 is passed for every row.
     */
    private CreditHistoryAdapter.CreditHistoryViewHolder bind(int position) {
        CreditHistoryAdapter.CreditHistoryViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void wordingFollowsSignThenType() {
        ArrayList<CreditsHistory> page = new ArrayList<>();
        page.add(entry(-5, "credit"));
        page.add(entry(10, "credit"));
        page.add(entry(7, "redeem"));
        adapter.addItems(page);

        // -5 with type credit reads as 5 debited with the sign dropped: the sign is checked before
        // the type, so a negative credit is never called credited.
        assertEquals("5 coins debited", bind(0).tv_points.getText().toString());
        assertEquals("10 coins credited", bind(1).tv_points.getText().toString());
        CreditHistoryAdapter.CreditHistoryViewHolder deducted = bind(2);
        // 7 with type redeem is neither negative nor credit, so it falls through to deducted.
        assertEquals("7 coins deducted", deducted.tv_points.getText().toString());
        assertEquals("Referral", deducted.tv_action.getText().toString());
        // Day, short month and year, then a 12-hour clock with AM or PM, read in UTC.
        assertEquals("05 Mar 2021, 02:30 PM", deducted.tv_time.getText().toString());
    }

    @Test
    public void emptyPageAddsNothing() {
        // An empty page leaves the count at zero and adds no placeholder row.
        adapter.addItems(new ArrayList<>());
        assertEquals(0, adapter.getItemCount());
    }
}
