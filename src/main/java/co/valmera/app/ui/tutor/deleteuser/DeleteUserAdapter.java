/*
 * Shows a list of DeleteUserModel users in a RecyclerView, one item_registered_users row per user,
 * and reports taps to a DeleteUserListener. The list given to the constructor is held by reference
 * and shared: addUsers, clearUsers and the checkbox handler all change it in place, and addUsers
 * and clearUsers call notifyDataSetChanged. The selectMode flag makes each row show either a
 * selection checkbox or a delete icon, and setSelectMode redraws every row. Each ViewHolder looks
 * up its user by current adapter position at tap time, so events follow the data shown in that
 * row.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.AppConstants;
import app.common.ImageUtils;
import co.valmera.app.data.model.user.DeleteUserModel;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class DeleteUserAdapter extends RecyclerView.Adapter<DeleteUserAdapter.ViewHolder> {

    public LayoutInflater inflater;
    public ArrayList<DeleteUserModel> users;
    public Context context;
    /**
     * When true, rows show the selection area and hide the delete icon; when false, the reverse.
     */
    public boolean selectMode;
    public DeleteUserListener listener;


    public DeleteUserAdapter(Context context, ArrayList<DeleteUserModel> users, DeleteUserListener listener, boolean selectMode) {
        this.users = users;
        this.context = context;
        this.selectMode = selectMode;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return users.size();
    }


    /**
     * Appends to the held list rather than replacing it, then redraws every row.
     */
    public void addUsers(ArrayList<DeleteUserModel> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }


    /**
     * Empties the held list in place, which also empties the caller's list if it passed its own
     * list to the constructor.
     */
    public void clearUsers() {
        users.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeleteUserModel user = users.get(position);
        ImageUtils.loadImage(holder.imageViewUser, user.getImageUrl(), user.getName());
        holder.tv_name.setText(user.getName());

        // Visibility is set on every bind because rows are recycled and may still carry the other
        // mode's state.
        if (selectMode) {
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            holder.ll_select.setVisibility(View.GONE);
            holder.iv_delete.setVisibility(View.VISIBLE);
        }

        // The change listener is attached in the holder, so if this call flips the box it also
        // reaches onCheckedChanged, which stores the same value and notifies the listener.
        holder.cb_select.setChecked(user.isSelected());

        try {
            // Drops the first two characters of the number, so "0012345" shows as "12345"; if the
            // number is null or shorter than two characters, substring throws and the catch shows
            // the value as stored.
            holder.tv_number.setText(user.getMobile().substring(2));
        } catch (Exception e) {
            holder.tv_number.setText(user.getMobile());
            e.printStackTrace();
        }

        // Only the student and parent type values set this label; other values leave tv_user_type
        // unchanged.
        if (user.getType() == AppConstants.UserRole.STUDENT.getValue()){
            holder.tv_user_type.setText(holder.itemView.getContext().getString(R.string.text_student));
        }else if (user.getType() == AppConstants.UserRole.PARENT.getValue()){
            holder.tv_user_type.setText(holder.itemView.getContext().getString(R.string.parent));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_registered_users, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public interface DeleteUserListener {
        void onDeleteRequested(DeleteUserModel user);

        void onUserClicked(DeleteUserModel user);

        void onEditRequested(DeleteUserModel user);

        void onSelectionChanged(DeleteUserModel user, boolean selected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb_select)
        public CheckBox cb_select;
        @BindView(R.id.ll_select)
        public View ll_select;
        @BindView(R.id.tv_number)
        public TextView tv_number;
        @BindView(R.id.tv_user_type)
        public TextView tv_user_type;
        @BindView(R.id.iv_delete)
        public ImageView iv_delete;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.imageViewUser)
        public CircularImageView imageViewUser;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imageViewUser.setOnClickListener(view -> {
                // getAdapterPosition returns NO_POSITION while the row is being removed or before
                // layout, so this check keeps users.get from being called with -1; the same guard
                // is in every handler.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onUserClicked(users.get(getAdapterPosition()));
                }
            });
            // A tap anywhere else on the row asks to edit the user, while a tap on the photo goes
            // to onUserClicked.
            itemView.setOnClickListener(view -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onEditRequested(users.get(getAdapterPosition()));
                }
            });
            iv_delete.setOnClickListener(this::onDeleteClicked);
            cb_select.setOnCheckedChangeListener(this::onCheckedChanged);
        }

        private void onDeleteClicked(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onDeleteRequested(users.get(getAdapterPosition()));
            }
        }

        private void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The choice is stored on the model first so the next bind of this position
                // restores the same checked state.
                users.get(getAdapterPosition()).setSelected(checked);
                listener.onSelectionChanged(users.get(getAdapterPosition()), checked);
            }
        }
    }
}
