/*
 * Shows the user's coin balance and a paged credit history, and lets the user redeem coins for SMS
 * credits or open support chat. onCreate injects, binds and attaches the presenter, sets up the
 * toolbar, list and listeners, then requests the first history page. The presenter calls back
 * showCreditHistory and setUserDetails, which fill the credits, userId and userName that the
 * recharge sheet needs. Scrolling to the last row requests the next page, and a collapsing app bar
 * swaps the header text between the section title and the total. After a redemption, dismissing
 * the success dialog reloads the history from a reset page.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity;
import co.valmera.stdy.R;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import co.valmera.app.ui.base.ActivityComponent;
import common.app.core.ui.screens.credits.CreditManagementPresenter;
import common.app.core.ui.screens.credits.CreditManagementView;
import common.app.core.ui.screens.credits.SmsRechargeBottomSheet;
import common.app.core.ui.screens.widgets.dialogs.CustomAlertDialog;
import app.common.AppConstants;
import app.common.CrashLogger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CreditManagementActivity extends BaseActivity implements CreditManagementView, SmsRechargeBottomSheet.RedeemListener {

    @Inject
    public CreditManagementPresenter<CreditManagementView> presenter;

    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.txt_credits)
    public TextView txtCredits;

    @BindView(R.id.txt_num_credits)
    public TextView txtNumCredits;

    @BindView(R.id.recycler_credits)
    public RecyclerView recyclerCredits;

    @BindView(R.id.layout_credits_header)
    public View layoutCreditsHeader;

    @BindView(R.id.layout_no_credits)
    public View layoutNoCredits;

    public CreditHistoryAdapter adapter;
    public String userName;
    /**
     * credits comes from showCreditHistory, while userId and userName come from setUserDetails.
     * Until those callbacks run they keep default values, and they are passed unchanged to the
     * recharge sheet.
     */
    public int credits, userId;

    public static final String TAG = CreditManagementActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_management);
        injectDependencies();
        setupViews();
        // Only the first page is requested here; later pages come from the scroll listener.
        presenter.fetchCreditHistory();
    }

    @Override
    public void onDestroy() {
        if(presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else if(item.getItemId() == R.id.option_1) {
            // The click is logged only when redeeming is enabled, but the info screen opens either
            // way.
            if (presenter.isRedeemEnabled())
                AppConstants.logEvent(this, "Coins info click");
            Intent intent = new Intent(this, CreditInfoActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem item = menu.findItem(R.id.option_1);
        item.setIcon(R.drawable.ic_info);
        // The title is blank so the item shows only the info icon.
        item.setTitle("");
        return true;
    }

    @OnClick(R.id.txt_redeem)
    public void onRedeemClicked() {
        // When redeeming is disabled, the button opens the Freshchat conversations filtered to the
        // "support" tag instead.
        if (presenter.isRedeemEnabled()) {
            AppConstants.logEvent(this, "Coins redeem now click");
            showSmsRechargeSheet();
        } else {
            List<String> tags = new ArrayList<>();
            tags.add("support");

            Freshchat.showConversations(this, new ConversationOptions().filterByTags(tags, getString(R.string.app_name)));
        }
    }

    private void updateToolbarTitle(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is expanded and grows negative as it collapses, so
        // scrollRange is the visible height. For example, height 400 with offset -300 gives 100,
        // which switches the text if the minimum height is 112.
        int scrollRange = collapsingToolbarLayout.getHeight() + verticalOffset;

        // Collapsed toolbar shows the total coins instead of the section title
        if (scrollRange <= ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {
            NumberFormat numberFormat = CrashLogger.getNumberFormat();
            String creditString = numberFormat.format(credits);
            txtCredits.setText(getString(R.string.total_coins).concat(creditString));
        } else {
            txtCredits.setText(getString(R.string.credit_history));
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    public final void injectDependencies() {
        // Here injection comes before view binding, and onAttach comes last so the presenter only
        // sees a fully bound view.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.coins);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupViews() {
        setupToolbar();

        // Relies on presenter already being injected, which is why setupViews runs after
        // injectDependencies.
        adapter = new CreditHistoryAdapter(new ArrayList<>(), this, presenter);

        recyclerCredits.setAdapter(adapter);
        recyclerCredits.setLayoutManager(new LinearLayoutManager(this));
        recyclerCredits.setNestedScrollingEnabled(true);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> updateToolbarTitle(appBarLayout, verticalOffset));
        recyclerCredits.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The last row is on screen when its position + 1 equals the count, for example
                // position 19 of 20 rows. With no rows, the position is -1, so -1 + 1 == 0 also
                // passes.
                if (linearLayoutManager.findLastVisibleItemPosition() + 1 == linearLayoutManager.getItemCount()) {

                    // onScrolled keeps firing at the end, so this guard stops duplicate or
                    // needless page requests.
                    if (!presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchCreditHistory();
                    }
                }
            }
        });
    }

    public final void showRedeemSuccessDialog(int smsCount) {
        Dialog customAlertDialog = new CustomAlertDialog(this, R.drawable.ic_done_dialog,
                getString(R.string.coins_redeemed_successfully), getString(R.string.sms_credited, smsCount)
                , getString(R.string.thanks_got_it), () -> {}, true);

        customAlertDialog.show();
        // Reloading is tied to dismissal, so the refreshed history appears once the dialog closes.
        customAlertDialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Clearing, resetting the page and then fetching makes the new balance and entries replace
        // the old ones instead of being appended after them.
        adapter.clearItems();
        presenter.resetPage();
        presenter.fetchCreditHistory();
    }

    public final void showSmsRechargeSheet() {
        SmsRechargeBottomSheet smsRechargeBottomSheet = SmsRechargeBottomSheet.newInstance(userId, userName, credits);
        smsRechargeBottomSheet.setListener(this);
        smsRechargeBottomSheet.show(getSupportFragmentManager(), "SmsRechargeBottomSheet");
    }

    @Override
    public void showCreditHistory(String amount, ArrayList<CreditsHistory> items) {
        // The loading flag is cleared here in the view before the page is examined, which lets the
        // scroll listener request again.
        presenter.setLoading(false);
        // An empty page changes nothing, neither the visible layouts nor credits.
        if(items.size() > 0) {
            layoutNoCredits.setVisibility(View.GONE);
            layoutCreditsHeader.setVisibility(View.VISIBLE);
            txtCredits.setVisibility(View.VISIBLE);
            // amount must be a plain integer string, or Integer.parseInt throws
            // NumberFormatException. The value is kept for the collapsed title and the recharge
            // sheet.
            credits = Integer.parseInt(amount);
            txtNumCredits.setText(CrashLogger.getNumberFormat().format(Integer.parseInt(amount)));
            adapter.addItems(items);
        }
    }

    @Override
    public void onCreditsRedeemed(int allCredits, int smsCredits) {
        // The presenter gets the new total before the dialog shows, but the list reloads only when
        // the dialog is dismissed.
        presenter.updateCredits(allCredits);
        showRedeemSuccessDialog(smsCredits);
    }

    @Override
    public void setUserDetails(int userId, String name) {
        this.userId = userId;
        this.userName = name;
    }
}
