/*
 * Shows HomeworkDateItem rows, each with a title and an optional due date, and reports taps to an
 * OnHomeworkClickListener set after construction. The adapter holds the list it is given by
 * reference. updateList swaps in another list, clearList empties the current one in place, and
 * both redraw every row.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.stdy.R;
import shared.app.core.ui.tutor.batch.homework.HomeworkPresenter;

/**
 * The batch's homeworks, one row each with its title and due date; a tap hands the homework to
 * the listener.
 */
public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {

    /** Told which homework was tapped. */
    public interface OnHomeworkClickListener {
        void onHomeworkClicked(HomeworkDateItem item);
    }

    private final Context context;
    private final HomeworkPresenter<?> presenter;
    private ArrayList<HomeworkDateItem> list;
    private OnHomeworkClickListener listener;

    public HomeworkAdapter(Context context, HomeworkPresenter<?> presenter, ArrayList<HomeworkDateItem> list) {
        this.context = context;
        this.presenter = presenter;
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.list = list == null ? new ArrayList<>() : list;
    }

    public void setOnHomeworkClickListener(OnHomeworkClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<HomeworkDateItem> getList() {
        // Returns the live list, not a copy. Changes made through it appear only after a notify
        // call.
        return list;
    }

    public void updateList(ArrayList<HomeworkDateItem> homeworks) {
        this.list = homeworks == null ? new ArrayList<>() : homeworks;
        notifyDataSetChanged();
    }

    public void clearList() {
        // Clears in place, so a list the caller passed in or obtained from getList is emptied as
        // well.
        list.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeworkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeworkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeworkViewHolder holder, int position) {
        HomeworkDateItem item = list.get(position);
        holder.title.setText(item.getTitle());
        // The due date is hidden when null, so a recycled row does not keep showing the previous
        // item's date.
        if (item.getDueDate() != null) {
            holder.dueDate.setVisibility(View.VISIBLE);
            holder.dueDate.setText(context.getString(R.string.homework_due_on, item.getDueDate()));
        } else {
            holder.dueDate.setVisibility(View.GONE);
        }
        // The listener is read at tap time, so a listener set after binding still receives taps.
        // The item passed is the one bound to this row.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHomeworkClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class HomeworkViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView dueDate;

        HomeworkViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_homework_title);
            dueDate = itemView.findViewById(R.id.tv_homework_due_date);
        }
    }
}
