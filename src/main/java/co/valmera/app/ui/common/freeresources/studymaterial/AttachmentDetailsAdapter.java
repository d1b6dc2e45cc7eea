/*
 * Binds a list of attachments to rows that show one name each, preferring the stored file name and
 * falling back to the tail of the URL. The adapter keeps the list it was given rather than a copy,
 * so a caller that changes that list must notify the adapter itself.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.stdy.R;

import java.util.ArrayList;

/**
 * Lists attachments by name: the name the file was uploaded with, else the last segment of its
 * URL.
 */
public class AttachmentDetailsAdapter extends RecyclerView.Adapter<AttachmentDetailsAdapter.ViewHolder> {

    public ArrayList<Attachment> attachments;
    public LayoutInflater inflater;

    public AttachmentDetailsAdapter(Context context, ArrayList<Attachment> attachments) {
        this.attachments = attachments;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_attachment_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Attachment attachment = attachments.get(position);
        // An empty or null file name falls back to the URL after its last slash:
        // ".../files/notes.pdf" shows "notes.pdf". A URL with no slash shows in full, one ending
        // in a slash shows nothing, and a null URL shows an empty name.
        if (TextUtils.isEmpty(attachment.getFileName())) {
            String url = attachment.getUrl();
            holder.tv_attachment_name.setText(url == null ? "" : url.substring(url.lastIndexOf("/") + 1));
        } else {
            holder.tv_attachment_name.setText(attachment.getFileName());
        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_attachment_name)
        public TextView tv_attachment_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
