/*
 * Lets the user pick one item from a list loaded by the presenter, typically to assign a lead.
 * onCreate requires the "PARAM_TYPE" extra, starts presenter.loadItems and reads an optional
 * preselected item and JSON string. It then shows a SelectSingleItemFragment. Loaded items arrive
 * through onItemsLoaded, and the fragment's done button leads to handleSelection. The "add new"
 * menu option opens another screen with request code 435, and a successful return reloads the
 * list.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import core.shared.app.ui.tutor.enquiry.create.EnquiryPresenter;
import core.shared.app.ui.tutor.enquiry.create.EnquiryView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import javax.inject.Inject;

public class AssignLeadActivity extends BaseActivity implements EnquiryView {

    /**
     * This list is shared with the fragment. onItemsLoaded replaces it, and onCreate starts it
     * empty.
     */
    public ArrayList<? extends Selectable> items;
    public Selectable selectedItem;
    public SelectSingleItemFragment fragment;
    /**
     * A blank value means handleSelection builds a fresh JSON object instead of parsing one.
     */
    public String sendJson = "";

    private void onSelectionConfirmed() {
        // Pressing done with no selection does nothing and leaves the screen open.
        if (fragment.getSelectedItem() != null) {
            handleSelection(fragment.getSelectedItem());
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<? extends Selectable> items) {
        this.items = items;
        // The list is cast to the fragment's element type, so setItems receives the same list
        // object that is held in items.
        fragment.setItems((ArrayList<Selectable>) this.items);
        // The preselection is reapplied after every load, so it survives the reload that follows
        // adding a new entry.
        if (selectedItem != null && this.items != null) {
            fragment.setSelectedItem(selectedItem);
        }
    }

    // Type 2 puts the chosen item into the JSON and hands it to the presenter; other types return it to the caller.
    public final void handleSelection(Selectable item) {
        if(getIntent().getIntExtra("PARAM_TYPE", -1) == 2) {
            // Text that is not blank must parse to a JSON object, because the parse result is cast
            // to JsonObject.
            JsonObject jsonObject = sendJson.trim().isEmpty() ? new JsonObject() : (JsonObject) new JsonParser().parse(sendJson);
            // addProperty replaces any existing "assignedTo" value, leaving the other keys as they
            // were passed in.
            jsonObject.addProperty("assignedTo", item.getItemId());
            presenter.sendJson(jsonObject);
        } else {
            Intent intent = new Intent();
            // This uses the same key that onCreate reads the preselected item from, so a caller
            // can pass the result straight back in on its next launch.
            intent.putExtra("param_selected_item", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Inject
    public EnquiryPresenter<EnquiryView> presenter;


    public final void injectDependencies() {
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.assign_lead);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupFragment() {
        setupToolbar();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is built with the current items reference, and later loads reach it through
        // setItems.
        fragment = SelectSingleItemFragment.newInstanceWithListener(true, items, false, true);
        fragment.setDoneListener(this::onSelectionConfirmed);
        // The fragment is added to the back stack under its tag.
        transaction.replace(R.id.frame_layout, fragment, SelectSingleItemFragment.TAG).addToBackStack(SelectSingleItemFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 435 matches the one used for the add-new screen, and reloading lets the
        // newly added entry appear in the list.
        if (requestCode == 435 && resultCode == Activity.RESULT_OK) {
            if (presenter != null)
                presenter.loadItems();
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the home button both report RESULT_OK with an empty intent. A caller can tell
        // this apart from a real pick only because "param_selected_item" is missing.
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_lead);
        injectDependencies();
        if (getIntent().hasExtra("PARAM_TYPE")) {
            items = new ArrayList<>();
            presenter.loadItems();
            selectedItem = getIntent().getParcelableExtra("param_selected_item");
            if(getIntent().hasExtra("param_send_json"))
                sendJson = getIntent().getStringExtra("param_send_json");
        } else {
            // Without a type, the activity shows an error and finishes, although setupFragment
            // below still runs in this pass.
            showMessage(getString(R.string.error_in_selection));
            finish();
        }
        setupFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add option is inflated only when the presenter allows it. Returning true still shows
        // the menu even when the option is absent.
        if (presenter != null && presenter.canAddNew()) {
            getMenuInflater().inflate(R.menu.menu_single_option, menu);
            menu.findItem(R.id.option_1).setTitle(R.string.add_new);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // canAddNew is checked again because the menu may have been built before the
            // presenter's answer changed.
            if (presenter != null && presenter.canAddNew()) {
                Intent intent = new Intent(this, CownerDetailsActivity.class);
                intent.putExtra("param_cowner_type", 84);
                startActivityForResult(intent, 435);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
