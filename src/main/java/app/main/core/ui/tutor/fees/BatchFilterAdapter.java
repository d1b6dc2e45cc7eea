/*
 * Shows batches as check boxes and keeps the checked ones as a set of batch ids, apart from which
 * rows are visible. Every change to the batches or the selection calls notifySelection, which
 * tells the listener the selected count and whether all batches are checked. Expanding only
 * changes how many rows getItemCount reports.
 */
package app.main.core.ui.tutor.fees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.stdy.R;

/**
 * Batch check list of the fees filter sheets (unpaid, upcoming, paid). Collapsed it shows the
 * first five batches; toggleExpanded shows them all. Selection is kept as batch ids and reported
 * to the listener: the selected count and whether every batch is selected.
 */
public class BatchFilterAdapter extends RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder> {
    public static final int COLLAPSED_COUNT = 5;

    private final List<BatchList> batches = new ArrayList<>();
    /**
     * Ids stay selected when setBatches replaces the list; only clearSelection, deselectAll or
     * setSelectedBatchIds drop them.
     */
    private final HashSet<Integer> selectedBatchIds = new HashSet<>();
    private boolean expanded;
    private BatchFilterListener listener;

    public interface BatchFilterListener {
        void onAllSelectedChanged(boolean selectedAll);

        void onSelectedCountChanged(int count);
    }

    public void setListener(BatchFilterListener listener) {
        this.listener = listener;
    }

    public void setBatches(List<BatchList> batchList) {
        batches.clear();
        if (batchList != null) {
            batches.addAll(batchList);
        }
        // The listener is told as well, since a new list can change whether all batches are
        // selected.
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Includes batches hidden while the list is collapsed.
     */
    public void selectAll() {
        for (BatchList batch : batches) {
            selectedBatchIds.add(batch.getBatchId());
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void deselectAll() {
        clearSelection();
    }

    public void clearSelection() {
        selectedBatchIds.clear();
        notifyDataSetChanged();
        notifySelection();
    }

    public HashSet<Integer> getSelectedBatchIds() {
        // A copy, so changes made by the caller don't alter the selection here.
        return new HashSet<>(selectedBatchIds);
    }

    public void setSelectedBatchIds(Collection<Integer> batchIds) {
        selectedBatchIds.clear();
        if (batchIds != null) {
            selectedBatchIds.addAll(batchIds);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_filter, parent, false);
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
        BatchList batch = batches.get(position);
        // A recycled holder still carries the listener of the batch it showed before; removing it
        // first keeps setChecked from adding or removing that old batch's id.
        holder.cbBatch.setOnCheckedChangeListener(null);
        holder.cbBatch.setText(batch.getName());
        holder.cbBatch.setChecked(selectedBatchIds.contains(batch.getBatchId()));
        holder.cbBatch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedBatchIds.add(batch.getBatchId());
            } else {
                selectedBatchIds.remove(batch.getBatchId());
            }
            notifySelection();
        });
    }

    @Override
    public int getItemCount() {
        // Example: with 8 batches the collapsed list shows 5 rows and the expanded one 8; with 3
        // batches both show 3.
        return expanded ? batches.size() : Math.min(COLLAPSED_COUNT, batches.size());
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onSelectedCountChanged(selectedBatchIds.size());
            // Compares counts only; with no batches this is always false.
            listener.onAllSelectedChanged(!batches.isEmpty() && selectedBatchIds.size() == batches.size());
        }
    }

    static class BatchViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbBatch;

        BatchViewHolder(View itemView) {
            super(itemView);
            cbBatch = itemView.findViewById(R.id.cb_batch);
        }
    }
}
