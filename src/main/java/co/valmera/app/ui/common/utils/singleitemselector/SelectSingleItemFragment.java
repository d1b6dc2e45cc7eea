/*
 * Shows a searchable RecyclerView list from which one Selectable item is picked, with an optional
 * Done button and an optional tappable header line for fee-structure selection. A factory method
 * packs the list and flags into the argument Bundle; onCreateView reads them back into fields, and
 * setUp then builds a SelectSingleItemAdapter from those fields, wires the search box and fires
 * the ready callback. Callers reach the adapter through this fragment's setters and getters. The
 * empty-list label is driven both by the fragment's own item count and, when enabled, by the
 * adapter's empty-state callbacks.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.listeners.ActionListener;
import co.valmera.stdy.R;

import java.util.ArrayList;

public class SelectSingleItemFragment extends BaseFragment implements SelectSingleItemAdapter.EmptyStateListener {

    /**
     * Bundle keys shared by the factory methods and onCreateView; a key a factory leaves out is
     * read back with its default of false or null.
     */
    private static final String PARAM_SELECTABLE_LIST = "param_selectable_list";
    private static final String PARAM_IS_TEST_SELECTION = "param_is_test_selection";
    private static final String PARAM_SHOW_DONE_BUTTON = "param_show_done_button";
    private static final String PARAM_SELECT_ASSIGN = "param_show_assign";
    private static final String PARAM_SET_LISTNER = "param_set_listner";
    public static final String TAG = SelectSingleItemFragment.class.getSimpleName();
    private static final String PARAM_IS_FEE_STRUCTURE_SELECTION = "PARAM_IS_FEE_STRUCTURE_SELECTION";
    private static final String PARAM_TO_SHOW_HEADER = "PARAM_TO_SHOW_HEADER";
    private static final String PARAM_HEADER_TEXT = "PARAM_HEADER_TEXT";

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.rv_list)
    public RecyclerView rv_list;

    @BindView(R.id.tv_no_items)
    public TextView tv_no_items;

    @BindView(R.id.ll_btn_done)
    public LinearLayout ll_btn_done;

    @BindView(R.id.llEzCreditLearnMore)
    public LinearLayout llEzCreditLearnMore;

    @BindView(R.id.tvEzCreditLearnMore)
    public TextView tvEzCreditLearnMore;

    /**
     * Called once setUp has built the adapter, so it is the point after which adapter-dependent
     * calls such as setSelectedItem take effect.
     */
    public ActionListener readyListener;
    public SelectSingleItemAdapter adapter;
    /**
     * Holds the list handed to the adapter in setUp; replaceItems and addItemAtTop edit this same
     * object in place, while setItems swaps it for a new one.
     */
    public ArrayList<Selectable> selectables;
    public boolean isTestSelection, showDoneButton;
    public boolean showAssign = false, setListener = false;
    public ActionListener doneListener;
    public ArrayList<Topic> topics;
    public boolean isFeeStructure = false;
    public boolean showHeader =  false;
    public String headerText = null;

    public interface EzCreditLearnMoreListener{
        void onLearnMoreClicked();
    }

    public SelectSingleItemFragment() {

    }

    public EzCreditLearnMoreListener ezCreditListener;

    public void setEzCreditListener(EzCreditLearnMoreListener ezCreditListener) {
        this.ezCreditListener = ezCreditListener;
    }

    /**
     * Sets only the list, test and Done flags, so assign, fee-structure, header and listener
     * options all read back as false in onCreateView.
     */
    public static SelectSingleItemFragment newInstance(ArrayList<? extends Parcelable> selectables,
                                                       boolean isTestSelection, boolean showDoneButton) {
        SelectSingleItemFragment fragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectables);
        args.putBoolean(PARAM_IS_TEST_SELECTION, isTestSelection);
        args.putBoolean(PARAM_SHOW_DONE_BUTTON, showDoneButton);
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectSingleItemFragment newInstanceWithAssign(ArrayList<? extends Parcelable> selectables,
                                                                 boolean isTestSelection, boolean showDoneButton, boolean showAssign) {
        // Delegates with fee-structure and header options off and no header text.
        return newInstanceWithOptions(selectables, isTestSelection, showDoneButton, showAssign, false, false, null);
    }

    public static SelectSingleItemFragment newInstanceWithOptions(ArrayList<? extends Parcelable> selectables,
                                                                  boolean isTestSelection, boolean showDoneButton, boolean showAssign, boolean isFeeStructureSelection, boolean showHeader, String headerText) {
        SelectSingleItemFragment fragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectables);
        args.putBoolean(PARAM_IS_TEST_SELECTION, isTestSelection);
        args.putBoolean(PARAM_SHOW_DONE_BUTTON, showDoneButton);
        args.putBoolean(PARAM_SELECT_ASSIGN, showAssign);
        args.putBoolean(PARAM_IS_FEE_STRUCTURE_SELECTION, isFeeStructureSelection);
        args.putBoolean(PARAM_TO_SHOW_HEADER, showHeader);
        args.putString(PARAM_HEADER_TEXT, headerText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When setListener is true, setUp passes this fragment to the adapter as its
     * EmptyStateListener, so the adapter can toggle the empty label.
     */
    public static SelectSingleItemFragment newInstanceWithListener(boolean setListener, ArrayList<? extends Parcelable> selectables,
                                                                   boolean isTestSelection, boolean showDoneButton) {
        SelectSingleItemFragment fragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_SET_LISTNER, setListener);
        args.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectables);
        args.putBoolean(PARAM_IS_TEST_SELECTION, isTestSelection);
        args.putBoolean(PARAM_SHOW_DONE_BUTTON, showDoneButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only reads arguments into fields here; the adapter and listeners are built later in
        // setUp, which depends on these fields being set first.
        View view = inflater.inflate(R.layout.fragment_select_item, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        selectables = getArguments().getParcelableArrayList(PARAM_SELECTABLE_LIST);
        isTestSelection = getArguments().getBoolean(PARAM_IS_TEST_SELECTION);
        showAssign = getArguments().getBoolean(PARAM_SELECT_ASSIGN, false);
        setListener = getArguments().getBoolean(PARAM_SET_LISTNER, false);
        if (showAssign) {
            // With assign shown, the same list argument is also read into topics as Topic objects.
            topics = getArguments().getParcelableArrayList(PARAM_SELECTABLE_LIST);
        }
        showDoneButton = getArguments().getBoolean(PARAM_SHOW_DONE_BUTTON);
        isFeeStructure = getArguments().getBoolean(PARAM_IS_FEE_STRUCTURE_SELECTION, false);
        showHeader = getArguments().getBoolean(PARAM_TO_SHOW_HEADER, false);
        headerText = getArguments().getString(PARAM_HEADER_TEXT);
        return view;
    }

    @Override
    public void setUp(View v) {
        setupSearchView();
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only with setListener does the adapter receive this fragment for onListEmpty and
        // onListNotEmpty callbacks; otherwise the label follows only updateNoItemsVisibility.
        if (setListener) {
            adapter = new SelectSingleItemAdapter(getActivity(), selectables, showAssign, this);
        } else
            adapter = new SelectSingleItemAdapter(getActivity(), selectables, showAssign);
        adapter.setTestSelection(isTestSelection);
        adapter.setFeeStructureSelection(isFeeStructure);
        rv_list.setAdapter(adapter);
        updateNoItemsVisibility();

        if (!showDoneButton)
            ll_btn_done.setVisibility(View.GONE);
        else
            ll_btn_done.setVisibility(View.VISIBLE);

        // Fires after the adapter is attached, so the listener can already use adapter-backed
        // methods.
        if (readyListener != null)
            readyListener.onAction();

        // The header needs both flags; a null or empty headerText falls back to the string
        // resource, and the chosen text is stored back in headerText.
        if (isFeeStructure && showHeader) {
            llEzCreditLearnMore.setVisibility(View.VISIBLE);
            headerText = TextUtils.isEmpty(headerText) ? getString(R.string.enable_ezcred_easy_emi_option) : headerText;
            tvEzCreditLearnMore.setText(headerText);

            tvEzCreditLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ezCreditListener != null)
                        ezCreditListener.onLearnMoreClicked();
                }
            });
        }
    }

    public final void setupSearchView() {
        // Gives the SearchView's inner search plate a white background.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(v -> hideSearchLabel(v));
        search_view.setOnCloseListener(() -> onSearchClosed());

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                updateNoItemsVisibility();
                if (TextUtils.isEmpty(s))
                    SelectSingleItemFragment.this.adapter.clearFilter();
                else
                    SelectSingleItemFragment.this.adapter.getFilter().filter(s);
                return true;
            }
        });
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        // Recomputes the empty label from the full list, since the label may have been shown for
        // an empty filtered result.
        updateNoItemsVisibility();
        // false lets the SearchView perform its default close behaviour
        return false;
    }

    private void hideSearchLabel(View v) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * Clears and refills the existing list object instead of reassigning the field, then tells the
     * adapter to redraw; it fails if no list was supplied as an argument.
     */
    public void replaceItems(ArrayList<? extends Selectable> selectables) {
        this.selectables.clear();
        this.selectables.addAll(selectables);
        adapter.notifyDataSetChanged();
        updateNoItemsVisibility();
    }

    public void addItemAtTop(Selectable selectable) {
        // Inserting at index 0 shifts every existing item down; a list of 3 becomes 4 with the new
        // item first.
        this.selectables.add(0, selectable);
        adapter.notifyDataSetChanged();
        updateNoItemsVisibility();
    }

    /**
     * Replaces the field with the new list and passes that same list to the adapter.
     */
    public void setItems(ArrayList<Selectable> selectables) {
        this.selectables = selectables;
        adapter.setItems(selectables);
        updateNoItemsVisibility();
    }

    public void setSelectedItem(Selectable selectable) {
        if (adapter != null)
            adapter.setSelectedItem(selectable);
    }

    public void clearSelections() {
        if (adapter != null)
            adapter.clearSelection();
    }

    /**
     * Unlike setSelectedItem and clearSelections, this and the two listener setters do not check
     * adapter for null, so they need setUp to have run.
     */
    public Selectable getSelectedItem() {
        return adapter.getSelectedItem();
    }

    public void setSelectionListener(SelectSingleItemAdapter.SelectionListener selectionListener) {
        adapter.setSelectionListener(selectionListener);
    }

    public void setItemClickListener(SelectSingleItemAdapter.ItemClickListener itemClickListener) {
        adapter.setItemClickListener(itemClickListener);
    }

    /**
     * Counts the full list, not the filtered view: with 5 items and a query matching none, this
     * still hides the label.
     */
    public final void updateNoItemsVisibility() {
        if (selectables.size() == 0)
            tv_no_items.setVisibility(View.VISIBLE);
        else
            tv_no_items.setVisibility(View.GONE);
    }

    public void setReadyListener(ActionListener readyListener) {
        this.readyListener = readyListener;
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Expands the SearchView only while it is collapsed, hiding the search label as the
        // search-open listener also does.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the search whenever the fragment pauses, so a query does not persist across
        // pauses.
        clearSearch();
    }

    public final void clearSearch() {
        // Empties the query without submitting it, drops focus and collapses the view back to its
        // icon.
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        if (doneListener != null)
            doneListener.onAction();
    }

    public void setDoneListener(ActionListener listener) {
        this.doneListener = listener;
    }

    // Called by the adapter when its (filtered) list becomes empty
    @Override
    public void onListEmpty() {
        tv_no_items.setVisibility(View.VISIBLE);
    }

    // Called by the adapter when its (filtered) list has items again
    @Override
    public void onListNotEmpty() {
        tv_no_items.setVisibility(View.GONE);
    }
}
