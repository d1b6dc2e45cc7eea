/*
 * Shows one resource folder by reading the launching intent and hosting a ResourcesFragment in the
 * layout's frame. onCreate inflates the layout first, then setupFromIntent reads the extras, sets
 * the title and commits the fragment. The stored fragment reference is what refreshResources later
 * reloads. Back and the toolbar up arrow both close the activity outright.
 */
package co.valmera.app.ui.common.freeresources.multilevelFolderDetails;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;

public class MultilevelFolderDetailsActivity extends BaseActivity implements ResourcesFragment.OnFragmentInteractionListener {

    public ResourcesFragment resourcesFragment = null;

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /**
     * Without PARAM_ID the activity closes at once and no fragment is created; optional extras
     * that are missing stay null, and the free-resource flag defaults to true when absent.
     */
    public final void setupFromIntent() {
        if (!getIntent().hasExtra("PARAM_ID")) {
            finish();
            return;
        }
        if (getIntent().hasExtra("PARAM_FOLDER_NAME")) {
            setToolbarTitle(getIntent().getStringExtra("PARAM_FOLDER_NAME"));
        }

        BatchList batchBaseModel = null;
        if (getIntent().hasExtra("param_batch_details")) {
            batchBaseModel = getIntent().getParcelableExtra("param_batch_details");
        }

        BatchCoownerSettings coownerSettings = null;
        if (getIntent().hasExtra("param_coowner_settings")) {
            coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
        }
        // PARAM_ID is already known to be present here, so batchId becomes the intent's int, or -1
        // if the extra is not stored as an int.
        int batchId = 0;
        if (getIntent().hasExtra("PARAM_ID")) {
            batchId = getIntent().getIntExtra("PARAM_ID", -1);
        }
        boolean isFreeResoruce = getIntent().getBooleanExtra("PARAM_FREE_RESOURCE", true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        resourcesFragment = ResourcesFragment.newInstance(batchBaseModel, coownerSettings, isFreeResoruce, batchId);
        // Replace clears anything already in the frame, and the transaction is also put on the
        // back stack under the fragment's tag.
        transaction.replace(R.id.frame_layout, resourcesFragment, ResourcesFragment.TAG).addToBackStack(ResourcesFragment.TAG);
        transaction.commit();
    }

    /**
     * The toolbar becomes the action bar only here, so when no folder name is passed the up arrow
     * is never enabled.
     */
    public final void setToolbarTitle(String title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Requires setupFromIntent to have created the fragment; after the early finish for a missing
     * PARAM_ID the field is still null.
     */
    @Override
    public void refreshResources() {
        resourcesFragment.loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multilever_folder);
        setupFromIntent();
    }

    /**
     * Finishing directly closes the screen in one press rather than first popping the fragment
     * transaction from the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean isFreeResource() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
