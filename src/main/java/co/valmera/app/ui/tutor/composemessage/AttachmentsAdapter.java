/*
 * Binds a list of Attachment rows that is held by reference, not copied, so whoever changes that
 * list must also notify the adapter. Binding fills each row from its attachment and wires two
 * clicks. A tap on the row goes through open, which checks the presenter's view, resolves the
 * attachment's URI and starts a viewer activity. A tap on the remove icon forwards the attachment
 * to whatever RemoveListener is set at the moment of the tap.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;

/**
 * The attachments of a notice or a study-material folder: each file's name (and, with showAddedBy,
 * who added it), opened in a viewer on tap, and with a remove button when removable.
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.ViewHolder> {

    /** Told which attachment the user asked to remove. */
    public interface RemoveListener {
        void onRemove(Attachment attachment);
    }

    private final Context context;
    private final List<Attachment> items;
    private final BasePresenter<?> presenter;
    private final boolean showAddedBy;
    private final boolean removable;
    /**
     * Not final and may stay null: it can be set after rows are bound, and with no listener a
     * remove tap does nothing.
     */
    private RemoveListener removeListener;

    public AttachmentsAdapter(Context context, List<Attachment> items, BasePresenter<?> presenter, boolean showAddedBy, boolean removable) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        this.showAddedBy = showAddedBy;
        this.removable = removable;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attachment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Attachment attachment = items.get(position);
        // Falls back to the URL when the attachment has no file name, so a row is never left
        // without a label.
        holder.name.setText(attachment.getFileName() != null ? attachment.getFileName() : attachment.getUrl());
        String addedBy = attachment.getCreatedByName();
        // The line is shown only when the adapter was built with showAddedBy and the name is
        // non-empty. Otherwise it is GONE, so no blank gap is left in the row.
        holder.addedBy.setVisibility(showAddedBy && addedBy != null && !addedBy.isEmpty() ? View.VISIBLE : View.GONE);
        holder.addedBy.setText(addedBy);
        holder.remove.setVisibility(removable ? View.VISIBLE : View.GONE);
        // The listener is read when the tap happens, not when the row is bound, so calling
        // setRemoveListener after binding still takes effect.
        holder.remove.setOnClickListener(v -> {
            if (removeListener != null) removeListener.onRemove(attachment);
        });
        holder.itemView.setOnClickListener(v -> open(attachment));
    }

    private void open(Attachment attachment) {
        // Nothing is opened once the screen's presenter has let go of its view.
        if (presenter != null && !presenter.isViewAttached()) {
            return;
        }
        // An attachment without a path URI has nothing to open, so the tap is ignored.
        Uri uri = attachment.getPathUri();
        if (uri == null) {
            return;
        }
        try {
            // The read grant lets the receiving viewer read a content URI that this app can reach
            // but the viewer could not read on its own.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView addedBy;
        final ImageView remove;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_attachment_name);
            addedBy = itemView.findViewById(R.id.tv_attachment_added_by);
            remove = itemView.findViewById(R.id.iv_remove_attachment);
        }
    }
}
