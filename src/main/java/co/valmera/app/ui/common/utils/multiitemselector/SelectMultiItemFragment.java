/*
 * Hosts a RecyclerView of Selectable items built from the arguments bundle, plus an apply button
 * whose text and visibility also come from the arguments. The adapter exists only from
 * onCreateView on, so every method that touches the list does nothing or returns null before then.
 * Callers attach a selection listener from the adapter-ready callback, which fires at the end of
 * each onCreateView, or at once if the adapter already exists. Every change that adds to or
 * refreshes the list is followed by updateEmptyState, which shows the empty text when the list has
 * no items.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.listeners.ActionListener;
import co.valmera.stdy.R;

/**
 * A multi-choice list with an optional apply button; configure it through newInstance so the
 * items and options survive re-creation through the arguments bundle.
 */
public class SelectMultiItemFragment extends Fragment {

    public static final String TAG = SelectMultiItemFragment.class.getSimpleName();

    /**
     * The same string as the extra SelectMultiItemActivity reads.
     */
    private static final String PARAM_SELECTABLE_LIST = "param_selectable_list";
    private static final String PARAM_BUTTON_TEXT = "param_button_text";
    private static final String PARAM_SHOW_BUTTON = "param_show_button";

    private SelectMultiItemAdapter adapter;
    private TextView tvNoItems;
    private ActionListener adapterReadyListener;
    private ActionListener applyClickListener;

    public static SelectMultiItemFragment newInstance(ArrayList<? extends Selectable> items, String buttonText,
                                                      boolean showButton) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle args = new Bundle();
        // The list itself is copied, so adding to or removing from the caller's list later doesn't
        // change the fragment's; the item objects are shared.
        args.putParcelableArrayList(PARAM_SELECTABLE_LIST, new ArrayList<Selectable>(items));
        args.putString(PARAM_BUTTON_TEXT, buttonText);
        args.putBoolean(PARAM_SHOW_BUTTON, showButton);
        fragment.setArguments(args);
        return fragment;
    }

    /** Called once the list's adapter exists, i.e. when a selection listener can be attached. */
    public void setOnAdapterReadyListener(ActionListener listener) {
        adapterReadyListener = listener;
        // Fires at once when the view already exists, so a listener set late still runs; otherwise
        // onCreateView calls it.
        if (adapter != null && listener != null) {
            listener.onAction();
        }
    }

    public void setOnApplyClickListener(ActionListener listener) {
        applyClickListener = listener;
    }

    public void setItemSelectionListener(SelectMultiItemAdapter.SelectionListener listener) {
        // Ignored before onCreateView; call it from the adapter-ready listener.
        if (adapter != null) {
            adapter.setSelectionListener(listener);
        }
    }

    public void addItem(Selectable item) {
        if (adapter == null) {
            return;
        }
        adapter.getItems().add(item);
        // Appended at the end, so the new row's index is size - 1.
        adapter.notifyItemInserted(adapter.getItems().size() - 1);
        updateEmptyState();
    }

    /**
     * Marks the item with the same id as selected, adding the item first when the list lacks it.
     */
    public void setSelectedItem(Selectable item) {
        if (adapter == null) {
            return;
        }
        Selectable target = null;
        for (Selectable existing : adapter.getItems()) {
            // Matched by getItemId with equals; an item whose id is null never matches and is
            // always appended.
            if (existing.getItemId() != null && existing.getItemId().equals(item.getItemId())) {
                target = existing;
                break;
            }
        }
        if (target == null) {
            target = item;
            adapter.getItems().add(item);
        }
        // Goes through setItemSelected, so the selection listener hears of it as it would of a
        // tap.
        adapter.setItemSelected(target, true);
        // Full redraw, because the item may have been appended as well as flagged.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.setAllSelected(true);
        }
    }

    public void unselectAll() {
        if (adapter != null) {
            adapter.setAllSelected(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_multi_item, container, false);
        // Without arguments the list is empty, the button text is null and the button is hidden,
        // since getBoolean defaults to false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<Selectable> items = args.getParcelableArrayList(PARAM_SELECTABLE_LIST);
        if (items == null) {
            items = new ArrayList<>();
        }
        RecyclerView rvList = view.findViewById(R.id.rv_select_items);
        tvNoItems = view.findViewById(R.id.tv_no_select_items);
        Button btnApply = view.findViewById(R.id.btn_select_apply);

        // A new adapter is made on each view creation, and a listener set on an earlier adapter is
        // not carried over; this is why the ready callback runs again below.
        adapter = new SelectMultiItemAdapter(items);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        updateEmptyState();

        btnApply.setText(args.getString(PARAM_BUTTON_TEXT));
        btnApply.setVisibility(args.getBoolean(PARAM_SHOW_BUTTON) ? View.VISIBLE : View.GONE);
        btnApply.setOnClickListener(v -> {
            if (applyClickListener != null) {
                applyClickListener.onAction();
            }
        });
        if (adapterReadyListener != null) {
            adapterReadyListener.onAction();
        }
        return view;
    }

    private void updateEmptyState() {
        // Both views exist only after onCreateView, so earlier calls are skipped.
        if (tvNoItems != null && adapter != null) {
            tvNoItems.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** As newInstance(items, buttonText, showButton), also keeping a top text in the arguments. */
    public static SelectMultiItemFragment newInstance(ArrayList<? extends Selectable> items, String buttonText,
                                                      boolean showButton, String topText) {
        SelectMultiItemFragment fragment = newInstance(items, buttonText, showButton);
        // getArguments() is non-null here because the other newInstance always sets it.
        fragment.getArguments().putString("param_top_text", topText);
        return fragment;
    }

    /** The list's items (null before the view exists). */
    public ArrayList<Selectable> getItems() {
        // The adapter's live list, not a copy; changes made to it show only after refreshItems().
        return adapter != null ? adapter.getItems() : null;
    }

    /** Replaces the list's items; call refreshItems() to redraw. */
    public void setItems(ArrayList<? extends Selectable> items) {
        if (adapter == null) {
            return;
        }
        // Cleared and refilled in place, since the adapter keeps its own reference to this list.
        adapter.getItems().clear();
        if (items != null) {
            adapter.getItems().addAll(items);
        }
    }

    public void refreshItems() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /** The items currently selected, in list order (null before the view exists). */
    public ArrayList<Selectable> getSelectedItems() {
        if (adapter == null) {
            return null;
        }
        ArrayList<Selectable> selected = new ArrayList<>();
        for (Selectable item : adapter.getItems()) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** Marks each given item as selected (matched by id; missing ones are added). */
    public void setSelectedItems(ArrayList<? extends Selectable> items) {
        // Each item goes through setSelectedItem, so each one causes a full redraw and its own
        // listener calls; before the view exists every call is skipped.
        for (Selectable item : items) {
            setSelectedItem(item);
        }
    }
}
