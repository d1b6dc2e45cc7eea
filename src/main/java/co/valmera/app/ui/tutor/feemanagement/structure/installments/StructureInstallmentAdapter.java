/*
 * Shows a fee structure's instalments in a RecyclerView, one row each, with index, amount,
 * trigger, tax and total. The tax and total text in each row follow a tax mode and percentage
 * fixed when the adapter is built. A tap on a row's edit view passes a new StructureInstalment
 * built from that row's instalment, plus the row's current position, to the listener. The
 * listener's owner later writes the edited values back through updateInstalment, which changes the
 * element in place and redraws the list. getTotalAmount lets the owner recompute the overall
 * amount from the rows.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.stdy.R;

import app.common.AppConstants;

import java.util.ArrayList;
import java.util.Locale;

public class StructureInstallmentAdapter extends RecyclerView.Adapter<StructureInstallmentAdapter.StructureInstallmentHolder> {

    /**
     * The adapter stores the reference it is given, not a copy; updateInstalment changes elements
     * of this same list.
     */
    public ArrayList<StructureInstalment> instalments;
    public LayoutInflater inflater;
    /**
     * Compared with the three AppConstants.TaxType values in onBindViewHolder. If it matches none
     * of them, no tax or total text is set for the row.
     */
    public int taxType;
    /**
     * Tax percentage, used only in the fees-excluding-tax mode as taxValue / 100 * amount.
     */
    public float taxValue;

    public InstalmentEditListener listener;
    /**
     * A value of 1 shows the pay row for every instalment; any other value hides it.
     */
    public int ezEmiAllowed;

    public interface InstalmentEditListener {
        public void onEditInstalment(StructureInstalment instalment, int index, int ezEmiAllowed);
    }


    public StructureInstallmentAdapter(ArrayList<StructureInstalment> instalments, Context context, int taxType, float
            taxValue, InstalmentEditListener listener, int ezEmiAllowed) {
        this.taxType = taxType;
        this.taxValue = taxValue;
        this.instalments = instalments;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.ezEmiAllowed = ezEmiAllowed;
    }

    @Override
    public StructureInstallmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are applied.
        View view = inflater.inflate(R.layout.item_structure_installment, parent, false);
        return new StructureInstallmentHolder(view);
    }

    @SuppressLint("UseValueOf")
    @Override
    public void onBindViewHolder(StructureInstallmentHolder holder, int position) {

        StructureInstalment instalment = instalments.get(position);
        // The label is 1-based: position 0 is shown as instalment 1.
        holder.tv_installment_index.setText(String.format(Locale.ENGLISH, holder.itemView.getContext()
                .getString(R.string.installment_d), position + 1));
        // Locale.ENGLISH keeps '.' as the decimal separator, whatever the device locale.
        holder.tv_fee_amount.setText(String.format(Locale.ENGLISH, "%.2f", instalment.getAmount()));
        holder.tv_trigger_date.setText(AppConstants.TriggerType.valueOfTrigger(instalment.getTrigger()).getName());
        holder.tv_num_days_months.setText(String.valueOf(instalment.getTriggerValue()));


        if(taxType == AppConstants.TaxType.NO_TAX.getValue()){
            holder.tv_tax_amount.setText("0");
            holder.tv_total_amount.setText(String.format(Locale.ENGLISH, holder.itemView.getContext().getString(R.string.total_amount_2f), instalment.getAmount()));
            holder.tv_tax_amount_label.setText(holder.itemView.getContext().getString(R.string.tax_amount));

        } else if(taxType == AppConstants.TaxType.FEES_INCLUDING_TAX.getValue()){
            holder.tv_tax_amount.setText(holder.itemView.getContext().getString(R.string.taxes_included));
            holder.tv_total_amount.setText(String.format(Locale.ENGLISH, holder.itemView.getContext().getString(R.string.total_amount_2f), instalment.getAmount()));
            holder.tv_tax_amount_label.setText(R.string.tax_amount_inc);
        } else if(taxType == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue()){
            // Example: taxValue 18 and amount 1000 give "180.00". The next line parses this text
            // back, so the total uses the tax rounded to two decimals. Parsing works because the
            // text was formatted with Locale.ENGLISH.
            holder.tv_tax_amount.setText(String.format(Locale.ENGLISH, "%.2f", taxValue/100f *instalment.getAmount()));
            // Continuing the example: 1000 + 180.00 is passed to the total_amount_2f format,
            // giving a total of 1180.00.
            holder.tv_total_amount.setText(String.format(Locale.ENGLISH, holder.itemView.getContext().getString(R.string.total_amount_2f), instalment.getAmount()+Float.parseFloat(holder.tv_tax_amount.getText().toString())));
            holder.tv_tax_amount_label.setText(R.string.tax_amount_exc);
        }


        // Both branches set the visibility because holders are reused. Without the else branch, a
        // reused row could keep a visibility set for another row.
        if (ezEmiAllowed == 1) {

            holder.llPayViaEzCredAvailable.setVisibility(View.VISIBLE);
        }else{
            holder.llPayViaEzCredAvailable.setVisibility(View.GONE);
        }






        // The lambda captures this row's instalment, but the index is read from the holder only
        // when the tap happens.
        holder.tv_edit_installment.setOnClickListener((View view) -> onEditClicked(instalment, holder, view));

    }

    @Override
    public int getItemCount() {
        return instalments.size();
    }

    /**
     * Sums in a double and returns 0 for an empty list; the activity uses this to reset the
     * structure's amount after an edit.
     */
    public double getTotalAmount() {
        double totalAmount = 0;
        for (StructureInstalment instalment : instalments) {
            totalAmount = totalAmount + instalment.getAmount();
        }

        return totalAmount;
    }

    public class StructureInstallmentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_installment_index)
        public TextView tv_installment_index;

        @BindView(R.id.tv_edit_installment)
        public TextView tv_edit_installment;

        @BindView(R.id.tv_fee_amount)
        public TextView tv_fee_amount;

        @BindView(R.id.tv_tax_amount_label)
        public TextView tv_tax_amount_label;

        @BindView(R.id.tv_tax_amount)
        public TextView tv_tax_amount;

        @BindView(R.id.tv_trigger_date)
        public TextView tv_trigger_date;

        @BindView(R.id.tv_num_days_months)
        public TextView tv_num_days_months;

        @BindView(R.id.tv_total_amount)
        public TextView tv_total_amount;

        @BindView(R.id.llPayViaEzCredAvailable)
        public LinearLayout llPayViaEzCredAvailable;


        public StructureInstallmentHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below from itemView. The fields stay null until this call
            // returns.
            ButterKnife.bind(this, itemView);
        }

    }

    public void updateInstalment(int index, StructureInstalment instalment) {
        // Copies the edited values into the existing element instead of replacing it. The index
        // must be within the list; -1 or any other out-of-range value makes get throw
        // IndexOutOfBoundsException.
        instalments.get(index).updateStructure(instalment);
        // Redraws every row rather than only the changed one.
        notifyDataSetChanged();
    }

    private void onEditClicked(StructureInstalment instalment, StructureInstallmentHolder holder, View view) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no position in
        // the adapter at that moment.
        listener.onEditInstalment(new StructureInstalment(instalment), holder.getAdapterPosition(), ezEmiAllowed);
    }
}
