/*
 * Shows one scrolling list for a batch: folders first, then video resources, each row with a menu
 * whose choices are handed to a listener. Positions below folders.size() are folder rows, view
 * type 0. The rest are video rows, type 1, indexed into videos after subtracting that size. The
 * lists passed to the constructor are kept by reference and are appended to or cleared in place,
 * each change followed by a full refresh and onDataChanged. Which icons, badges and share buttons
 * a row shows depends on permissionChecker, canEdit, hideInactive and shareOnly, and folder rows
 * need permissionChecker set before they bind.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.stdy.R;

import app.common.core.ui.tutor.batchdetails.resources.ResourcesPresenter;
import app.common.core.ui.tutor.batchdetails.resources.ResourcesView;
import app.common.core.utils.StringUtils;
import app.common.ImageUtils;
import app.common.AppConstants;
import app.common.CrashLogger;

import java.util.ArrayList;
import java.util.Locale;

public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Same list object the caller passed in, so addAll and clear here change the caller's list
     * too.
     */
    public ArrayList<FolderModel> folders;
    public ArrayList<ResourceItem> videos;
    public ResourceActionListener listener;
    public boolean canEdit = false;
    public LayoutInflater inflater;
    /**
     * Query from the latest add call. When it is non-null, folder names get its first
     * case-insensitive match bolded and tinted.
     */
    public String searchQuery = null;
    /**
     * Assigned the same list as folders, so it reflects every add and clear made through folders.
     */
    public ArrayList<FolderModel> allFolders;
    public ResourcesPresenter<ResourcesView> permissionChecker;
    /**
     * When true, the video menu has no active/inactive toggle and bind leaves the inactive badge's
     * visibility alone.
     */
    public boolean hideInactive;
    /**
     * Set by each addVideos call and applied to every video row on the next bind, not just to the
     * rows added in that call.
     */
    public boolean shareOnly = false;

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setHideInactive(boolean hideInactive) {
        this.hideInactive = hideInactive;
    }

    public void setPermissionChecker(ResourcesPresenter<ResourcesView> permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    public void setListener(ResourceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row taps and menu choices. The adapter changes no data for them itself; it only
     * fires onDataChanged after it adds to or clears its lists.
     */
    public interface ResourceActionListener {

        void onFolderClicked(FolderModel folder);

        void onVideoClicked(ResourceItem videos);

        void onDeleteVideo(ResourceItem videos);

        void onToggleVideoStatus(ResourceItem videos);

        void onEditFolder(FolderModel folder);

        void onDeleteFolder(FolderModel folder);

        void onShareVideo(ResourceItem videos);

        void onDataChanged();

    }

    public ResourceAdapter(Context context, ArrayList<FolderModel> folderData, ArrayList<ResourceItem> videosData, ResourceActionListener listener) {
        folders = folderData;
        videos = videosData;
        allFolders = folderData;
        this.context = context;
        // One inflater is built from the context and reused for every row created.
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Reuses a two-item menu resource and retitles its items to edit and delete. The lambda
     * captures this row's folder, so the choice reaches the listener with the right model.
     */
    public final void showFolderPopup(FolderModel folder, View view) {

        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater()
                .inflate(R.menu.menu_two_options, popup.getMenu());

        popup.getMenu().findItem(R.id.option_1).setTitle(R.string.edit);
        popup.getMenu().findItem(R.id.option_2).setTitle(R.string.delete);

        popup.setOnMenuItemClickListener(item -> onFolderMenuItemClicked(folder, item));
        popup.show();

    }

    private boolean onFolderMenuItemClicked(FolderModel folderModel, MenuItem item) {

        if (item.getItemId() == R.id.option_1) {
            // EDIT FOLDER CLICK
            if (listener != null) listener.onEditFolder(folderModel);
        } else if (item.getItemId() == R.id.option_2) {
            // DELETE FOLDER CLICK
            if (listener != null) listener.onDeleteFolder(folderModel);
        }

        // Returns true for every item, so the click counts as handled even if no id matched or no
        // listener is set.
        return true;
    }

    /**
     * Menu order: the optional toggle, then copy link, then the delete item from the single-option
     * resource. For example, a video whose isHidden equals NO's value gets a toggle titled make
     * inactive, and any other value gets make active.
     */
    public final void showVideoPopup(ResourceItem item, View view) {

        PopupMenu popup = new PopupMenu(context, view);

        if (!hideInactive) {

            // 141: toggle active/inactive
            if (item.getIsHidden() == AppConstants.YesNo.NO.getValue()) {
                popup.getMenu().add(0, 141, 0, context.getString(R.string.make_inactive));
            } else {
                popup.getMenu().add(0, 141, 0, context.getString(R.string.make_active));
            }

        }

        // 151: copy link
        popup.getMenu().add(0, 151, 0, context.getString(R.string.copy_link));

        // Inflating after the two add calls appends the resource's item to the existing menu
        // rather than replacing it.
        popup.getMenuInflater()
                .inflate(R.menu.menu_single_option, popup.getMenu());

        popup.getMenu().findItem(R.id.option_1).setTitle(R.string.delete);

        popup.setOnMenuItemClickListener(item1 -> onVideoMenuItemClicked(item, item1));
        popup.show();

    }

    /**
     * The ids 141 and 151 must match the ones added in showVideoPopup. Delete is matched through
     * the inflated option_1.
     */
    private boolean onVideoMenuItemClicked(ResourceItem videoItem, MenuItem item) {

        if (item.getItemId() == R.id.option_1) {
            // DELETE VIDEO CLICK
            if (listener != null) listener.onDeleteVideo(videoItem);
        } else if (item.getItemId() == 141) {
            if (listener != null) listener.onToggleVideoStatus(videoItem);
        } else if (item.getItemId() == 151) {
            // Copy link is handled here rather than by the listener: a fixed message is logged and
            // toasted, then the video's url is passed to CrashLogger.copyToClipboard.
            String msg = "Video link copied";
            AppConstants.log(msg);
            AppConstants.showToast(context, msg);
            CrashLogger.copyToClipboard(context, videoItem.getUrl());
        }

        return true;
    }

    @Override
    public int getItemCount() {
        // Every folder and every video gets one row. With 3 folders and 4 videos there are 7 rows.
        return folders.size() + videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same boundary as onBindViewHolder. With 3 folders, position 2 is type 0 and
        // position 3, the first video, is type 1.
        if (position < folders.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < folders.size()) {
            FolderModel folder = folders.get(position);
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            viewHolder.bind(folder);
        } else {
            // With 3 folders, position 5 binds videos.get(2).
            ResourceItem video = videos.get(position - folders.size());
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.bind(video);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the folder layout.
        if (viewType == 1) {
            return new VideoViewHolder(inflater.inflate(R.layout.item_resources, parent, false));
        }
        return new FolderViewHolder(inflater.inflate(R.layout.item_study_material, parent, false));
    }

    public void addFolders(ArrayList<FolderModel> list, String searchQuery) {
        // Replaces the query for rows already shown as well, since the full refresh rebinds them
        // with the new highlight.
        this.searchQuery = searchQuery;
        folders.addAll(list);
        notifyDataSetChanged();

        if (listener != null) {
            listener.onDataChanged();
        }
    }


    public void addVideos(ArrayList<ResourceItem> videoList, String searchQuery, boolean isPublicVideos) {
        this.searchQuery = searchQuery;
        videos.addAll(videoList);
        // A single flag covers all videos, so the last call decides whether every row shows
        // share-only.
        shareOnly = isPublicVideos;
        notifyDataSetChanged();

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Leaves searchQuery and shareOnly as they were, so rows added later still use them.
     */
    public void clearAll() {
        folders.clear();
        videos.clear();
        notifyDataSetChanged();

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Inner (non-static) class, so bind reads the adapter's current flags, query and
     * permissionChecker.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_folder_name)
        public TextView tv_folder_name;

        @BindView(R.id.tv_tags)
        public TextView tv_tags;

        @BindView(R.id.tv_folder_owner)
        public TextView tv_folder_owner;

        @BindView(R.id.iv_options)
        public ImageView iv_options;

        public FolderViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        private void onOptionsClicked(FolderModel model, View view) {
            showFolderPopup(model, iv_options);
        }

        private void onItemClicked(FolderModel model, View view) {
            if (listener != null) {
                listener.onFolderClicked(model);
            }
        }

        public void bind(FolderModel model) {
            tv_tags.setText(StringUtils.formatTags(model.getTags()));
            tv_folder_owner.setText(context.getString(R.string.by_person, model.getCreatedByName()));

            if (searchQuery != null) {
                // Both strings are lowercased in Locale.US so the match ignores case. For example,
                // query "bio" in "Intro Biology" gives startPos 6 and endPos 9, and the span
                // covers "Bio".
                int startPos = model.getName().toLowerCase(Locale.US).indexOf(searchQuery.toLowerCase(Locale.US));
                int endPos = startPos + searchQuery.length();

                if (startPos != -1) {
                    Spannable spanText = new SpannableString(model.getName());
                    // An empty state set matches every state, so the match is always tinted with
                    // colorPrimary.
                    ColorStateList red = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)}
                    );
                    // A size of -1 keeps the TextView's own text size, and the null family keeps
                    // its font. Only bold and the color change.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, red, null);
                    spanText.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_folder_name.setText(spanText);
                } else {
                    tv_folder_name.setText(model.getName());
                }
            } else {
                tv_folder_name.setText(model.getName());
            }

            // Both checks must pass to show the folder menu. Unlike video rows, canEdit is not
            // consulted.
            if (permissionChecker.isEditingAllowed() && permissionChecker.canManageFolders()) {
                iv_options.setVisibility(View.VISIBLE);
                iv_options.setOnClickListener(view -> onOptionsClicked(model, view));
            } else {
                iv_options.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled row reports the folder it now shows.
            itemView.setOnClickListener(view -> onItemClicked(model, view));

        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_video_thumbnail)
        public ImageView iv_video_thumbnail;

        @BindView(R.id.tv_video_duration)
        public TextView tv_video_duration;

        @BindView(R.id.iv_play)
        public ImageView iv_play;

        @BindView(R.id.tv_inactive)
        public TextView tv_inactive;

        @BindView(R.id.tv_video_live)
        public TextView tv_video_live;

        @BindView(R.id.tv_video_title)
        public TextView tv_video_title;

        @BindView(R.id.tv_video_by)
        public TextView tv_video_by;

        @BindView(R.id.iv_tag)
        public ImageView iv_tag;

        @BindView(R.id.tv_tags)
        public TextView tv_tags;

        @BindView(R.id.iv_video_options)
        public ImageView iv_video_options;

        @BindView(R.id.ll_video_options)
        public LinearLayout ll_video_options;

        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        @BindView(R.id.card_view)
        public CardView card_view;

        @BindView(R.id.ivShare)
        public ImageView ivShare;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onOptionsClicked(ResourceItem item, View view) {
            showVideoPopup(item, iv_video_options);
        }

        private void onCardClicked(ResourceItem item, View view) {
            listener.onVideoClicked(item);
        }

        private void onShareClicked(ResourceItem item, View view) {
            if (listener != null) {
                listener.onShareVideo(item);
            }
        }

        /**
         * Every visibility below is recomputed on each bind because rows are recycled, except
         * where a null check or flag skips the assignment.
         */
        public void bind(ResourceItem item) {

            ImageUtils.loadImage(iv_video_thumbnail, item.getThumbnailUrl(), new ColorDrawable(ContextCompat.getColor(context, R.color.black)));
            tv_video_title.setText(item.getTitle());
            tv_tags.setText(StringUtils.formatTags(item.getTags()));

            if (TextUtils.isEmpty(item.getCreatedByName())) {
                tv_video_by.setVisibility(View.GONE);
            } else {
                tv_video_by.setVisibility(View.VISIBLE);
                // The string resource is joined straight to the name, so any separating space has
                // to come from the resource.
                tv_video_by.setText(context.getString(R.string.by).concat(item.getCreatedByName()));
            }

            // A live video shows the live badge and no duration. A non-live video shows a duration
            // only when it is non-empty.
            if (item.getIsLive() == AppConstants.YesNo.YES.getValue()) {
                tv_video_live.setVisibility(View.VISIBLE);
                tv_video_duration.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(item.getDuration())) {
                    tv_video_duration.setVisibility(View.GONE);
                } else {
                    // Formatting goes through permissionChecker. When it is null, no text is set
                    // here, but the view is still made visible.
                    if (permissionChecker != null) {
                        tv_video_duration.setText(permissionChecker.formatDuration(item.getDuration()));
                    }
                    tv_video_duration.setVisibility(View.VISIBLE);
                }
                tv_video_live.setVisibility(View.GONE);
            }

            if (!hideInactive) {
                if (item.getIsHidden() == AppConstants.YesNo.YES.getValue()) {
                    tv_inactive.setVisibility(View.VISIBLE);
                } else {
                    tv_inactive.setVisibility(View.GONE);
                }
            }

            // The options row shows only when editing is allowed and canEdit is true. With no
            // permissionChecker, its visibility is not changed here.
            if (permissionChecker != null) {
                if (permissionChecker.isEditingAllowed() && canEdit) {
                    ll_video_options.setVisibility(View.VISIBLE);
                } else {
                    ll_video_options.setVisibility(View.GONE);
                }
            }

            // The menu icon inside the row depends on manage permission, which is checked
            // separately from editing rights.
            if (hasManagePermission()) {
                iv_video_options.setVisibility(View.VISIBLE);
                iv_video_options.setOnClickListener(view -> onOptionsClicked(item, view));
            } else {
                iv_video_options.setVisibility(View.GONE);
            }

            // The lambda captures this bind's item, so a recycled card opens the video it
            // currently shows.
            card_view.setOnClickListener(view -> onCardClicked(item, view));

            // Share-only mode overrides the earlier visibility: the row is forced visible, the
            // menu hidden, and share shown. Other binds hide ivShare.
            if(shareOnly){
                ll_video_options.setVisibility(View.VISIBLE);
                iv_video_options.setVisibility(View.GONE);

                ivShare.setVisibility(View.VISIBLE);
                ivShare.setOnClickListener(view -> onShareClicked(item, view));
            } else {
                ivShare.setVisibility(View.GONE);
                ivShare.setOnClickListener(null);
            }

        }
    }


    /**
     * Called on every video bind. Returns true for an admin, the batch owner, or a user whose
     * resource-management permission equals YES's value. It returns false when permissionChecker
     * is null or any of these reads throws, for example a NullPointerException if getBatch() or
     * getPermissions() returns null.
     */
    public final boolean hasManagePermission() {

        boolean enableToggle = false;

        try {

            if (permissionChecker != null) {
                // The || chain short-circuits: for an admin, getBatch and getPermissions are never
                // called.
                if (permissionChecker.isAdmin() || permissionChecker.isOwner(permissionChecker.getBatch().getOwnerId()) || permissionChecker.getPermissions().getResourceManagementPermission() == AppConstants.YesNo.YES.getValue()) {
                    enableToggle = true;
                }
            }

        } catch (Exception e) {
            enableToggle = false;
            e.printStackTrace();
        }

        return enableToggle;

    }

}
