/*
 * Shows a fixed list of options as rows with an icon and a title, and passes an option's deep link
 * to a listener when its row is tapped. Each icon is loaded from its URL through ImageUtils. The
 * adapter keeps the list it was given, not a copy, so the caller must notify the adapter after
 * changing that list. A null list counts as zero rows, and a null listener makes taps do nothing.
 */
package app.core.main.ui.tutor.home.chatslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.common.ImageUtils;
import app.main.core.ui.base.BaseViewHolder;
import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.stdy.R;

/**
 * The rows of the chats tab's "new chat" sheet: icon and title; a tap hands the option's deep
 * link (possibly null) to the listener.
 */
public class BottomSheetOptionsAdapter extends RecyclerView.Adapter<BottomSheetOptionsAdapter.OptionViewHolder> {

    /** Told which option's deep link was picked. */
    public interface OptionClickListener {
        void onOptionClicked(DeeplinkModel deeplinkModel);
    }

    private final List<BottomSheetOption> options;
    private final OptionClickListener listener;

    public BottomSheetOptionsAdapter(List<BottomSheetOption> options, OptionClickListener listener) {
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_option_chathome, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        BottomSheetOption option = options.get(position);
        holder.tvTitle.setText(option.getTitle());
        ImageUtils.loadImage(holder.ivIcon, option.getIconUrl());
        // The listener is set again on every bind because rows are recycled; the lambda captures
        // this position's option, so a reused row reports its current option and not an older one.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onOptionClicked(option.getDeeplink());
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from it.
        return options == null ? 0 : options.size();
    }

    static class OptionViewHolder extends BaseViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;

        OptionViewHolder(View itemView) {
            super(itemView.getContext(), itemView);
            ivIcon = itemView.findViewById(R.id.iv_option_icon);
            tvTitle = itemView.findViewById(R.id.tv_option_title);
        }
    }
}
