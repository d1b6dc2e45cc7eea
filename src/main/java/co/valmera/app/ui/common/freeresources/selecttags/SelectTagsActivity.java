/*
 * Lets the user pick several items from a list passed in the intent, and returns the chosen and
 * full lists as the result. onCreate validates the extra and seeds selectedItems from items
 * already flagged selected. It then injects and attaches the presenter and sets up the toolbar,
 * the multi-item fragment and the add dialog. The fragment's selection callbacks keep
 * selectedItems in step, and the menu toggles select all. Text typed in the dialog goes to the
 * presenter, and onItemAdded appends added items to the fragment. Back, up and the fragment's
 * apply button all end in returnSelection.
 */
package co.valmera.app.ui.common.freeresources.selecttags;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener;
import app.ui.common.resources.tags.TagsPresenter;
import app.ui.common.resources.tags.SelectTagsView;
import app.common.AppConstants;
import app.common.AnalyticsManager;

import java.util.ArrayList;

import javax.inject.Inject;

public class SelectTagsActivity extends BaseActivity implements SelectTagsView {

    /**
     * Items received in the intent; the same list is handed to the fragment and returned under
     * PARAM_ITEMS.
     */
    public ArrayList<Selectable> items;
    /**
     * Running selection, seeded from the items' isSelected flags and afterwards updated only by
     * the fragment's selection listener.
     */
    public ArrayList<Selectable> selectedItems;

    //views
    public SelectMultiItemFragment multiItemFragment;
    /**
     * allSelected mirrors the label of the select-all menu item, and showAddOption picks the menu
     * layout that has the add action.
     */
    public boolean allSelected, showAddOption;
    public AddOptionDialog createCategoryDialog;

    @Inject
    public TagsPresenter<SelectTagsView> presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        // A missing intent or list extra ends the screen with a toast before any field is set, so
        // no result intent is set on that path.
        if (getIntent() == null || getIntent().getParcelableArrayListExtra("param_selectable_list") == null) {
            showToast(getString(R.string.error_in_selection));
            finish();
            return;
        }
        items = getIntent().getParcelableArrayListExtra("param_selectable_list");
        // Must exist before collectSelectedItems, which adds to it.
        selectedItems = new ArrayList<>();
        collectSelectedItems();
        showAddOption = getIntent().getBooleanExtra("PARAM_SHOW_ADD_OPTION", false);
        initViews();
        setupFragment();
    }

    @Override
    public void onBackPressed() {
        returnSelection();
    }

    public final void initViews() {
        setUnbinder(ButterKnife.bind(this));
        // Injection fills presenter, which has to happen before onAttach and before the dialog's
        // save handler calls it.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showAddOption) {
            getMenuInflater().inflate(R.menu.menu_select_all_with_add, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_single_option, menu);
        }
        MenuItem item = menu.findItem(R.id.option_1);
        // Computed from the items' current flags each time the menu is built. For example, three
        // items with one unselected give false, and the label reads select all.
        allSelected = areAllSelected();
        if (allSelected) {
            item.setTitle(R.string.unselect_all);
        } else {
            item.setTitle(R.string.select_all);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnSelection();
            return true;
        } else if (item.getItemId() == R.id.option_add_new) {
            createCategoryDialog.show(getSupportFragmentManager(), AddOptionDialog.TAG);
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // The label and the flag flip together, so the next tap does the opposite action.
            if (allSelected) {
                multiItemFragment.unselectAll();
                item.setTitle(R.string.select_all);
            } else {
                multiItemFragment.selectAll();
                item.setTitle(R.string.unselect_all);
            }
            allSelected = !allSelected;
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back and up both report RESULT_OK, so the caller receives a selection even when the user
     * leaves with the close icon.
     */
    public final void returnSelection() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param_selected_items", selectedItems)
                .putParcelableArrayListExtra("PARAM_ITEMS", items);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemAdded(NameId item) {
        multiItemFragment.addItem(item);
        items.size();
    }

    @Override
    public void trackAddTagEvent() {
        // The manager is initialised with this activity before the event is logged.
        AnalyticsManager.getInstance().init(this);

        AppConstants.logEvent("Tutor Tag Add");
    }

    public final void setupFragment() {
        setupToolbar();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        multiItemFragment = SelectMultiItemFragment.newInstance(items, getString(R.string.apply), true);
        // The listener can only be attached once the fragment's adapter exists, so it is set from
        // the adapter-ready callback.
        multiItemFragment.setOnAdapterReadyListener(() -> setSelectionListener());
        multiItemFragment.setOnApplyClickListener(() -> returnSelection());
        transaction.replace(R.id.frame_layout, multiItemFragment, SelectMultiItemFragment.TAG);
        transaction.commit();

        // Builds the dialog that the add menu action later shows; it is only created here, not
        // shown.
        showAddTagDialog();
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.select);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setSelectionListener() {
        multiItemFragment.setItemSelectionListener(new SelectMultiItemAdapter.SelectionListener() {
            @Override
            public void onItemSelected(Selectable item) {
                // The contains checks keep selectedItems free of duplicates and skip removing what
                // was never added; both rely on Selectable's equals.
                if (!selectedItems.contains(item))
                    selectedItems.add(item);
            }

            @Override
            public void onItemStateChanged(Selectable item, boolean selected) {

            }

            @Override
            public void onItemUnselected(Selectable item) {
                if (selectedItems.contains(item))
                    selectedItems.remove(item);
            }
        });

    }

    /**
     * Walks items once; with none flagged, the selection starts empty.
     */
    public final void collectSelectedItems() {
        for (Selectable item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
    }

    /**
     * Also returns true for an empty list, since the loop never finds an unselected item.
     */
    public final boolean areAllSelected() {
        for (Selectable item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public final void showAddTagDialog() {
        createCategoryDialog = AddOptionDialog.newInstance(getString(R.string.create_new),
                getString(R.string.cancel), getString(R.string.add), getString(R.string.enter_category_name), false, null);
        createCategoryDialog.setListener(new AddOptionListener() {
            @Override
            public void onCancel(String input) {
                // The dialog instance is reused, so clearing the input before dismissing makes the
                // next opening start with an empty field.
                createCategoryDialog.setInputText("");
                createCategoryDialog.dismiss();
            }

            @Override
            public void onSave(String input) {
                // The typed text is passed to the presenter as is; the list only grows when
                // onItemAdded is called.
                presenter.addNewTag(input);
                createCategoryDialog.setInputText("");
                createCategoryDialog.dismiss();
            }
        });
    }
}
