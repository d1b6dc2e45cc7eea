/*
 * Binds a shared transaction list alongside a separate selectedItems list that holds the ticked
 * transactions themselves. Ticks survive scrolling because each bind rebuilds the check state from
 * that list. Whenever a tick changes, updateSelection reports whether anything is still ticked.
 * clearItems empties both lists together, so no selection outlives its rows. A student or parent
 * row uses the transaction's own tax value, while a tutor row uses the presenter's tax percent.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.common.DateUtils2;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;

/**
 * Rows of the unpaid and upcoming fees tabs: name, instalment, due date and amount with tax (at
 * the presenter's tax percent). Tutors can tick rows (for bulk reminders); students and parents
 * see no check box. Unpaid rows show the due date in the error colour.
 */
public class UnpaidUpcomingAdapter extends RecyclerView.Adapter<UnpaidUpcomingAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<FeeTransaction> transactions;
    /**
     * Holds the transaction objects themselves, so contains and remove depend on FeeTransaction
     * equality.
     */
    private final ArrayList<FeeTransaction> selectedItems = new ArrayList<>();
    private final ItemListener listener;
    private final boolean isUnpaid;
    private final boolean isStudentParent;
    private final BasePresenter<?> presenter;

    public interface ItemListener {
        void onItemClicked(FeeTransaction transaction);

        void updateSelection(boolean anySelected);
    }

    public UnpaidUpcomingAdapter(Context context, ArrayList<FeeTransaction> transactions, ItemListener listener,
                                 boolean isUnpaid, boolean isStudentParent, BasePresenter<?> presenter) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
        this.isUnpaid = isUnpaid;
        this.isStudentParent = isStudentParent;
        this.presenter = presenter;
    }

    public void addItems(ArrayList<FeeTransaction> items) {
        if (items != null) {
            transactions.addAll(items);
        }
        // Notifies even when items is null, which only redraws the current rows.
        notifyDataSetChanged();
    }

    public void clearItems() {
        transactions.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public ArrayList<FeeTransaction> getSelectedItems() {
        return selectedItems;
    }

    public void resetSelection() {
        // Clears the ticks without notifying and without calling updateSelection. Check boxes on
        // screen keep their old state until their rows are bound again.
        selectedItems.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unpaid_upcoming, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeeTransaction transaction = transactions.get(position);
        // Students and parents, and rows with no student, see the transaction name. Otherwise
        // tutors see the student's name.
        if (isStudentParent || transaction.getStudent() == null) {
            holder.tvName.setText(transaction.getTransactionName());
        } else {
            holder.tvName.setText(transaction.getStudent().getName());
        }
        holder.tvInstalment.setText(context.getString(R.string.installment_number, transaction.getInstalmentNumber()));
        holder.tvDueDate.setText(DateUtils2.formatDate(transaction.getDueDate(),
                context.getString(R.string.date_format_Z_gmt), context.getString(R.string.date_format_day_month_year_slash)));
        holder.tvDueDate.setTextColor(ContextCompat.getColor(context, isUnpaid ? R.color.colorError : R.color.colorSecondaryText));
        float taxValue = isStudentParent ? transaction.getTaxValue() : presenter.getTaxPercent();
        double amount = DateUtils2.calculateAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), taxValue);
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
        holder.tvAmount.setText(String.format(Locale.ENGLISH, context.getString(R.string.s_2f),
                context.getString(R.string.rupee_symbol), amount));
        // The old listener must be removed first. Otherwise setChecked below would fire the
        // listener left by the row this holder showed before, and change that row's selection.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setVisibility(isStudentParent ? View.GONE : View.VISIBLE);
        holder.cbSelect.setChecked(selectedItems.contains(transaction));
        holder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The contains check keeps a transaction from being added twice if the box reports
                // checked again.
                if (!selectedItems.contains(transaction)) {
                    selectedItems.add(transaction);
                }
            } else {
                selectedItems.remove(transaction);
            }
            listener.updateSelection(!selectedItems.isEmpty());
        });
        // A row tap is separate from ticking and only reports the transaction.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(transaction));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvInstalment;
        final TextView tvDueDate;
        final TextView tvAmount;
        final CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInstalment = itemView.findViewById(R.id.tv_installment);
            tvDueDate = itemView.findViewById(R.id.tv_due_date);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }
    }
}
