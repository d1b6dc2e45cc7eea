/*
 * Feeds a RecyclerView with counselling video rows from a list it owns and changes in place.
 * addItems appends a page and clearItems empties it, and both then redraw every row. Each row
 * shows a thumbnail, duration, title and a description that is hidden when empty. Tapping the
 * thumbnail starts PlayVideoActivity with an id taken from that video's URL.
 */
package co.valmera.app.ui.common.counselling;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.valmera.stdy.R;

import app.common.ImageUtils;

import java.util.ArrayList;

public class CounsellingAdapter extends RecyclerView.Adapter<CounsellingAdapter.ViewHolder> {

    /**
     * The same list instance passed to the constructor; addItems and clearItems change it in
     * place.
     */
    public ArrayList<CounsellingModel.CounsellingVideo> items;
    public LayoutInflater inflater;
    public Context context;

    public CounsellingAdapter(ArrayList<CounsellingModel.CounsellingVideo> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewHolder(inflater.inflate(R.layout.item_counselling_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(ArrayList<CounsellingModel.CounsellingVideo> newItems){
        items.addAll(newItems);
        // Redraws every row even though only the new ones were appended.
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_thumbnail)
        public ImageView iv_thumbnail;

        @BindView(R.id.tv_video_duration)
        public TextView tv_video_duration;

        @BindView(R.id.tv_title)
        public TextView tv_title;

        @BindView(R.id.tv_desc)
        public TextView tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is set once per holder, and the item is looked up at click time, so a
            // recycled holder opens the video it currently shows.
            iv_thumbnail.setOnClickListener(this::onThumbnailClicked);
        }

        private void onThumbnailClicked(View view) {
            // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or laid out.
            // Returning early avoids items.get(-1).
            if(getAdapterPosition() == -1)
                return;

            Intent intent = new Intent(context, PlayVideoActivity.class)
                    .putExtra("PARAM_VIDEO_ID", ViewUtils.extractVideoId(items.get(getAdapterPosition()).getUrl()));
            context.startActivity(intent);
        }
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CounsellingModel.CounsellingVideo video = items.get(position);


        ImageUtils.loadImage(holder.iv_thumbnail, video.getThumbnail(), new ColorDrawable(ContextCompat.getColor(context, R.color.black)));
        holder.tv_video_duration.setText(video.getDuration());

        holder.tv_title.setText(video.getName());
        holder.tv_desc.setText(video.getDescription());

        // Both branches set visibility because holders are recycled; otherwise a row with text
        // could stay hidden from an earlier empty one.
        if(TextUtils.isEmpty(video.getDescription())) {
            holder.tv_desc.setVisibility(View.GONE);
        }else {
            holder.tv_desc.setVisibility(View.VISIBLE);
        }
    }
}
