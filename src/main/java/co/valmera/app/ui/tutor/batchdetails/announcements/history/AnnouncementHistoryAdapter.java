package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;

/**
 * A batch's announcements, newest first as given: when adding is allowed, an "add announcement"
 * row comes first. Each announcement row shows its text, author and time; an editable one has a
 * switch that turns it on (status 1) or off (0). Positions reported to the listeners are indexes
 * into the announcement list (the add row not counted).
 */
public class AnnouncementHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ADD = 0;
    public static final int TYPE_NOTICE = 1;

    public interface OnNoticeClickListener {
        void onNoticeClick(int position);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface AdapterListener {
        void onNoticeStatusChanged(int status, int position);
    }

    private final Context context;
    private final BasePresenter<?> presenter;
    private final ArrayList<NoticeHistoryItem> notices;
    private final boolean canAdd;
    private OnNoticeClickListener onNoticeClickListener;
    private OnAddClickListener onAddClickListener;
    private AdapterListener adapterListener;

    public AnnouncementHistoryAdapter(Context context, BasePresenter<?> presenter,
                                      ArrayList<NoticeHistoryItem> notices, boolean canAdd) {
        this.context = context;
        this.presenter = presenter;
        this.notices = notices == null ? new ArrayList<>() : notices;
        this.canAdd = canAdd;
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        this.onNoticeClickListener = listener;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.onAddClickListener = listener;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.adapterListener = listener;
    }

    /** Shows this list instead of the current one. */
    public void updateNotices(ArrayList<NoticeHistoryItem> items) {
        notices.clear();
        if (items != null) notices.addAll(items);
        notifyDataSetChanged();
    }

    private int offset() {
        return canAdd ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return canAdd && position == 0 ? TYPE_ADD : TYPE_NOTICE;
    }

    @Override
    public int getItemCount() {
        return notices.size() + offset();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ADD) {
            return new AddViewHolder(inflater.inflate(R.layout.item_announcement_add, parent, false));
        }
        return new NoticeViewHolder(inflater.inflate(R.layout.item_announcement_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddViewHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (onAddClickListener != null) onAddClickListener.onAddClick();
            });
            return;
        }
        NoticeViewHolder row = (NoticeViewHolder) holder;
        NoticeHistoryItem notice = notices.get(position - offset());
        row.tvDescription.setText(notice.getDescription());
        row.tvTutorName.setText(notice.getTutorName());
        row.tvTime.setText(notice.getTime());
        row.swStatus.setOnCheckedChangeListener(null);
        row.swStatus.setVisibility(notice.getIsEditable() == 1 ? View.VISIBLE : View.GONE);
        row.swStatus.setChecked(notice.getStatus() == 1);
        row.swStatus.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            int at = row.getAdapterPosition() - offset();
            if (at >= 0 && adapterListener != null) adapterListener.onNoticeStatusChanged(checked ? 1 : 0, at);
        });
        row.itemView.setOnClickListener(v -> {
            int at = row.getAdapterPosition() - offset();
            if (at >= 0 && onNoticeClickListener != null) onNoticeClickListener.onNoticeClick(at);
        });
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDescription;
        final TextView tvTutorName;
        final TextView tvTime;
        final SwitchCompat swStatus;

        NoticeViewHolder(View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvTutorName = itemView.findViewById(R.id.tv_tutor_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            swStatus = itemView.findViewById(R.id.sw_status);
        }
    }
}
