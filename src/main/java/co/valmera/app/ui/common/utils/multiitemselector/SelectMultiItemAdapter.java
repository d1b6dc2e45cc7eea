/*
 * Binds each Selectable to a CheckBox row and keeps the item's selected flag in step with the box.
 * Every state change, whether from a tap or from setItemSelected and setAllSelected, goes through
 * setItemSelected. That method writes the flag, then calls onItemStateChanged, then onItemSelected
 * or onItemUnselected. The item list is shared by reference with the caller, which is how
 * SelectMultiItemFragment adds and replaces items.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.ui.base.Selectable;
import co.valmera.stdy.R;

/**
 * A list of checkable items; each tap toggles the item and reports it to the SelectionListener.
 */
public class SelectMultiItemAdapter extends RecyclerView.Adapter<SelectMultiItemAdapter.ItemViewHolder> {

    public interface SelectionListener {
        void onItemSelected(Selectable item);

        void onItemStateChanged(Selectable item, boolean selected);

        void onItemUnselected(Selectable item);
    }

    private final ArrayList<Selectable> items;
    /**
     * Optional; with none set, flags still change but nothing is reported.
     */
    private SelectionListener listener;

    public SelectMultiItemAdapter(ArrayList<Selectable> items) {
        this.items = items;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public ArrayList<Selectable> getItems() {
        return items;
    }

    /** Sets one item's state, reporting it to the listener as a tap would. */
    public void setItemSelected(Selectable item, boolean selected) {
        // Runs even when the state doesn't change, so setAllSelected(true) also reports items that
        // were already selected.
        item.setIsSelected(selected);
        if (listener != null) {
            listener.onItemStateChanged(item, selected);
            if (selected) {
                listener.onItemSelected(item);
            } else {
                listener.onItemUnselected(item);
            }
        }
    }

    /** Gives every item the same state. */
    public void setAllSelected(boolean selected) {
        for (Selectable item : items) {
            setItemSelected(item, selected);
        }
        // One full redraw after the loop; setItemSelected itself never redraws.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_multi, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Selectable item = items.get(position);
        // The old listener is removed first, so setChecked on a recycled row doesn't report the
        // bind as a user change to the previous item.
        holder.cbItem.setOnCheckedChangeListener(null);
        holder.cbItem.setText(item.getItemName());
        holder.cbItem.setChecked(item.isSelected());
        // The lambda captures this item, so a tap updates the item bound to the row now.
        holder.cbItem.setOnCheckedChangeListener((buttonView, isChecked) -> setItemSelected(item, isChecked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbItem;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cbItem = itemView.findViewById(R.id.cb_select_item);
        }
    }
}
