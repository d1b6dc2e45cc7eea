/*
 * Shows a list of credit entries and a terms text, both supplied through the injected presenter.
 * onCreate sets the layout, then injects the presenter, binds the views and attaches itself to the
 * presenter. Only after that does it build the list and request data, because that step needs both
 * the bound RecyclerView and the presenter. The presenter answers through showCreditInfo, which
 * fills the adapter and the terms text, or through onCreditInfoError, which shows a message and
 * closes the screen. Without a network connection no request is made and the screen closes at
 * once.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.credit.CreditInfo;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import core.app.shared.ui.common.credit.info.CreditInfoMvpView;
import core.app.shared.ui.common.credit.info.CreditInfoPresenter;

import java.util.ArrayList;

import javax.inject.Inject;

public class CreditInfoActivity extends BaseActivity implements CreditInfoMvpView {

    @Inject
    public CreditInfoPresenter<CreditInfoMvpView> presenter;
    @BindView(R.id.recycler_credit_info)
    public RecyclerView recyclerCreditInfo;
    @BindView(R.id.tv_credit_terms)
    public TextView tv_credit_terms;

    public CreditInfoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupComponent, because view binding looks the views up
        // inside it.
        setContentView(R.layout.activity_credit_info);
        setupComponent();
        initViews();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    public final void setupComponent() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.earn_coins);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViews() {
        setupToolbar();
        // Turns off nested scrolling on the list, so it does not take part in nested scroll
        // gestures with an enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerCreditInfo, false);
        // Starts with an empty list. Rows appear only after showCreditInfo passes items to
        // updateItems, which clears and refills this adapter's own list.
        adapter = new CreditInfoAdapter(new ArrayList<>(), this);
        recyclerCreditInfo.setAdapter(adapter);
        recyclerCreditInfo.setLayoutManager(new LinearLayoutManager(this));
        if (isNetworkConnected()) {
            presenter.fetchCreditInfo();
        } else {
            showToastRes(R.string.internet_connection_error);
            finish();
        }
    }

    @Override
    public void showCreditInfo(CreditInfo creditInfo) {
        adapter.updateItems(creditInfo.getCreditInfoItems());
        tv_credit_terms.setText(creditInfo.getTermsText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the back arrow enabled in setupToolbar, so it behaves like the back
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreditInfoError() {
        showError(getString(R.string.error_showing_credit_values));
        finish();
    }
}
