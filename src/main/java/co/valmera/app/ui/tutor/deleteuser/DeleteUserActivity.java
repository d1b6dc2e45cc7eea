/*
 * Shows a paged, searchable, filterable list of registered users and lets the tutor delete one or
 * many, edit a student or parent, or open a profile. The presenter fetches and deletes. This
 * activity passes it the current filter label and search query, and gets pages back through
 * onUsersFetched and completion through onUsersDeleted. Selection lives in selectedUsers, keyed by
 * user id. It survives paging because each fetched row has its selected flag reapplied from that
 * map. Back or home leaves multi-select by clearing the selection and reloading from the first
 * page.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.user.DeleteUserApiModel;
import co.valmera.app.data.model.user.DeleteUserModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import shared.app.core.ui.base.BasePresenter2;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import shared.app.core.ui.tutor.deleteuser.DeleteUserPresenter;
import shared.app.core.ui.tutor.deleteuser.DeleteUserView;
import app.common.AppConstants;
import app.common.BatchConstants;
import app.common.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class DeleteUserActivity extends BaseActivity implements DeleteUserView, DeleteUserAdapter.DeleteUserListener {
    /**
     * Request code for the edit screen. Only a successful result with this code triggers a reload.
     */
    private static final int RC_EDIT_USER = 4101;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.llDeleteUsers)
    public LinearLayout llDeleteUsers;

    @BindView(R.id.llFilters)
    public LinearLayout llFilters;

    @BindView(R.id.llHeader)
    public LinearLayout llHeader;

    @BindView(R.id.rv_users)
    public RecyclerView rv_users;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_count)
    public TextView tvUsersCount;

    @BindView(R.id.tv_no_users)
    public TextView tv_no_users;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @Inject
    public DeleteUserPresenter<DeleteUserView> presenter;
    /**
     * Replaced on each keystroke, because a cancelled Timer cannot schedule again.
     */
    public Timer searchTimer;
    /**
     * True while rows show checkboxes. The menu, toolbar, back handling and adapter all read it.
     */
    public boolean multiSelectMode = false;
    // Ignores the first check change, which comes from pre-selecting the current filter
    public boolean filterChangeEnabled = false;
    public DeleteUserAdapter adapter;
    /**
     * Three filter labels built in setupViews. Index 0 is the all-users label and the starting
     * filter.
     */
    public String[] filterOptions;
    /**
     * Main-thread handler that carries debounced searches off the timer thread.
     */
    public Handler uiHandler;
    public com.google.android.material.bottomsheet.BottomSheetDialog filterDialog;
    /**
     * Holds the display label of the chosen filter. It is passed to the presenter as it is and
     * also starts the count text.
     */
    public String selectedFilter;
    /**
     * Used as a set of selected user ids. The value is always true.
     */
    public Map<Integer, Boolean> selectedUsers;

    private void dismissFilterDialog(View view) {
        this.filterDialog.dismiss();
    }

    private void onFilterDialogDismissed(DialogInterface dialogInterface) {
        this.filterChangeEnabled = false;
    }

    /**
     * A width of -1 is MATCH_PARENT, so the open search field fills the row. Visibility 8 is GONE,
     * which hides the placeholder label.
     */
    private void expandSearchView(View view) {
        ((LinearLayout.LayoutParams) this.search_view.getLayoutParams()).width = -1;
        this.search_view.requestLayout();
        this.tv_search.setVisibility(8);
    }

    /**
     * Restores WRAP_CONTENT (-2) and shows the label again (0 is VISIBLE). Returning false lets
     * SearchView do its default close, which clears the query and iconifies it.
     */
    private boolean collapseSearchView() {
        ((LinearLayout.LayoutParams) this.search_view.getLayoutParams()).width = -2;
        this.search_view.requestLayout();
        this.tv_search.setVisibility(0);
        return false;
    }

    /**
     * Chooses by selection size. With none it shows a toast, with exactly one it confirms a single
     * delete of that id, and with two or more it confirms deleting every selected id.
     */
    private void onDeleteUsersClicked(View view) {
        if (this.selectedUsers.isEmpty()) {
            showToast(getString(R.string.select_one_user_at_least));
        } else if (this.selectedUsers.size() == 1) {
            showDeleteConfirmation(true, (Integer) new ArrayList(this.selectedUsers.keySet()).get(0));
        } else {
            showDeleteConfirmation(false, null);
        }
    }

    /**
     * Builds a fresh bottom sheet each time, with one row per filter option, and pre-checks the
     * row whose label equals selectedFilter.
     */
    private void showFilterDialog(View view) {
        this.filterDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        this.filterDialog.setContentView(R.layout.layout_bottom_sheet_registered_user_filter);
        LinearLayout linearLayout = (LinearLayout) this.filterDialog.findViewById(R.id.llFilters);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            for (int i = 0; i < this.filterOptions.length; i++) {
                final int index = i;
                final String str = this.filterOptions[index];
                View inflate = LayoutInflater.from(this).inflate(R.layout.layout_item_filter_checkbox, linearLayout, false);
                final TextView textView = (TextView) inflate.findViewById(R.id.tvFilterName);
                textView.setText(str);
                final RadioButton radioButton = (RadioButton) inflate.findViewById(R.id.rbFilter);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Only a real choice is applied. The pre-check below fires this listener
                        // while filterChangeEnabled is still false, and that first call only arms
                        // the flag.
                        if (isChecked && DeleteUserActivity.this.filterChangeEnabled) {
                            DeleteUserActivity.this.selectedFilter = textView.getText().toString();
                            DeleteUserActivity.this.checkFilterOption(index);
                            DeleteUserActivity.this.filterDialog.dismiss();
                        }
                        if (!DeleteUserActivity.this.filterChangeEnabled) {
                            DeleteUserActivity.this.filterChangeEnabled = true;
                        }
                    }
                });
                // Tapping the label acts like tapping its radio button.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        radioButton.setChecked(true);
                    }
                });
                linearLayout.addView(inflate);
                // Runs after the listener is set, so this pre-check is the call that arms
                // filterChangeEnabled.
                if (textView.getText().toString().equals(this.selectedFilter)) {
                    radioButton.setChecked(true);
                }
            }
        }
        this.filterDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                DeleteUserActivity.this.dismissFilterDialog(view2);
            }
        });
        // Dismissing by any route disarms the flag, so the next dialog's own pre-check is ignored
        // in turn.
        this.filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                DeleteUserActivity.this.onFilterDialogDismissed(dialogInterface);
            }
        });
        this.filterDialog.show();
    }

    @Override
    public void onUsersDeleted(boolean single) {
        if (single) {
            BatchConstants.logEvent("Single user delete");
            BatchConstants.trackEvent(this, "Single user delete");
            return;
        }
        this.selectedUsers.clear();
        BatchConstants.logEvent("Multiple users delete");
        BatchConstants.trackEvent(this, "Multiple users delete");
    }

    @Override
    public void refreshUsers() {
        // Reloads from the first page with the current filter and query.
        loadUsers(true);
    }

    @Override
    public void onSelectionChanged(DeleteUserModel deleteUserModel, boolean selected) {
        // Deselecting an id that is not in the map does nothing.
        if (selected) {
            this.selectedUsers.put(Integer.valueOf(deleteUserModel.getId()), true);
        } else if (this.selectedUsers.containsKey(Integer.valueOf(deleteUserModel.getId()))) {
            this.selectedUsers.remove(Integer.valueOf(deleteUserModel.getId()));
        }
    }

    @Override
    public void onDeleteRequested(DeleteUserModel deleteUserModel) {
        showDeleteConfirmation(true, Integer.valueOf(deleteUserModel.getId()));
    }

    /**
     * With reset, the adapter is emptied and paging restarted before the fetch, so the result
     * replaces the list. Without it, the fetch appends the next page, which is what the scroll
     * listener relies on.
     */
    public final void loadUsers(boolean reset) {
        if (reset) {
            this.adapter.clearUsers();
            this.presenter.resetPaging();
        }
        this.presenter.fetchUsers(this.selectedFilter);
    }

    @Override
    public void onBackPressed() {
        // In multi-select, back leaves that mode instead of closing the screen. It drops the
        // selection and reloads so rows return without checkboxes.
        if (this.multiSelectMode) {
            this.multiSelectMode = false;
            this.selectedUsers.clear();
            updateToolbar();
            this.adapter.setSelectMode(false);
            loadUsers(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onCreate(Bundle bundle) {
        // Views must be bound and the presenter injected and attached before setupViews, which
        // uses both and starts the first fetch.
        super.onCreate(bundle);
        setContentView(R.layout.activity_delete_user);
        setupDependencies();
        setupViews();
        this.searchTimer = new Timer();
        this.uiHandler = new Handler();
        this.selectedUsers = new HashMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem findItem = menu.findItem(R.id.option_1);
        // In multi-select the option has no title and the delete bar is visible. Otherwise the
        // option reads as select and the bar is hidden.
        if (this.multiSelectMode) {
            findItem.setTitle("");
            this.llDeleteUsers.setVisibility(0);
        } else {
            this.llDeleteUsers.setVisibility(8);
            findItem.setTitle(getString(R.string.select));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        BasePresenter2 basePresenter = this.presenter;
        if (basePresenter != null) {
            basePresenter.onDetach();
        }
        // Removes any debounced search still queued on the handler, so it cannot run after the
        // screen is destroyed.
        this.uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home goes through onBackPressed, so the close icon shown in multi-select leaves that
        // mode.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (menuItem.getItemId() == R.id.option_1) {
            if (this.multiSelectMode) {
                this.selectedUsers.isEmpty();
            } else {
                // Entering multi-select turns on the adapter's checkboxes and swaps the navigation
                // icon.
                this.multiSelectMode = true;
                this.adapter.setSelectMode(true);
                updateToolbar();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // The whole search row is clickable. It opens the search view only if the view is still
        // collapsed.
        if (this.search_view.isIconified()) {
            this.tv_search.setVisibility(8);
            this.search_view.setIconified(false);
        }
    }

    @Override
    public void onUserClicked(DeleteUserModel deleteUserModel) {
        Intent intent = new Intent(this, UserProfileActivity.class);
        // The id travels as a string extra.
        intent.putExtra("EXTRA_USER_ID", String.valueOf(deleteUserModel.getId()));
        startActivity(intent);
    }

    /** A row's tap edits that student's or parent's name and number (a parent can be removed there). */
    @Override
    public void onEditRequested(DeleteUserModel deleteUserModel) {
        // Only students get the separate student id extra. Both roles get the model and the role
        // flag.
        boolean student = deleteUserModel.getType() == AppConstants.UserRole.STUDENT.getValue();
        Intent intent = new Intent(this, EditStudentParentActivity.class);
        intent.putExtra("param_profile", deleteUserModel);
        intent.putExtra("param_is_student", student);
        if (student) {
            intent.putExtra("param_student_id", deleteUserModel.getId());
        }
        startActivityForResult(intent, RC_EDIT_USER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the list unchanged.
        if (requestCode == RC_EDIT_USER && resultCode == RESULT_OK) {
            loadUsers(true);
        }
    }

    public final void setupDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        this.presenter.onAttach(this);
    }

    public final void setupSearchView() {
        // Makes the SearchView's inner search plate white.
        this.search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        this.search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeleteUserActivity.this.expandSearchView(view);
            }
        });
        this.search_view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public final boolean onClose() {
                return DeleteUserActivity.this.collapseSearchView();
            }
        });
        this.search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String str) {
                // Clearing the text cancels any pending search. The list resets to unfiltered only
                // once the search view has been laid out with a width.
                if (TextUtils.isEmpty(str)) {
                    DeleteUserActivity.this.searchTimer.cancel();
                    DeleteUserActivity.this.uiHandler.removeCallbacksAndMessages(null);
                    if (DeleteUserActivity.this.search_view.getWidth() > 0) {
                        DeleteUserActivity.this.presenter.setSearchQuery(null);
                        DeleteUserActivity.this.loadUsers(true);
                    }
                } else {
                    // Debounce typing: search only after 500 ms without changes
                    DeleteUserActivity.this.searchTimer.cancel();
                    // A new Timer is needed because the previous one was cancelled on the line
                    // before.
                    DeleteUserActivity.this.searchTimer = new Timer();
                    DeleteUserActivity.this.searchTimer.schedule(new TimerTask() {
                        private void searchUsers(String query) {
                            DeleteUserActivity.this.presenter.setSearchQuery(query);
                            DeleteUserActivity.this.loadUsers(true);
                        }

                        @Override
                        public void run() {
                            // A TimerTask runs on the timer's background thread. The query update
                            // and reload are posted to the main thread, where views and the
                            // adapter may be touched.
                            DeleteUserActivity.this.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    searchUsers(str);
                                }
                            });
                        }
                    }, 500L);
                }
                return true;
            }
        });
    }

    public final void updateToolbar() {
        // Multi-select shows the close icon and single mode the back arrow. setSupportActionBar is
        // called again so the title and up button are reapplied.
        if (this.multiSelectMode) {
            this.llDeleteUsers.setVisibility(8);
            this.toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        } else {
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.registered_users);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setupViews() {
        updateToolbar();
        setupSearchView();
        // Order matters here. Index 0 must be the all-users label, since it becomes the default
        // filter and onUsersFetched compares against that string.
        this.filterOptions = new String[]{getString(R.string.all_users), getString(R.string.view_pager_batch_details_students), getString(R.string.parents_caps)};
        this.selectedFilter = this.filterOptions[0];
        // Starts with an empty list. Pages are appended through addUsers as they arrive.
        this.adapter = new DeleteUserAdapter(this, new ArrayList(), this, this.multiSelectMode);
        this.rv_users.setLayoutManager(new LinearLayoutManager(this));
        this.rv_users.setAdapter(this.adapter);
        this.rv_users.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the last item is visible
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Adding one turns the last visible position into a count. For example, with 20
                // rows and row 19 visible, 20 == 20, so the next page loads unless a load is
                // running or no data remains.
                int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition() + 1;
                int itemCount = linearLayoutManager.getItemCount();
                if (findLastVisibleItemPosition == itemCount && !DeleteUserActivity.this.presenter.isLoading() && DeleteUserActivity.this.presenter.hasMoreData()) {
                    DeleteUserActivity.this.loadUsers(false);
                }
            }
        });
        // First page load, with the all-users filter and no query.
        loadUsers(true);
        this.llDeleteUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeleteUserActivity.this.onDeleteUsersClicked(view);
            }
        });
        this.llFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeleteUserActivity.this.showFilterDialog(view);
            }
        });
    }

    public final void showDeleteConfirmation(final boolean single, final Integer userId) {
        // The single flag chooses between per-user and bulk wording for both the message and the
        // warning.
        final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.delete), getString(single ? R.string.delete_user_msg : R.string.delete_selected_users), getString(single ? R.string.user_deletion_alert : R.string.all_users_deletion_warning));
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // A bulk delete takes the ids selected at the moment Delete is tapped, not when
                // the dialog opened.
                if (single) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(userId);
                    DeleteUserActivity.this.presenter.deleteUsers(arrayList);
                } else {
                    DeleteUserActivity.this.presenter.deleteUsers(new ArrayList(DeleteUserActivity.this.selectedUsers.keySet()));
                }
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onUsersFetched(DeleteUserApiModel.DeleteUsersData deleteUsersData) {
        // A null result changes nothing on screen.
        if (deleteUsersData != null) {
            // The filter label and icon are highlighted for any filter other than all users, and
            // neutral otherwise.
            if (!this.selectedFilter.equals(getString(R.string.all_users))) {
                ((TextView) this.llFilters.findViewById(R.id.tvFilter)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.royalblue));
                this.llFilters.findViewById(R.id.ivFilter).setBackground(CrashLogger.getDrawable(R.drawable.ic_filter_green_dot_color_blue, this));
            } else {
                ((TextView) this.llFilters.findViewById(R.id.tvFilter)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorSecondaryText));
                this.llFilters.findViewById(R.id.ivFilter).setBackground(CrashLogger.getDrawable(R.drawable.ic_filter_outline, this));
            }
            // Shows the label with the total count from the response. For example, label L with
            // count 42 gives "L (42)".
            this.tvUsersCount.setText(String.format(Locale.getDefault(), this.selectedFilter + " (%d)", Integer.valueOf(deleteUsersData.getCount())));
            // Marks each fetched row from selectedUsers, so selections persist across pages and
            // reloads.
            for (DeleteUserModel deleteUserModel : deleteUsersData.getUsers()) {
                deleteUserModel.setSelected(this.selectedUsers.containsKey(Integer.valueOf(deleteUserModel.getId())));
            }
            this.adapter.addUsers(deleteUsersData.getUsers());
            // The empty message follows the whole adapter, not only this page.
            if (this.adapter.getItemCount() < 1) {
                this.tv_no_users.setVisibility(0);
            } else {
                this.tv_no_users.setVisibility(8);
            }
        }
    }

    /**
     * Rows are not in a RadioGroup, so single choice is kept here by unchecking every row and then
     * checking the one at position.
     */
    public final void checkFilterOption(int position) {
        LinearLayout linearLayout = (LinearLayout) this.filterDialog.findViewById(R.id.llFilters);
        if (linearLayout != null) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                ((RadioButton) linearLayout.getChildAt(i).findViewById(R.id.rbFilter)).setChecked(false);
            }
            LinearLayout linearLayout2 = (LinearLayout) linearLayout.getChildAt(position);
            if (linearLayout2 != null) {
                // selectedFilter is read back from the row's label before the reload uses it.
                this.selectedFilter = ((TextView) linearLayout2.findViewById(R.id.tvFilterName)).getText().toString();
                ((RadioButton) linearLayout2.findViewById(R.id.rbFilter)).setChecked(true);
                loadUsers(true);
            }
        }
    }
}
