/*
 * Shows credit history entries as rows of points text, action and formatted time. The list is
 * appended one page at a time with range inserts and emptied with a full redraw. The points text
 * depends on the entry's sign and type. Date formatting goes through the presenter passed in.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.stdy.R;

import common.app.core.ui.screens.credits.CreditManagementPresenter;
import common.app.core.ui.screens.credits.CreditManagementView;

import java.util.ArrayList;

public class CreditHistoryAdapter extends RecyclerView.Adapter<CreditHistoryAdapter.CreditHistoryViewHolder> {

    public ArrayList<CreditsHistory> items;
    /**
     * Used here only to format each entry's creation time.
     */
    public CreditManagementPresenter<CreditManagementView> presenter;

    public LayoutInflater inflater;

    public CreditHistoryAdapter(ArrayList<CreditsHistory> items, Context context, CreditManagementPresenter<CreditManagementView> presenter) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public CreditHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CreditHistoryViewHolder(inflater.inflate(R.layout.row_credit_history, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The parameter shadows the field, so this.items is the adapter's list and items is the new
     * page.
     */
    public void addItems(ArrayList<CreditsHistory> items){
        // An empty page sends no notification. With 10 rows shown and 5 added, size becomes 15 and
        // the inserted range starts at 15 - 5 = 10 with count 5.
        if(items.size() > 0) {
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void onBindViewHolder(@NonNull CreditHistoryViewHolder holder, int position) {
        final CreditsHistory history = items.get(position);
        // A negative amount shows as debited with its absolute value, so -20 shows 20. Otherwise
        // the exact type "credit" shows as credited, and any other type, including for a zero
        // amount, shows as deducted.
        if (history.getAmount() < 0) {
            holder.tv_points.setText(holder.tv_points.getContext().getString(R.string.coins_debited, Math.abs(history.getAmount())));
        } else {
            if(history.getType().equals("credit")) {
                holder.tv_points.setText(holder.tv_points.getContext().getString(R.string.coins_credited, history.getAmount()));
            }else {
                holder.tv_points.setText(holder.tv_points.getContext().getString(R.string.coins_deducted, history.getAmount()));
            }
        }
        holder.tv_action.setText(history.getAction());
        holder.tv_time.setText(presenter.getFormattedDate(history.getCreatedAt()));
    }

    public class CreditHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_points)
        public TextView tv_points;

        @BindView(R.id.tv_action)
        public TextView tv_action;

        @BindView(R.id.tv_time)
        public TextView tv_time;

        public CreditHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
