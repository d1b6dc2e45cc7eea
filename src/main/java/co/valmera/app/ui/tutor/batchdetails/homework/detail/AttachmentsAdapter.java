package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.CrashLogger;
import app.common.FileUtils;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.stdy.R;

/**
 * The files of a homework (question, remarks or answers) as a list: collapsed it shows the first
 * two, expanded all; when editable each row has a remove button that reports to the listener.
 * Tapping a row opens the file (a local file, else its url).
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder> {

    /** Rows shown while the list is collapsed. */
    public static final int COLLAPSED_COUNT = 2;

    public interface AttachmentListener {
        void onAttachmentRemoved(Attachment removed);
    }

    private final Context context;
    private final ArrayList<Attachment> items;
    private final String batchId;
    private AttachmentListener listener;
    private String homeworkId;
    private boolean expanded = true;
    private boolean editable;

    public AttachmentsAdapter(Context context, ArrayList<Attachment> items, String batchId, AttachmentListener listener) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
        this.batchId = batchId;
        this.listener = listener;
    }

    /** Ties the list to its homework; the second argument is a folder name, if any (unused here). */
    public void init(String homeworkId, String folder) {
        this.homeworkId = homeworkId;
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Appends the given files to the list. */
    public void setItems(List<Attachment> more) {
        if (more != null) items.addAll(more);
        notifyDataSetChanged();
    }

    public ArrayList<Attachment> getItems() {
        return items;
    }

    public void replaceAt(int position, Attachment attachment) {
        items.set(position, attachment);
        notifyItemChanged(position);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return expanded ? items.size() : Math.min(items.size(), COLLAPSED_COUNT);
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttachmentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homework_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        Attachment attachment = items.get(position);
        String name = attachment.getFileName();
        if (TextUtils.isEmpty(name) && attachment.getLocalPath() != null) name = new File(attachment.getLocalPath()).getName();
        holder.tvFileName.setText(name);
        holder.ivRemove.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.ivRemove.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            Attachment removed = items.remove(at);
            notifyItemRemoved(at);
            // Collapsed, a file that was hidden moves up into the last shown row.
            if (!expanded && items.size() >= COLLAPSED_COUNT) notifyItemInserted(COLLAPSED_COUNT - 1);
            if (listener != null) listener.onAttachmentRemoved(removed);
        });
        holder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(attachment.getLocalPath()) && new File(attachment.getLocalPath()).exists()) {
                FileUtils.openFile(context, new File(attachment.getLocalPath()));
            } else if (!TextUtils.isEmpty(attachment.getUrl())) {
                CrashLogger.openUrl(context, attachment.getUrl());
            }
        });
    }

    static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFileName;
        final ImageView ivRemove;

        AttachmentViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            ivRemove = itemView.findViewById(R.id.iv_remove);
        }
    }
}
