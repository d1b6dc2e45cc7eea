/*
 * Shows fee transactions as a scrolling list of item_paid rows. The byTransactionName flag sets
 * how each row reads: titled by transaction name with a bare installment number, or titled by
 * student name with transaction name and installment together. The adapter keeps the caller's list
 * itself rather than a copy, so addItems and clearItems change that same list. A row tap goes from
 * the holder's click handler to the listener, carrying the transaction at the tapped position.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.stdy.R;

import app.common.DateUtils2;
import app.common.ImageUtils;
import app.common.AppConstants;

import java.util.ArrayList;
import java.util.Locale;

public class PaidAdapter extends RecyclerView.Adapter<PaidAdapter.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<FeeTransaction> transactions;
    public TransactionClickListener listener;
    public boolean byTransactionName;

    /**
     * transactions must not be null, because getItemCount calls size on it directly.
     */
    public PaidAdapter(Context context, ArrayList<FeeTransaction> transactions, TransactionClickListener listener, boolean byTransactionName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.transactions = transactions;
        this.listener = listener;
        this.byTransactionName = byTransactionName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaidAdapter.ViewHolder(inflater.inflate(R.layout.item_paid, parent, false));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public void addItems(ArrayList<FeeTransaction> transactions) {
        this.transactions.addAll(transactions);
        // Every row is rebound, not just the new ones, so the row that was last before this call
        // hides its footer again.
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.transactions.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeeTransaction transaction = transactions.get(position);

        if(byTransactionName)
            holder.tv_name.setText(transaction.getTransactionName());
        else
            holder.tv_name.setText(transaction.getStudent().getName());

        // The shown amount comes from the discounted amount combined with the tax type and value.
        // If the result is 1180.5, the row shows the rupee symbol followed by 1180.50.
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
        double amount = DateUtils2.calculateAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        holder.tv_amount.setText(String.format(Locale.ENGLISH, "%s%.2f", context.getString(R.string.rupee_symbol), amount));

        // The installment_number string takes one argument, the number. installment_name_number
        // takes two: the name, then the number.
        if(byTransactionName)
            holder.tv_installment.setText(String.format(Locale.ENGLISH, context.getString(R.string.installment_number), transaction.getInstalmentNumber()));
        else
            holder.tv_installment.setText(String.format(Locale.ENGLISH, context.getString(R.string.installment_name_number), transaction.getTransactionName(), transaction.getInstalmentNumber()));

        // The receipt date is parsed with the resource pattern and shown as a two-digit day, the
        // full month name and a four-digit year.
        holder.tv_date.setText(DateUtils2.formatDate(transaction.getReceiptDate(), context.getString(R.string.date_format_Z_gmt), "dd MMMM yyyy"));

        // Any payment mode other than the cash value, including an unknown one, gets the card
        // icon.
        if(transaction.getPaymentMode().equals(AppConstants.PaymentMode.CASH.getValue()))
            ImageUtils.loadImage(holder.iv_payment_mode, null, ContextCompat.getDrawable(context, R.drawable.ic_cash));
        else
            ImageUtils.loadImage(holder.iv_payment_mode, null, ContextCompat.getDrawable(context, R.drawable.ic_card));

        // Only the final row shows the footer and hides its divider; with three items, that is
        // position 2. Holders are reused, so both branches set both views.
        if(position == transactions.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
            holder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
            holder.common_layout_footer.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.iv_payment_mode)
        public ImageView iv_payment_mode;
        @BindView(R.id.tv_amount)
        public TextView tv_amount;
        @BindView(R.id.tv_installment)
        public TextView tv_installment;
        @BindView(R.id.tv_date)
        public TextView tv_date;
        @BindView(R.id.v_divider)
        public View v_divider;
        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root_view)
        public void onRootViewClicked() {
            // NO_POSITION is returned while the holder is removed or awaiting a data update;
            // returning early keeps get from being called with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            listener.onTransactionClick(transactions.get(position));
        }
    }

    /**
     * Implemented by the screen that owns the adapter; gets the full transaction for the tapped
     * row.
     */
    public interface TransactionClickListener {
        void onTransactionClick(FeeTransaction transaction);
    }
}
