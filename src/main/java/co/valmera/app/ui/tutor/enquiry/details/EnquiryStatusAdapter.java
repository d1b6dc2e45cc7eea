/*
 * Shows a list of enquiry statuses as rows, each with the status name and a primary-coloured
 * circle tinted to that status's colour. Row holders are inner classes, so a tap reads the
 * adapter's current list and listener and reports the tapped status. The owner registers for taps
 * with setListener.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import app.main.core.ui.base.BaseViewHolder;
import app.common.CrashLogger;

import java.util.ArrayList;

public class EnquiryStatusAdapter extends RecyclerView.Adapter<EnquiryStatusAdapter.EnquiryStatusViewHolder> {

    public ArrayList<EnquiryStatus> statusList;
    public Context context;
    /**
     * Null until setListener is called, and taps are ignored while it is null.
     */
    public StatusSelectionListener listener;

    public EnquiryStatusAdapter(Context context, ArrayList<EnquiryStatus> optionsList) {
        this.context = context;
        this.statusList = optionsList;
    }


    @Override
    public int getItemCount() {
        return statusList.size();
    }

    @Override
    public void onBindViewHolder(EnquiryStatusAdapter.EnquiryStatusViewHolder holder, int position) {
        EnquiryStatus status = statusList.get(position);
        holder.tv_option.setText(status.getName());
        holder.iv_option.setImageDrawable(CrashLogger.getDrawable(R.drawable.shape_circle_color_primary, context));
        // The colour code must be a string Color.parseColor accepts, such as "#RRGGBB", or binding
        // throws IllegalArgumentException.
        holder.iv_option.setColorFilter(Color.parseColor(status.getColorCode()));
    }

    @Override
    public EnquiryStatusAdapter.EnquiryStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_enquiry_options, parent, false);
        return new EnquiryStatusAdapter.EnquiryStatusViewHolder(context, view);
    }

    public void setListener(StatusSelectionListener listener) {
        this.listener = listener;
    }

    public class EnquiryStatusViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_option)
        public TextView tv_option;

        @BindView(R.id.iv_option)
        public CircularImageView iv_option;

        public EnquiryStatusViewHolder(Context context, View itemView) {
            super(context, itemView);
            // Fills tv_option and iv_option and wires the row click to onStatusSelected.
            ButterKnife.bind(this, itemView);
        }


        @OnClick(R.id.ll_option)
        public void onStatusSelected() {
            // getAdapterPosition returns -1 while the holder is not bound to a position, for
            // example after its item was removed, so such taps are dropped instead of indexing the
            // list with -1.
            int position = getAdapterPosition();
            if (position != -1 && listener != null) {
                listener.onStatusSelected(statusList.get(position));
            }
        }
    }

    public interface StatusSelectionListener {
        void onStatusSelected(EnquiryStatus status);
    }
}
