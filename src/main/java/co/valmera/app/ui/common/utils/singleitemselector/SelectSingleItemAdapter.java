/*
 * Backs a single-choice RecyclerView over Selectable items, with the full list in allItems and the
 * rows on screen in shownItems. The choice lives in each item's own isSelected flag plus the
 * selectedItem field. setSelectedItem is the one place that rewrites both, whether the call comes
 * from a row tap or from a caller. The Filter narrows shownItems by name and leaves allItems and
 * the flags alone, so a choice survives filtering and clearFilter restores every row.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;
import co.valmera.stdy.R;

/**
 * A list to pick one item from: a tap selects the item (and unselects the one picked before) and
 * reports its id to the SelectionListener. With showAssign, topic rows also offer a preview, reported
 * to the ItemClickListener. Filterable by name; the EmptyStateListener hears when a filter leaves
 * nothing or something.
 */
public class SelectSingleItemAdapter extends RecyclerView.Adapter<SelectSingleItemAdapter.ItemViewHolder> implements Filterable {

    public interface SelectionListener {
        void onItemSelected(String itemId);
    }

    public interface ItemClickListener {
        void onPreviewTopic(Topic item);
    }

    public interface EmptyStateListener {
        void onListEmpty();

        void onListNotEmpty();
    }

    private final Context context;
    private final boolean showAssign;
    private final EmptyStateListener emptyStateListener;
    /**
     * This is the caller's list itself, not a copy; setItems swaps it and points shownItems at the
     * same object.
     */
    private List<Selectable> allItems;
    /**
     * Holds either the same object as allItems or the match list from the last published filter;
     * counting and binding read only this list.
     */
    private List<Selectable> shownItems;
    private Selectable selectedItem;
    private SelectionListener selectionListener;
    private ItemClickListener itemClickListener;
    private boolean testSelection;
    private boolean feeStructureSelection;

    public SelectSingleItemAdapter(Context context, ArrayList<? extends Parcelable> items, boolean showAssign) {
        this(context, items, showAssign, null);
    }

    @SuppressWarnings("unchecked")
    public SelectSingleItemAdapter(Context context, ArrayList<? extends Parcelable> items, boolean showAssign,
                                   EmptyStateListener emptyStateListener) {
        this.context = context;
        this.showAssign = showAssign;
        this.emptyStateListener = emptyStateListener;
        // The double cast only satisfies the compiler. Each element is cast to Selectable when the
        // loop below reads it, so a list holding anything else fails there with
        // ClassCastException.
        this.allItems = items != null ? (List<Selectable>) (List<?>) items : new ArrayList<>();
        this.shownItems = allItems;
        // If several items arrive already flagged, the last one in list order becomes
        // selectedItem; if none is flagged, selectedItem stays null.
        for (Selectable item : allItems) {
            if (item.isSelected()) selectedItem = item;
        }
    }

    public void setTestSelection(boolean testSelection) {
        this.testSelection = testSelection;
    }

    public boolean isTestSelection() {
        return testSelection;
    }

    public void setFeeStructureSelection(boolean feeStructureSelection) {
        this.feeStructureSelection = feeStructureSelection;
    }

    public boolean isFeeStructureSelection() {
        return feeStructureSelection;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(ArrayList<Selectable> items) {
        allItems = items != null ? items : new ArrayList<>();
        shownItems = allItems;
        notifyDataSetChanged();
    }

    public Selectable getSelectedItem() {
        return selectedItem;
    }

    /**
     * Marks the item with the same id as selected; the previous choice is cleared.
     */
    public void setSelectedItem(Selectable selectable) {
        for (Selectable item : allItems) {
            // Every item in the full list is rewritten, not just the shown ones, so hidden rows
            // lose an old flag too. Items with a null id never match. With duplicate ids, every
            // match stays flagged and selectedItem ends on the last of them.
            boolean same = selectable != null && item.getItemId() != null && item.getItemId().equals(selectable.getItemId());
            item.setIsSelected(same);
            if (same) selectedItem = item;
        }
        if (selectable == null) selectedItem = null;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectedItem(null);
    }

    public void clearFilter() {
        shownItems = allItems;
        notifyDataSetChanged();
        reportEmptyState();
    }

    /**
     * Called only after a filter is published or cleared, not from setItems, so the listener hears
     * nothing when a list is first set.
     */
    private void reportEmptyState() {
        if (emptyStateListener == null) return;
        if (shownItems.isEmpty()) emptyStateListener.onListEmpty();
        else emptyStateListener.onListNotEmpty();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread. The query is trimmed and lower-cased with
                // the default locale, so "  Alg " matches a name "Algebra".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<Selectable> matches = new ArrayList<>();
                for (Selectable item : allItems) {
                    String name = item.getItemName();
                    // An empty query keeps every item, including those with a null name; with any
                    // other query a null name never matches.
                    if (query.isEmpty() || (name != null && name.toLowerCase(Locale.getDefault()).contains(query))) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Back on the main thread, the new match list replaces shownItems while allItems
                // keeps every item for the next query.
                shownItems = (List<Selectable>) results.values;
                notifyDataSetChanged();
                reportEmptyState();
            }
        };
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context != null ? context : parent.getContext())
                .inflate(R.layout.item_select_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Selectable item = shownItems.get(position);
        holder.name.setText(item.getItemName());
        holder.name.setSelected(item.isSelected());
        // The click captures this item, not its position. Rows are re-flagged and redrawn before
        // the id goes to the SelectionListener.
        holder.itemView.setOnClickListener(v -> {
            setSelectedItem(item);
            if (selectionListener != null) selectionListener.onItemSelected(item.getItemId());
        });
        // The preview needs all three conditions. Otherwise its click listener is cleared as well,
        // so a recycled row cannot keep an earlier topic's preview handler.
        boolean preview = showAssign && item instanceof Topic && itemClickListener != null;
        holder.preview.setVisibility(preview ? View.VISIBLE : View.GONE);
        holder.preview.setOnClickListener(preview ? v -> itemClickListener.onPreviewTopic((Topic) item) : null);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView preview;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_name);
            preview = itemView.findViewById(R.id.tv_preview);
        }
    }
}
