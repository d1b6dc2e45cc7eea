/*
 * Shows the passed items' names in a multiple-choice ListView and checks the rows whose items are
 * already selected. On Done it copies the list's checked positions back into the same Selectable
 * objects by index and returns them. Up finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.stdy.R;

/**
 * Picking several items of a list ("param_selectable_list", Selectable items whose flags give the
 * current choice). Done returns the whole list with the new selection flags as "PARAM_ITEMS" and
 * RESULT_OK.
 */
public class SelectMultiItemActivity extends BaseActivity {

    private ArrayList<Selectable> items = new ArrayList<>();
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multi_item);
        getActivityComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.select_items_multi);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without the extra the list stays empty, and Done returns an empty list.
        ArrayList<Selectable> passed = getIntent().getParcelableArrayListExtra("param_selectable_list");
        if (passed != null) {
            items = passed;
        }
        // Names are in the same order as items, so a row position is also an index into items.
        ArrayList<String> names = new ArrayList<>();
        for (Selectable item : items) {
            names.add(item.getItemName());
        }
        listView = findViewById(R.id.lv_items);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Restores the incoming selection; in CHOICE_MODE_MULTIPLE the ListView tracks checks by
        // position.
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, items.get(i).isSelected());
        }
        Button btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(v -> onDone());
    }

    private void onDone() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++) {
            // A position never checked is absent from the array and reads false, so every item
            // gets its row's final state.
            items.get(i).setIsSelected(checked != null && checked.get(i));
        }
        // Returns the same Selectable objects that came in, now with updated flags.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("PARAM_ITEMS", items));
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
