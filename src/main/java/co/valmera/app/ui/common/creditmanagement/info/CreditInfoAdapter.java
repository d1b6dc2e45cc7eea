package co.valmera.app.ui.common.creditmanagement.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.credit.CreditInfo;
import co.valmera.stdy.R;

import java.util.ArrayList;

/**
 * Shows one row per credit info item, with its reason text and its credit amount.
 */
public class CreditInfoAdapter extends RecyclerView.Adapter<CreditInfoAdapter.CreditInfoViewHolder> {
    public LayoutInflater inflater;
    public ArrayList<CreditInfo.CreditInfoItem> items;

    /**
     * The list passed in is kept as is, not copied, and updateItems changes it in place.
     */
    public CreditInfoAdapter(ArrayList<CreditInfo.CreditInfoItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(CreditInfoViewHolder holder, int position) {
        holder.tv_reason.setText(items.get(position).getText());
        // The amount is turned into a string before it is set, so it is shown as text and never
        // looked up as a string resource id.
        holder.tv_num_credits.setText(String.valueOf(items.get(position).getAmount()));
    }

    /**
     * Called when RecyclerView needs a new ViewHolder of the given type to represent
     * an item.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public CreditInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreditInfoViewHolder(inflater.inflate(R.layout.row_credit_info, parent, false));
    }

    /**
     * Copies the new items into the list the adapter already holds. A null argument would throw
     * after the clear, leaving the adapter empty.
     */
    public void updateItems(ArrayList<CreditInfo.CreditInfoItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class CreditInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_reason)
        public TextView tv_reason;
        @BindView(R.id.tv_num_credits)
        public TextView tv_num_credits;

        public CreditInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
