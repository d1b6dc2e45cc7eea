/*
 * Shows a list of options of one kind (course, subject, faculty, or otherwise fee structure) and
 * returns the user's pick to the caller. onCreate reads the list, the kind, the selection mode and
 * any preselection from the intent, attaches the presenter, and hosts either a single-select or a
 * multi-select fragment. The menu's add action or the empty view's button creates new entries
 * through a name dialog, a faculty bottom sheet that opens other screens, or the fee structure
 * screen, and entries that come back are inserted into the hosted fragment. Done finishes with
 * RESULT_OK and the selection; back and close finish with RESULT_CANCELED.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.valmera.stdy.R;

import app.analytics.Analytics;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class SelectActivity extends BaseActivity implements SelectView, SelectSingleItemFragment.EzCreditLearnMoreListener {

    @Inject
    public SelectPresenter<SelectView> presenter;

    /**
     * Built in setupAddOptionDialog and shown only for kinds other than Structure and Faculty.
     */
    public AddOptionDialog addOptionDialog;
    /**
     * Preselection from the intent: selectedItem is used in single mode and selectedItems in multi
     * mode; both are reapplied whenever the fragment back stack changes.
     */
    public Selectable selectedItem;
    public ArrayList<Selectable> selectedItems;
    public SelectSingleItemFragment singleItemFragment;
    public SelectMultiItemFragment multiItemFragment;
    public ArrayList<Selectable> selectableList;
    /**
     * Decides the toolbar title, which add path runs, and the empty-view texts.
     */
    public AppConstants.AddOptionType addOptionType;
    /**
     * addOptionId is used to create courses and subjects; batchId and courseId stay -1 when the
     * intent lacks them.
     */
    public int addOptionId, batchId = -1, courseId = -1;
    /**
     * Only the fragment matching this flag is created, so the other fragment field stays null and
     * every use branches on this flag first.
     */
    public boolean multiSelected;
    public boolean isFeeStructureSelection = false;
    public String batchCode, subjectKey;



    public boolean showHeader = false;
    public String headerText = null;

    /**
     * Passed only to the multi-select fragment; stays empty unless the intent supplies
     * PARAM_TOP_TEXT.
     */
    public String topText = "";


    /**
     * Only records an analytics event; nothing is created here.
     */
    @Override
    public void onCourseCreateClicked() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Course Create");
    }

    @Override
    public void onSubjectCreateClicked() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Subject Create");
    }



    /**
     * Puts the new entry into whichever fragment is active and hides the empty view, since the
     * list is no longer empty.
     */
    @Override
    public void onItemAdded(NameId structureOption) {
        if (multiSelected) {
            multiItemFragment.addItem(structureOption);
        } else {
            singleItemFragment.addItemAtTop(structureOption);
        }
        findViewById(R.id.empty_view).setVisibility(View.GONE);
    }


    // 435: faculty added manually or from contacts, 7532: fee structure created
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // For 435, a single PARAM_ADDED_COWNER_DETAILS entry takes priority; the
       // PARAM_ADDED_NAME_ID list is read only when that entry is absent, and its items are added
       // one by one in list order.
       if (requestCode == 435){
            if (resultCode == RESULT_OK) {
                if (data.getParcelableExtra("PARAM_ADDED_COWNER_DETAILS") != null) {
                    NameId structureOption = data.getParcelableExtra("PARAM_ADDED_COWNER_DETAILS");
                    if (multiSelected) {
                        multiItemFragment.addItem(structureOption);
                    } else {
                        singleItemFragment.addItemAtTop(structureOption);
                    }
                } else if (data.getParcelableArrayListExtra("PARAM_ADDED_NAME_ID") != null) {
                    ArrayList<NameId> namesId = data.getParcelableArrayListExtra("PARAM_ADDED_NAME_ID");
                    for (NameId n : namesId) {
                        if (multiSelected) {
                            multiItemFragment.addItem(n);
                        } else {
                            singleItemFragment.addItemAtTop(n);
                        }
                    }


                }
                // The empty view is hidden on any RESULT_OK for 435, even if neither extra was
                // present.
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        } else if (requestCode == 7532) {
            if (resultCode == RESULT_OK) {
                // The returned fee structure is inserted as a Selectable like any other entry.
                FeeStructure feeStructure = data.getParcelableExtra("param_fee_structure");
                if (multiSelected) {
                    multiItemFragment.addItem(feeStructure);
                } else {
                    singleItemFragment.addItemAtTop(feeStructure);
                }
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        // The list and both add-option extras are required; without them an error is shown and
        // return skips all setup.
        if (getIntent() == null || getIntent().getParcelableArrayListExtra("param_selectable_list") == null
                || !getIntent().hasExtra("param_add_option_type") || !getIntent().hasExtra("param_add_option_id")) {
            showMessage(R.string.error_in_selection);
            finish();
            return;
        } else {
            selectableList = getIntent().getParcelableArrayListExtra("param_selectable_list");
            addOptionType = (AppConstants.AddOptionType) getIntent().getSerializableExtra("param_add_option_type");
            isFeeStructureSelection = getIntent().getBooleanExtra("PARAM_IS_FEE_STRUCTURE_SELECTION", false);
            showHeader = getIntent().getBooleanExtra("PARAM_TO_SHOW_HEADER", false);
            headerText = getIntent().getStringExtra("PARAM_HEADER_TEXT");
            // param_add_option_id holds a String batch code for Faculty and an int otherwise, so
            // it is read with the matching getter; a missing int falls back to -1.
            if (addOptionType == AppConstants.AddOptionType.Faculty) {
                batchCode = getIntent().getStringExtra("param_add_option_id");
            } else {
                addOptionId = getIntent().getIntExtra("param_add_option_id", -1);
            }
            subjectKey = getIntent().getStringExtra("PARAM_ADD_SUBJECT_KEY");

            // param_selected_item holds a list in multi mode and a single parcelable otherwise,
            // matching the extra the result uses.
            multiSelected = getIntent().getBooleanExtra("PARAM_MULTI_SELECTED", false);
            if (multiSelected) {
                selectedItems = getIntent().getParcelableArrayListExtra("param_selected_item");
            } else {
                selectedItem = getIntent().getParcelableExtra("param_selected_item");
            }
            batchId = getIntent().getIntExtra("param_batch_id", -1);
            courseId = getIntent().getIntExtra("PARAM_COURSE_KEY", -1);
            if (getIntent().hasExtra("PARAM_TOP_TEXT")) {
                topText = getIntent().getStringExtra("PARAM_TOP_TEXT");
            }

        }
        // The presenter must be injected before setupFragment, which calls
        // presenter.setSubjectKey.
        injectDependencies();
        setupFragment();
        // The fragment is still added for an empty list; the empty view is shown over it with its
        // own add button.
        if (selectableList.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add action is always shown, whatever the kind.
        getMenuInflater().inflate(R.menu.menu_select_with_add, menu);
        return true;
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }


    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishWithoutSelection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithoutSelection();
            return true;
        } else if (item.getItemId() == R.id.option_add_new) {
            showAddOption();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true opens the co-owner form in add mode, false opens the contacts picker; both return under
     * request code 435.
     */
    public void onAddFacultyOptionChosen(boolean preferManualAdd) {

        Analytics.EventTracker.logClick(this, "Add faculty click ");
        if (preferManualAdd) {
            openCownerDetails(null,true);
        } else {
            openContactsPicker();
        }
    }

    @Override
    public void onLearnMoreClicked() {
        // Passes null to the presenter; no item context is given for this handler.
        presenter.handleLearnMore(null);
    }

    /**
     * Structure opens the fee structure screen for result 7532, Faculty opens the bottom sheet,
     * and any other kind shows the name dialog.
     */
    public final void showAddOption() {
        if (addOptionType == AppConstants.AddOptionType.Structure) {
            startActivityForResult(new Intent(this, FeeStructureActivity.class), 7532);
        } else if (addOptionType == AppConstants.AddOptionType.Faculty) {
            addFaculty();
        } else {
            addOptionDialog.show(getSupportFragmentManager(), AddOptionDialog.TAG);
        }
    }

    public void addFaculty() {
        // An analytics failure is logged and swallowed so the bottom sheet still opens.
        try {
            HashMap<String,Object> map = new HashMap<>();
            map.put("batchCode",batchCode);
            Analytics.EventTracker.logAddFacultyEvent(this, map);

        }catch (Exception e){
            CrashLogger.logException(e);
        }
        // Each option below dismisses the sheet before opening the next screen; cancel only
        // dismisses it.
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
        TextView titleText = view.findViewById(R.id.tv_option_header);
        TextView tvOption1 =  view.findViewById(R.id.tv_option_1);
        TextView tvOption2 =  view.findViewById(R.id.tv_option_2);
        TextView tvCancel =  view.findViewById(R.id.tv_cancel);
        titleText.setText(getString(R.string.add_new_faculty));
        tvOption1.setText(getString(R.string.add_manually));
        tvOption2.setText(getString(R.string.add_from_contacts));
        tvOption1.setVisibility(View.VISIBLE);
        tvOption2.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        tvOption1.setOnClickListener(view1 -> onAddManuallyClicked(dialog, view1));
        tvOption2.setOnClickListener(view1 -> onAddFromContactsClicked(dialog, view1));
        tvCancel.setOnClickListener(view1 -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    private void onAddManuallyClicked(com.google.android.material.bottomsheet.BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        onAddFacultyOptionChosen(true);
    }

    private void onAddFromContactsClicked(com.google.android.material.bottomsheet.BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        onAddFacultyOptionChosen(false);
    }

    public final void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupAddOptionDialog() {
        // The dialog texts are built with the kind's enum name, so addOptionType must already be
        // set.
        addOptionDialog = AddOptionDialog.newInstance(getString(R.string.create_new), getString(R.string.cancel), getString(R.string.add_new),
                getString(R.string.enter_add_option_type, addOptionType.name()), false, null);
        addOptionDialog.setListener(new AddOptionListener() {
            @Override
            public void onCancel(String name) {
                // Clearing the input on both cancel and save means the dialog opens empty the next
                // time.
                addOptionDialog.setInputText("");
                addOptionDialog.dismiss();
            }

            @Override
            public void onSave(String name) {
                // Only Course and Subject names are sent to the presenter; for any other kind save
                // just clears and closes the dialog.
                if (addOptionType == AppConstants.AddOptionType.Course) {
                    presenter.createCourse(name, addOptionId);
                } else if (addOptionType == AppConstants.AddOptionType.Subject) {
                    presenter.createSubject(name, addOptionId, batchId, courseId);
                }
                addOptionDialog.setInputText("");
                addOptionDialog.dismiss();
            }
        });
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title follows the kind; any kind other than Course, Subject or Faculty gets the
        // structure title.
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        if (addOptionType == AppConstants.AddOptionType.Course) {
            getSupportActionBar().setTitle(getString(R.string.fragment_batch_info_tv_select_course_text));
        } else if (addOptionType == AppConstants.AddOptionType.Subject) {
            getSupportActionBar().setTitle(getString(R.string.select_subject));
        } else if (addOptionType == AppConstants.AddOptionType.Faculty) {
            getSupportActionBar().setTitle(R.string.select_faculty);
        } else {
            getSupportActionBar().setTitle(R.string.text_select_structure);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupFragment() {
        // The presenter receives "courseId" as its subject key when the intent gives none.
        presenter.setSubjectKey(subjectKey != null ? subjectKey : "courseId");
        setupToolbar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (multiSelected) {
            multiItemFragment = SelectMultiItemFragment.newInstance(selectableList, getString(R.string.done), true, topText);
            multiItemFragment.setOnApplyClickListener(() -> onMultiSelectDone());
            ft.replace(R.id.frame_layout, multiItemFragment, SelectMultiItemFragment.TAG).addToBackStack(SelectMultiItemFragment.TAG);
        } else {
            singleItemFragment = SelectSingleItemFragment.newInstanceWithOptions(selectableList, false,
                    true, false, isFeeStructureSelection, showHeader, headerText);
            singleItemFragment.setEzCreditListener(this);
            singleItemFragment.setDoneListener(() -> onSingleSelectDone());
            ft.replace(R.id.frame_layout, singleItemFragment, SelectSingleItemFragment.TAG).addToBackStack(SelectSingleItemFragment.TAG);
        }
        ft.commit();
        // The committed transaction adds an entry to the back stack, which fires this listener and
        // applies the preselection once the fragment is in place.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> applySelectionToFragment());
        // Built last, after addOptionType has been read in onCreate.
        setupAddOptionDialog();
    }

    private void onMultiSelectDone() {
        // A null selection is ignored, so the screen stays open until the fragment returns one.
        if (multiItemFragment.getSelectedItems() != null) {
            finishWithSelectedList(multiItemFragment.getSelectedItems());
        }
    }

    private void onSingleSelectDone() {
        if (singleItemFragment.getSelectedItem() != null) {
            finishWithSelection(singleItemFragment.getSelectedItem());
        }
    }

    private void applySelectionToFragment() {
        if (multiSelected) {
            if (selectedItems != null) {
                multiItemFragment.setSelectedItems(selectedItems);
            }
        } else {
            if (selectedItem != null) {
                singleItemFragment.setSelectedItem(selectedItem);
            }
        }
    }

    /**
     * The kind and the selectableList are returned even on cancel.
     */
    public final void finishWithoutSelection() {
        Intent intent = new Intent();
        intent.putExtra("param_add_option_type", addOptionType);
        intent.putParcelableArrayListExtra("param_selectable_list", selectableList);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * A single pick goes back under param_selected_item with the kind and the selectableList.
     */
    public final void finishWithSelection(Selectable selectedItem) {
        Intent intent = new Intent();
        intent.putExtra("param_selected_item", selectedItem);
        intent.putExtra("param_add_option_type", addOptionType);
        intent.putParcelableArrayListExtra("param_selectable_list", selectableList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void finishWithSelectedList(ArrayList<Selectable> selectedItems) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param_selected_item", selectedItems);
        intent.putExtra("param_add_option_type", addOptionType);
        // Only the multi-select result also carries PARAM_MULTI_SELECTED, so the caller can tell
        // that param_selected_item holds a list.
        intent.putExtra("PARAM_MULTI_SELECTED", multiSelected);
        intent.putParcelableArrayListExtra("param_selectable_list", selectableList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reuses the layout's course empty state: the image is hidden and the texts are filled in from
     * the kind's name.
     */
    public final void showEmptyView() {
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        findViewById(R.id.courses_empty_imageView).setVisibility(View.GONE);
        findViewById(R.id.empty_view).setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.courses_empty_title_text)).setText(getString(R.string.no_add_option_type_added, addOptionType.name()));
        ((TextView) findViewById(R.id.courses__empty_subtitle_text)).setText(getString(R.string.click_btn_add_option_type, addOptionType.name()));
        ((TextView) findViewById(R.id.empty_button)).setText(getString(R.string.item_day_new_tv_add_new_text));
        findViewById(R.id.empty_button).setOnClickListener(view -> onEmptyButtonClicked(view));
    }

    private void onEmptyButtonClicked(View view) {
        showAddOption();
    }
  /**
   * Opens the contacts screen with the batch code and PARAM_ADD_FACULTY set; its result comes back
   * under 435.
   */
  public final void openContactsPicker() {
    startActivityForResult(new Intent(this, AddStudentFromContactsActivity.class).putExtra("PARAM_BATCH_CODE", batchCode)
        .putExtra("PARAM_ADD_FACULTY", true), 435);
  }
  /**
   * The batch code is wrapped in a new BatchBaseModel, since the co-owner screen takes batch
   * details in that form.
   */
  public final void openCownerDetails(BatchOwner cOwner, boolean isAddCownerPurpose) {
    Intent intent = new Intent(this, CownerDetailsActivity.class);
    BatchBaseModel batchBaseModel = new BatchBaseModel();
    batchBaseModel.setBatchCode(batchCode);
    intent.putExtra("param_batch_details", batchBaseModel);
    // 78: add a new co-owner, 79: edit an existing one
    if(isAddCownerPurpose) {
      intent.putExtra("param_cowner_type", 78);
    } else {
      intent.putExtra("param_cowner_type", 79);
      intent.putExtra("param_cowner_details", cOwner);
    }
    // Uses the same request code 435 as the contacts picker, so both paths land in the same branch
    // of onActivityResult.
    startActivityForResult(intent, 435);
  }
}
