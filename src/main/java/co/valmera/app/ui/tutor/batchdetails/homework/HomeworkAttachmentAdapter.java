/*
 * Lists a homework's Attachment rows, each with a file name and, when removable, a remove button.
 * Removing only reports the tapped attachment to the OnRemoveListener. The adapter holds the
 * owner's list by reference, so the owner must change that list and notify. readOnly and removable
 * are independent: a read-only list can still show remove buttons, and readOnly only blocks
 * opening the file.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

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

import app.common.CrashLogger;
import app.common.FileUtils;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;

/**
 * The files of a homework being written: one row per file with its name; when removable, a remove
 * button that hands the file to the OnRemoveListener (the owner updates its list). Tapping a row
 * opens the file (a local file, else its url) unless the list is read-only.
 */
public class HomeworkAttachmentAdapter extends RecyclerView.Adapter<HomeworkAttachmentAdapter.ViewHolder> {

    public interface OnRemoveListener {
        void onRemove(Attachment attachment);
    }

    private final Context context;
    /**
     * This is the owner's list, not a copy; updateItem writes into it directly.
     */
    private final ArrayList<Attachment> items;
    private final BasePresenter presenter;
    private final boolean readOnly;
    private final boolean removable;
    private OnRemoveListener onRemoveListener;

    public HomeworkAttachmentAdapter(Context context, ArrayList<Attachment> items, BasePresenter presenter,
                                     boolean readOnly, boolean removable) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        this.readOnly = readOnly;
        this.removable = removable;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public void updateItem(int position, Attachment attachment) {
        // position must be within the list, or ArrayList.set throws.
        items.set(position, attachment);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homework_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Attachment attachment = items.get(position);
        String name = attachment.getFileName();
        // When the name is empty, the last segment of the local path is used, so "/x/y/scan.jpg"
        // shows "scan.jpg". With neither a name nor a local path, the row shows no name.
        if (TextUtils.isEmpty(name) && attachment.getLocalPath() != null) name = new File(attachment.getLocalPath()).getName();
        holder.tvFileName.setText(name);
        holder.ivRemove.setVisibility(removable ? View.VISIBLE : View.GONE);
        holder.ivRemove.setOnClickListener(v -> {
            // The position is read at click time rather than at bind time, because earlier
            // removals shift the rows. NO_POSITION means the row is leaving the layout, and the
            // click is then ignored.
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION && onRemoveListener != null) onRemoveListener.onRemove(items.get(at));
        });
        holder.itemView.setOnClickListener(v -> {
            if (readOnly) return;
            // The local file must exist on disk right now, not just have a path set. If it is
            // missing, the url is opened instead; with neither, the tap does nothing.
            if (!TextUtils.isEmpty(attachment.getLocalPath()) && new File(attachment.getLocalPath()).exists()) {
                FileUtils.openFile(context, new File(attachment.getLocalPath()));
            } else if (!TextUtils.isEmpty(attachment.getUrl())) {
                CrashLogger.openUrl(context, attachment.getUrl());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFileName;
        final ImageView ivRemove;

        ViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            ivRemove = itemView.findViewById(R.id.iv_remove);
        }
    }
}
