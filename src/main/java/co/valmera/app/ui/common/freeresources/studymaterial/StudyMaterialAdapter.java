/*
 * Drives a RecyclerView that shows one combined list: every folder first, then every attachment,
 * each kind with its own row layout and holder. The adapter keeps the two lists it was given and
 * changes them in place through appendFolders, appendAttachments and clearItems. Each of these
 * refreshes the whole list and then calls listener.onDataChanged. The flags editable, downloadable
 * and selectable, plus searchQuery, are read on each bind or click; their setters do not refresh
 * rows, so a change shows up only when rows are next bound or clicked. Row clicks, option menus
 * and downloads become Listener callbacks, viewer launches or file opens.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.stdy.R;

import app.common.DateUtils2;
import app.common.AttachmentDownloader;
import app.common.FileUtils;
import core.app.shared.ui.base.attachment.download.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class StudyMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives folder, menu and data-change events; the menu, row-click and append paths skip it
     * when it is null.
     */
    public Listener listener;
    /**
     * Folders occupy adapter positions 0 to folders.size() - 1. The list passed to the constructor
     * is stored, not copied, so appends and clears change the caller's list too.
     */
    public ArrayList<FolderModel> folders;
    /**
     * Refers to the same list object as folders when the adapter is constructed.
     */
    public ArrayList<FolderModel> allFolders;
    /**
     * Attachments follow the folders, so attachment i sits at position folders.size() + i.
     */
    public ArrayList<Attachment> attachments;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Null means names are shown plain; otherwise the first case-insensitive match of this text in
     * each row's name is highlighted.
     */
    public String searchQuery = null;
    /**
     * When true, each row shows its options icon and popup menu.
     */
    public boolean editable;
    /**
     * When false, PDF and document attachments open in the in-app viewer by URL instead of going
     * through the selectable and download path.
     */
    public boolean downloadable;
    public boolean expanded;
    /**
     * When false, attachments not sent to the viewer only trigger onViewOnlyRequested; when true,
     * they are opened from local storage or downloaded first.
     */
    public boolean selectable = false;

    public StudyMaterialAdapter(Context context, ArrayList<FolderModel> folders, ArrayList<Attachment> attachments, Listener listener) {
        this.folders = folders;
        this.attachments = attachments;
        allFolders = folders;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Callbacks the adapter relies on. getToken is passed to every downloader call, isBusy makes
     * attachment clicks do nothing while true, and onDataChanged follows each append or clear.
     */
    public interface Listener {
        String getToken();
        void onFolderClick(FolderModel folderModel);
        void onViewOnlyRequested();
        void onFolderDelete(FolderModel folder);
        void onFolderEdit(FolderModel folder);
        void onAttachmentRemoveRequested(Attachment attachment);
        void onDataChanged();
        boolean isBusy();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Reuses the two-item menu resource and replaces its titles, so option_1 means edit and
     * option_2 means delete. The chosen item is routed through onFolderMenuItemClicked with the
     * folder captured here.
     */
    public final void showFolderMenu(FolderModel folder, View anchor) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_two_options, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.option_1).setTitle(R.string.edit);
        popupMenu.getMenu().findItem(R.id.option_2).setTitle(R.string.delete);

        popupMenu.setOnMenuItemClickListener(item -> onFolderMenuItemClicked(folder, item));
        popupMenu.show();
    }

    /**
     * Single-item menu whose one entry is retitled as delete and sends a removal request for the
     * captured attachment.
     */
    public final void showAttachmentMenu(Attachment attachment, View anchor) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_single_option, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.option_1).setTitle(R.string.delete);

        popupMenu.setOnMenuItemClickListener(item -> onAttachmentMenuItemClicked(attachment, item));
        popupMenu.show();
    }

    /**
     * Always returns true so the popup treats the click as handled; an unknown id does nothing.
     */
    private boolean onFolderMenuItemClicked(FolderModel folderModel, MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        switch (menuItemId) {
            case R.id.option_1: {
                if (listener != null) listener.onFolderEdit(folderModel);
            }
            break;

            case R.id.option_2: {
                if (listener != null) listener.onFolderDelete(folderModel);
            }
            break;

            default:
                break;
        }

        return true;
    }

    /**
     * As with the folder menu, any id is reported as handled; only option_1 reaches the listener.
     */
    private boolean onAttachmentMenuItemClicked(Attachment attachment, MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        switch (menuItemId) {
            case R.id.option_1: {
                if (listener != null) listener.onAttachmentRemoveRequested(attachment);
            }
            break;

            default:
                break;
        }

        return true;
    }

    @Override
    public int getItemCount() {
        // Example: 3 folders and 2 attachments give 5 rows.
        return folders.size() + attachments.size();
    }

    // 0 = folder row, 1 = attachment row; folders are listed before attachments
    @Override
    public int getItemViewType(int position) {
        return position < folders.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions below folders.size() are folders, and the rest are shifted down by that size:
        // with 3 folders, position 4 binds attachments.get(1). The casts rely on
        // onCreateViewHolder having built the holder type that getItemViewType chose for the same
        // position.
        if(position < folders.size()) {
            FolderModel folderModel = folders.get(position);
            ((ViewHolder) holder).bind(folderModel);
        } else {
            Attachment attachment = attachments.get(position-folders.size());
            ((AttachmentViewHolder) holder).bind(attachment);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // View type 1 gets the attachment layout; any other value, in practice 0, gets the folder
        // layout.
        if(i == 1) {
            return new AttachmentViewHolder(inflater.inflate(R.layout.item_attachment_detail_ui, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.item_study_material, parent, false));
    }

    /**
     * Adds to the end of the existing attachments rather than replacing them, and stores query so
     * rebound rows highlight it. The list already holds the new items when onDataChanged runs.
     */
    public void appendAttachments(ArrayList<Attachment> attachmentArrayList, String query) {
        searchQuery = query;
        attachments.addAll(attachmentArrayList);
        notifyDataSetChanged();

        if(listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Works like appendAttachments but for folders; because folders grows, every attachment's
     * position shifts by the number of folders added.
     */
    public void appendFolders(ArrayList<FolderModel> foldersArrayList, String query) {
        searchQuery = query;
        folders.addAll(foldersArrayList);
        notifyDataSetChanged();

        if(listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Empties both lists but leaves searchQuery as it was; the next append sets it again.
     */
    public void clearItems() {
        folders.clear();
        attachments.clear();
        notifyDataSetChanged();

        if(listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Holder for folder rows; ButterKnife.bind fills its four fields from the ids below.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_folder_name)
        public TextView tv_folder_name;

        @BindView(R.id.tv_tags)
        public TextView tv_tags;

        @BindView(R.id.tv_folder_owner)
        public TextView tv_folder_owner;

        @BindView(R.id.iv_options)
        public ImageView iv_options;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets tags, owner and name, then wires clicks. Listeners are set on every bind, so a
         * recycled row always acts on the folder it currently shows.
         */
        public void bind(FolderModel folderModel) {
            tv_tags.setText(DateUtils2.getTagsString(folderModel.getTags()));
            tv_folder_owner.setText(getContext(StudyMaterialAdapter.this).getString(R.string.by_person, folderModel.getCreatedByName()));
            if (searchQuery != null) {
                // Both sides are lowercased with Locale.US so the match does not depend on the
                // device locale. Example: name "Physics Notes" and query "notes" give startPos 8
                // and endPos 13, so "Notes" is styled.
                int startPos = folderModel.getName().toLowerCase(Locale.US).indexOf(getSearchQuery(StudyMaterialAdapter.this).toLowerCase(Locale.US));
                int endPos = startPos + getSearchQuery(StudyMaterialAdapter.this).length();

                if (startPos != -1) {
                    Spannable spannable = new SpannableString(folderModel.getName());
                    // A single empty state set matches every view state, so the primary color
                    // applies whatever state the view is in.
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{getContext(StudyMaterialAdapter.this).getResources()
                            .getColor(R.color.colorPrimary)});
                    // No font family and a text size of -1 keep the view's own family and size;
                    // only the bold style and color change.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    // EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at
                    // either edge of the match.
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_folder_name.setText(spannable);
                } else {
                    // With no match, the name is shown unstyled.
                    tv_folder_name.setText(folderModel.getName());
                }
            } else {
                tv_folder_name.setText(folderModel.getName());
            }

            if (isEditable(StudyMaterialAdapter.this)) {
                iv_options.setVisibility(View.VISIBLE);
                iv_options.setOnClickListener(v -> onOptionsClick(folderModel, v));
            }
            else {
                // GONE removes the icon from layout, so it takes no space when editing is off.
                iv_options.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(view -> onItemClick(folderModel, view));
        }

        private void onItemClick(FolderModel folderModel, View view) {
            if (listener != null) listener.onFolderClick(folderModel);
        }

        private void onOptionsClick(FolderModel folderModel, View view) {
            // The menu is anchored on the options icon itself.
            openFolderMenu(StudyMaterialAdapter.this, folderModel, iv_options);
        }

    }

    /**
     * Holder for attachment rows; its name and owner fields are bound to the tv_folder_name and
     * tv_folder_owner ids of its layout.
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_folder_name)
        public TextView tv_attachment_name;

        @BindView(R.id.tv_tags)
        public TextView tv_tags;

        @BindView(R.id.tv_folder_owner)
        public TextView tv_attachment_owner;

        @BindView(R.id.iv_options)
        public ImageView iv_options;

        @BindView(R.id.iv_attachment_icon)
        public ImageView iv_attachment_icon;

        @BindView(R.id.progress_bar)
        public ProgressBar progressBar;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The display name prefers the last path segment of the local path, then the stored file
         * name, then the last segment of the URL.
         */
        public void bind(Attachment attachment) {
            String attachmentName;
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                if (TextUtils.isEmpty(attachment.getFileName())) {
                    attachmentName = getFileName(attachment.getUrl());
                } else {
                    attachmentName = attachment.getFileName();
                }
            } else {
                attachmentName = getFileName(attachment.getLocalPath());
            }
            tv_attachment_owner.setText(getContext(StudyMaterialAdapter.this).getString(R.string.by_person, attachment.getCreatedByName()));
            if (searchQuery != null) {
                // Highlighting works as in the folder row, but on the derived display name rather
                // than a stored name.
                int startPos = attachmentName.toLowerCase(Locale.US).indexOf(getSearchQuery(StudyMaterialAdapter.this).toLowerCase(Locale.US));
                int endPos = startPos + getSearchQuery(StudyMaterialAdapter.this).length();

                if (startPos != -1) {
                    Spannable spannable = new SpannableString(attachmentName);
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{getContext(StudyMaterialAdapter.this).getResources()
                            .getColor(R.color.colorPrimary)});
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_attachment_name.setText(spannable);
                } else {
                    tv_attachment_name.setText(attachmentName);
                }
            } else {
                tv_attachment_name.setText(attachmentName);
            }

            if (isEditable(StudyMaterialAdapter.this)) {
                iv_options.setVisibility(View.VISIBLE);
                iv_options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through the outer adapter so the popup is built with the adapter's
                        // context.
                        openAttachmentMenu(getOuterAdapter(), attachment, iv_options);
                    }
                });
            }
            else {
                iv_options.setVisibility(View.GONE);
            }

            String fileExtension;
            // The extension comes from the local path when present, else from the URL, even when
            // the display name came from the stored file name.
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                fileExtension = getFileExtension(attachment.getUrl());
            } else {
                fileExtension = getFileExtension(attachment.getLocalPath());
            }
            iv_attachment_icon.setImageResource(FileUtils.getFileIcon(fileExtension));

            // fileExtension is captured so the click handler decides on the same extension the
            // icon shows.
            itemView.setOnClickListener(view -> handleItemClick(fileExtension, attachment, view));
        }

        /**
         * Decision order: ignore the click while the listener is busy. If not downloadable and the
         * extension is a PDF or document, open the viewer with the URL. If not selectable, only
         * report view-only. Otherwise open a local copy or an already downloaded copy, or start a
         * download.
         */
        private void handleItemClick(String fileExtension, Attachment attachment, View view) {
            if (listener != null && listener.isBusy()) {
                return;
            }
            if (!isDownloadable(StudyMaterialAdapter.this) && (FileUtils.isPdf(fileExtension) || FileUtils.isDocument(fileExtension))) {
                itemView.getContext().startActivity(new Intent(itemView.getContext(), PdfViewerActivity.class)
                        .putExtra("PARAM_DOC_URL", attachment.getUrl()));
            }
            else {
                if(!isSelectable(StudyMaterialAdapter.this)) {
                    listener.onViewOnlyRequested();
                } else {
                    // A visible progress bar marks a download already running for this row, so
                    // another tap only shows a wait message instead of starting a second download.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        Toast.makeText(StudyMaterialAdapter.getContext(StudyMaterialAdapter.this), R.string.downloading_please_wait, Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                        // A local path means the file is already on the device, so it is opened
                        // directly without the downloader.
                        FileUtils.openFile(StudyMaterialAdapter.getContext(StudyMaterialAdapter.this), new File(attachment.getLocalPath()));
                    } else if (AttachmentDownloader.INSTANCE.isDownloaded(getContext(StudyMaterialAdapter.this), attachment, listener.getToken())) {
                        // The token passed here and in the isDownloaded check matches the one
                        // given to the download call below.
                        FileUtils.openFile(getContext(StudyMaterialAdapter.this), AttachmentDownloader.INSTANCE.getDownloadedFile(getContext(StudyMaterialAdapter.this), attachment, listener.getToken()));
                    } else {
                        // Shown before the download starts, so taps during the download reach the
                        // wait branch above.
                        progressBar.setVisibility(View.VISIBLE);
                        AttachmentDownloader.INSTANCE.download(getContext(StudyMaterialAdapter.this), attachment, listener.getToken(), new DownloadCallback() {
                            @Override
                            public void onDownloadSuccess(String filePath) {
                                // Opens the saved file, then hides the progress bar so the row
                                // accepts new taps.
                                FileUtils.openFile(getContext(StudyMaterialAdapter.this), new File(filePath));
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onDownloadFailed(String errorMessage) {
                                Toast.makeText(getContext(StudyMaterialAdapter.this), R.string.downloading_failed_try_again, Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);

                                // After a failed download, the attachment is still shown by
                                // handing its URL to the in-app viewer.
                                Intent viewIntent = new Intent(getContext(StudyMaterialAdapter.this), PdfViewerActivity.class);
                                viewIntent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                                getContext(StudyMaterialAdapter.this).startActivity(viewIntent);
                            }
                        });

                        // Shown after the download request is made, alongside the visible progress
                        // bar.
                        Toast.makeText(getContext(StudyMaterialAdapter.this), R.string.downloading, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter instance.
         */
        final StudyMaterialAdapter getOuterAdapter() {
            return StudyMaterialAdapter.this;
        }
    }

    /**
     * Returns the text after the last slash: "a/b/c.pdf" gives "c.pdf". A string with no slash
     * comes back whole, because lastIndexOf gives -1 and substring then starts at 0.
     */
    public String getFileName(String url) {
        int slashiLastIndex = url.lastIndexOf("/");
        return url.substring(slashiLastIndex + 1);
    }

    /**
     * Keeps the leading dot: "c.pdf" gives ".pdf". With no dot, an empty string is returned.
     */
    public String getFileExtension(String url) {
        int dotLastIndex = url.lastIndexOf(".");
        if (dotLastIndex == -1) return "";
        return url.substring(dotLastIndex);
    }

    /**
     * The static accessors below read the given adapter's fields; the holders call them with
     * StudyMaterialAdapter.this.
     */
    public static Context getContext(StudyMaterialAdapter adapter) {
        return adapter.context;
    }

    public static String getSearchQuery(StudyMaterialAdapter adapter) {
        return adapter.searchQuery;
    }

    public static boolean isEditable(StudyMaterialAdapter adapter) {
        return adapter.editable;
    }

    public static boolean isDownloadable(StudyMaterialAdapter adapter) {
        return adapter.downloadable;
    }

    public static boolean isSelectable(StudyMaterialAdapter adapter) {
        return adapter.selectable;
    }

    public static Listener getListener(StudyMaterialAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Shows the folder popup of the given adapter, anchored on the given view.
     */
    public static void openFolderMenu(StudyMaterialAdapter outerAdapter, FolderModel folderModel, View iv_options) {
        outerAdapter.showFolderMenu(folderModel, iv_options);
    }

    public static void openAttachmentMenu(StudyMaterialAdapter outerAdapter, Attachment attachment, View iv_options) {
        outerAdapter.showAttachmentMenu(attachment, iv_options);
    }
}
