/*
 * Opens a list picker screen. The intent's Selectable list (empty when absent) goes into a
 * SelectSingleItemFragment placed in the frame layout, and any incoming current choice is pushed
 * into that fragment once it reports ready. The fragment's done callback reads its selection back
 * and returns it to the caller. The home arrow, and a done with nothing chosen, both finish
 * without setting a result, so the caller gets the default cancelled code.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.stdy.R;

/**
 * Picking one item of a list ("param_selectable_list", Selectable items; "param_selected_item" the
 * current choice, if any) in a SelectSingleItemFragment. Done returns the chosen item as
 * "param_selected_item" with RESULT_OK; with nothing chosen it closes without a result.
 */
public class SelectSingleItemActivity extends BaseActivity {

    /**
     * Kept so onDone reads the choice from the same instance that was committed.
     */
    private SelectSingleItemFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        getActivityComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.select_item_single);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ArrayList<Selectable> items = getIntent().getParcelableArrayListExtra("param_selectable_list");
        if (items == null) {
            items = new ArrayList<>();
        }
        Selectable selected = getIntent().getParcelableExtra("param_selected_item");
        fragment = SelectSingleItemFragment.newInstance(items, false, true);
        // The preselection waits for the ready callback rather than being set straight after
        // newInstance, because the fragment has only just been created at this point.
        fragment.setReadyListener(() -> {
            if (selected != null) {
                fragment.setSelectedItem(selected);
            }
        });
        fragment.setDoneListener(this::onDone);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment, SelectSingleItemFragment.TAG)
                .commit();
    }

    private void onDone() {
        Selectable item = fragment.getSelectedItem();
        if (item != null) {
            setResult(RESULT_OK, new Intent().putExtra("param_selected_item", item));
        }
        finish();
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
    public ActivityComponent getViewModel() {
        return null;
    }
}
