/*
 * Shows a batch's co-owners as rows of name and mobile number and forwards a row tap to
 * OwnerClickListener. The adapter reads from the list passed to its constructor, not from a copy.
 * updateOwners refills that same list in place, then asks RecyclerView to rebind every row.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.stdy.R;

/**
 * The co-owners (faculty) of a batch on its settings screen. Tapping a row tells the listener
 * which owner was tapped.
 */
public class TutorCownersAdapter extends RecyclerView.Adapter<TutorCownersAdapter.OwnerHolder> {

    /**
     * Callbacks for a row; of the two, onBindViewHolder only calls onOwnerClicked.
     */
    public interface OwnerClickListener {
        void onOwnerClicked(BatchOwner owner);

        void onOwnerRemoveClicked(BatchOwner owner);
    }

    private final Context context;
    private final ArrayList<BatchOwner> owners;
    private final OwnerClickListener listener;

    public TutorCownersAdapter(Context context, ArrayList<BatchOwner> owners, OwnerClickListener listener) {
        this.context = context;
        this.owners = owners;
        this.listener = listener;
    }

    /** Replaces the list with the given owners (none when null). */
    public void updateOwners(ArrayList<BatchOwner> newOwners) {
        // Clears first, so passing the adapter's own list as newOwners leaves it empty. Any other
        // list, or null, behaves as described.
        owners.clear();
        if (newOwners != null) {
            owners.addAll(newOwners);
        }
        // Rebinds every row, since no finer change is known after a full replace.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OwnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OwnerHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_cowner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OwnerHolder holder, int position) {
        BatchOwner owner = owners.get(position);
        holder.tv_cowner_name.setText(owner.getName());
        holder.tv_cowner_mobile.setText(owner.getMobile());
        // The lambda captures the owner bound at this position. A rebind sets a new listener, so a
        // recycled row never reports an earlier owner. The listener may be null, and then taps do
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOwnerClicked(owner);
            }
        });
    }

    @Override
    public int getItemCount() {
        return owners.size();
    }

    static class OwnerHolder extends RecyclerView.ViewHolder {
        final TextView tv_cowner_name;
        final TextView tv_cowner_mobile;

        OwnerHolder(View itemView) {
            super(itemView);
            tv_cowner_name = itemView.findViewById(R.id.tv_cowner_name);
            tv_cowner_mobile = itemView.findViewById(R.id.tv_cowner_mobile);
        }
    }
}
