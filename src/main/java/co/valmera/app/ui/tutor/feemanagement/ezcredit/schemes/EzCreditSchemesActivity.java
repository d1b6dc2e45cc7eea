/*
 * One button drives a single network call. requestLead shows the loader and asks the data manager
 * for a lead with an empty JSON body on the io scheduler. Back on the ui scheduler it hides the
 * loader, then either passes the response to openLeadLink or shows an error toast. The
 * subscription is kept in disposables, which onDestroy clears so no result reaches a destroyed
 * activity.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The EzCredit EMI schemes a tutor can offer on fees: what EzCredit does, and a button that
 * registers the tutor with EzCredit (a credit lead) and opens the lead's link.
 */
public class EzCreditSchemesActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_credit_schemes);
        // Injected before any click can reach requestLead, which uses dataManager and schedulers.
        getActivityComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ezcred_emi_services);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Button btnKnowMore = findViewById(R.id.btn_know_more);
        btnKnowMore.setOnClickListener(v -> requestLead());
    }

    private void requestLead() {
        showLoading();
        // The access token is read when the button is tapped, so each request carries the current
        // token.
        disposables.add(dataManager.createEzCreditLead(dataManager.getAccessToken(), new JsonObject())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    hideLoading();
                    openLeadLink(response);
                }, throwable -> {
                    hideLoading();
                    showToastRes(R.string.something_went_wrong_pay_fee);
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // clear cancels pending calls but leaves the set usable, unlike dispose.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
