/*
 * Fragment that lets the user pick phone contacts. It reads the phone numbers through a
 * CursorLoader once READ_CONTACTS is granted, keeps one contact per number with spaces removed,
 * sorts the contacts and shows them in AddFromContactsAdapter. The search view feeds its text into
 * the adapter's filter. The done button hands the selected contacts to the host activity through
 * OnFragmentInteractionListener, which onAttach requires the host to implement. newInstance stores
 * the single- or multi-select mode in the arguments, and setUp reads it back when it builds the
 * adapter.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.stdy.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BasePresenter;
import core.app.main.ui.base.CouponHelpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

public class SelectContactsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, CouponHelpView {

    public static final String TAG = SelectContactsFragment.class.getSimpleName();

    /**
     * Read in setUp with getArguments(), which is non-null when the fragment was made by
     * newInstance.
     */
    private static final String PARAM_IS_SINGLE_SELECT = "param_is_single_select";

    @BindView(R.id.tv_no_contacts)
    public TextView tv_no_contacts;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.rv_contacts)
    public RecyclerView rv_contacts;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.fab_done)
    public FloatingActionButton fab_done;

    @BindView(R.id.progress_bar)
    public ProgressBar progress_bar;

    @Inject
    public BasePresenter<CouponHelpView> presenter;

    public OnFragmentInteractionListener listener;
    public AddFromContactsAdapter adapter;
    /**
     * The phone data URI yields one row per phone number, so a contact with two numbers produces
     * two entries.
     */
    public Uri ContactsContractObj = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    public ArrayList<ContactModel> contactList = new ArrayList<>();
    /**
     * This field is never cleared, so rows from a repeated load merge into entries already stored.
     */
    public HashMap<String, ContactModel> contactsByNumber = new HashMap<>();

    public static SelectContactsFragment newInstance(boolean isSingleSelect) {
        SelectContactsFragment fragment = new SelectContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_IS_SINGLE_SELECT, isSingleSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_contacts, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that lacks the listener fails immediately instead of failing
            // later on a null listener.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the search and empties the query each time the fragment pauses.
        clearSearch();
    }

    @Override
    public void setUp(View view) {
        boolean isSingleSelect = getArguments().getBoolean(PARAM_IS_SINGLE_SELECT);
        rv_contacts.setHasFixedSize(true);
        rv_contacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty and is filled by updateContacts once the load finishes or the
        // permission is refused.
        adapter = new AddFromContactsAdapter(getActivity(), new ArrayList<>(), isSingleSelect);
        rv_contacts.setAdapter(adapter);

        if (isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            setLoading(true);
            setFabVisible(false);
            // Loader id 1 on the activity's loader manager with this fragment as callbacks.
            // initLoader reuses an existing loader with that id instead of querying again.
            getBaseActivity().getSupportLoaderManager().initLoader(1, null, this);
        } else {
            // Request code 1; the outcome arrives in onPermissionResult.
            requestPermissionsForRequest(1, presenter.getPermissionArray(Manifest.permission.READ_CONTACTS));
        }

        setupSearchView();

        if (listener != null) {
            listener.onCancelled();
        }
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        // Acts only when the search is collapsed: it hides the hint label and expands the search
        // view.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @OnClick(R.id.fab_done)
    public void onDoneClicked() {
        if (adapter.getSelectedContacts().size() > 0) {
            // The list is built from HashMap values, so its order follows the map rather than the
            // on-screen order.
            ArrayList<ContactModel> contactList = new ArrayList<>(adapter.getSelectedContacts().values());
            if (listener != null) {
                listener.onContactsSelected(contactList);
            }
        } else {
            showToast(getString(R.string.select_contacts_first));
        }
    }

    @Override
    public void onPermissionResult(int reqesutCode, boolean reqestStatus) {
        if (reqestStatus) {
            setLoading(true);
            setFabVisible(false);
            getBaseActivity().getSupportLoaderManager().initLoader(1, null, this);
        } else {
            showSnackbar(getString(R.string.permission_required_for_fetching_contact_list), true);
            setLoading(false);
            setFabVisible(false);
            // With permission refused, contactList is still the initial empty list, so the
            // no-contacts text is shown.
            updateContactsView();
        }
    }

    @NonNull
    @Override
    public CursorLoader onCreateLoader(int i, @Nullable Bundle bundle) {
        // A null projection returns all columns, and rows come back sorted case-insensitively by
        // display name.
        return new CursorLoader(getBaseActivity(), ContactsContractObj, null, null, null, "upper(display_name) ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Rewinding to before the first row lets the loop below visit every row even if the cursor
        // was moved earlier.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            try {
                ContactModel contact = new ContactModel();
                // A missing column gives index -1 and a null number fails at replace; either
                // exception skips only that row, because the put comes last.
                contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                contact.setMobile(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // Keyed by the number without spaces so the same number is listed once
                String normalizedNumber = contact.getMobile().replace(" ", "");
                // A later row replaces an earlier one with the same key: "555 1234" and "5551234"
                // end as one entry, the one read last.
                contactsByNumber.put(normalizedNumber, contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // HashMap values lose the cursor's order, so the list is sorted again using ContactModel's
        // natural ordering.
        contactList = new ArrayList<>(contactsByNumber.values());
        Collections.sort(contactList);
        setLoading(false);
        setFabVisible(true);
        updateContactsView();
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    /**
     * The adapter copies contactList into its own lists; an empty list swaps the RecyclerView for
     * the no-contacts text.
     */
    public final void updateContactsView() {
        adapter.updateContacts(contactList);
        if (contactList.size() > 0) {
            rv_contacts.setVisibility(View.VISIBLE);
            tv_no_contacts.setVisibility(View.GONE);
        } else {
            rv_contacts.setVisibility(View.GONE);
            tv_no_contacts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bind first, then inject, then attach, since the presenter field is empty until inject runs.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            progress_bar.setVisibility(View.GONE);
        }
    }

    public void setFabVisible(boolean isVisible) {
        if (isVisible) {
            fab_done.show();
        } else {
            fab_done.hide();
        }
    }

    public final void setupSearchView() {
        // search_plate is the query box inside the AppCompat SearchView; its background is painted
        // white here.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(view -> {
            hideSearchHint(view);
        });
        // Returning false lets the SearchView carry out its normal collapse after the hint is
        // shown again.
        search_view.setOnCloseListener(() -> {
            return showSearchHint();
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; filtering is driven
                // only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Empty text is sent as "" rather than null, so performFiltering runs its matching
                // loop over the full list instead of taking the null branch that keeps the shown
                // list.
                if (TextUtils.isEmpty(s)) {
                    adapter.getFilter().filter("");
                } else {
                    adapter.getFilter().filter(s);
                }
                return true;
            }
        });
    }

    public final void clearSearch() {
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    private void hideSearchHint(View view) {
        tv_search.setVisibility(View.GONE);
    }

    private boolean showSearchHint() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onContactsSelected(ArrayList<ContactModel> contactList);

        void onCancelled();
    }
}
