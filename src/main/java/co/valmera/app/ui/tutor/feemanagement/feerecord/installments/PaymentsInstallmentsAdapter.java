/*
 * Amounts and edit rights come from two public helpers, used at bind time and open to the caller.
 * getPayableAmount applies the record-wide tax type and percent fixed at construction. isEditable
 * decides which row actions appear. Row actions report through an optional listener set after
 * construction. Every click checks it for null, so rows bound before it is set start reporting
 * once it arrives.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.common.AppConstants;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.stdy.R;

/**
 * The instalments of a fee record: number, due date, amount (with tax added for fees excluding
 * tax), remarks and paid state. Unpaid instalments can be edited, and deleted; paid ones offer
 * their receipt instead. A record not yet saved has no receipts.
 */
public class PaymentsInstallmentsAdapter extends RecyclerView.Adapter<PaymentsInstallmentsAdapter.InstalmentHolder> {

    public interface InstalmentActionListener {
        void onDeleteClicked(int position, FeeRecordInstalment forDeletion);

        void onRemarksClicked(String remarks);

        void onReceiptClicked(int pos, FeeRecordInstalment instalment);

        void onEditClicked(int position, FeeRecordInstalment forEdit);
    }

    private final Context context;
    private final ArrayList<FeeRecordInstalment> instalments;
    /**
     * One tax type and one percent apply to the whole record; every instalment uses them.
     */
    private final int taxType;
    private final float taxPercent;
    /**
     * True for a record not yet saved, which makes every instalment editable whatever its paid
     * flag says.
     */
    private final boolean isNewRecord;
    private InstalmentActionListener listener;

    public PaymentsInstallmentsAdapter(Context context, ArrayList<FeeRecordInstalment> instalments, int taxType,
                                       float taxPercent, boolean isNewRecord) {
        this.context = context;
        this.instalments = instalments;
        this.taxType = taxType;
        this.taxPercent = taxPercent;
        this.isNewRecord = isNewRecord;
    }

    public void setInstalmentActionListener(InstalmentActionListener listener) {
        this.listener = listener;
    }

    /** The amount the student pays for this instalment: tax is added only for fees excluding tax. */
    public double getPayableAmount(FeeRecordInstalment instalment) {
        if (taxType == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            // Example: a discounted amount of 1000 at 18 percent gives 1000 + 1000 * 18 / 100 =
            // 1180. Under any other tax type the amount stays 1000.
            return instalment.getDiscountedAmount() + instalment.getDiscountedAmount() * taxPercent / 100;
        }
        return instalment.getDiscountedAmount();
    }

    /** Paid instalments of a saved record are final: only their receipt is offered. */
    public boolean isEditable(FeeRecordInstalment instalment) {
        // A saved record's instalment is editable unless its paid flag equals YES. A new record
        // returns true even for a paid instalment.
        return isNewRecord || instalment.getIsPaid() != AppConstants.YesNo.YES.getValue();
    }

    @NonNull
    @Override
    public InstalmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InstalmentHolder(LayoutInflater.from(context).inflate(R.layout.item_payment_installment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InstalmentHolder holder, int position) {
        FeeRecordInstalment instalment = instalments.get(position);
        // Numbered by list position starting at 1, not by a stored number, so deleting a row
        // renumbers the rows after it.
        holder.tvNumber.setText(context.getString(R.string.instalment_number_fee, position + 1));
        // The due date is shown as the stored string, without any date formatting.
        holder.tvDueDate.setText(instalment.getDueDate());
        // The format is the rupee symbol followed by %.2f, so 1180 shows as the symbol and
        // 1180.00.
        holder.tvAmount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f",
                getPayableAmount(instalment)));

        holder.tvRemarks.setVisibility(TextUtils.isEmpty(instalment.getRemarks()) ? View.GONE : View.VISIBLE);
        holder.tvRemarks.setOnClickListener(v -> {
            if (listener != null) listener.onRemarksClicked(instalment.getRemarks());
        });

        boolean editable = isEditable(instalment);
        holder.tvEdit.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.tvDelete.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The receipt shows exactly when edit and delete are hidden.
        holder.tvReceipt.setVisibility(editable ? View.GONE : View.VISIBLE);
        holder.tvEdit.setOnClickListener(v -> {
            // getAdapterPosition is read at click time, so it reflects rows inserted or removed
            // since the bind. During a pending layout change it can be NO_POSITION (-1).
            if (listener != null) listener.onEditClicked(holder.getAdapterPosition(), instalment);
        });
        holder.tvDelete.setOnClickListener(v -> {
            if (listener != null) listener.onDeleteClicked(holder.getAdapterPosition(), instalment);
        });
        holder.tvReceipt.setOnClickListener(v -> {
            if (listener != null) listener.onReceiptClicked(holder.getAdapterPosition(), instalment);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return instalments == null ? 0 : instalments.size();
    }

    static class InstalmentHolder extends RecyclerView.ViewHolder {
        final TextView tvNumber;
        final TextView tvDueDate;
        final TextView tvAmount;
        final TextView tvRemarks;
        final TextView tvEdit;
        final TextView tvDelete;
        final TextView tvReceipt;

        InstalmentHolder(@NonNull View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tv_instalment_number);
            tvDueDate = itemView.findViewById(R.id.tv_instalment_due_date);
            tvAmount = itemView.findViewById(R.id.tv_instalment_amount);
            tvRemarks = itemView.findViewById(R.id.tv_instalment_remarks);
            tvEdit = itemView.findViewById(R.id.tv_instalment_edit);
            tvDelete = itemView.findViewById(R.id.tv_instalment_delete);
            tvReceipt = itemView.findViewById(R.id.tv_instalment_receipt);
        }
    }
}
