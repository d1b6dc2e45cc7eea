/*
 * A RecyclerView adapter over a tutor list it shares with its caller. The list is stored without
 * copying, and getTutors returns that same instance. Rows use the platform's checked single-line
 * layout. Selection is only a tutor id compared on each bind, so setSelectedTutorId redraws every
 * row instead of tracking positions.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.TutorBaseModel;

import java.util.ArrayList;

/**
 * The tutors a caretaker may act as, one name a row; the selected tutor's row is marked and a tap
 * reports the tutor to the listener.
 */
public class CaretakerTutorsAdapter extends RecyclerView.Adapter<CaretakerTutorsAdapter.TutorViewHolder> {

    /** Receives the tapped tutor. */
    public interface OnTutorClickListener {
        void onTutorSelected(TutorBaseModel tutor);
    }

    private final Context context;
    private final ArrayList<TutorBaseModel> tutors;
    /**
     * Compared by tutor id, not by position. An id that matches no tutor leaves every row
     * unmarked.
     */
    private int selectedTutorId;
    private final OnTutorClickListener listener;

    public CaretakerTutorsAdapter(Context context, ArrayList<TutorBaseModel> tutors, int selectedTutorId, OnTutorClickListener listener) {
        this.context = context;
        this.tutors = tutors;
        this.selectedTutorId = selectedTutorId;
        this.listener = listener;
    }

    public void clear() {
        // Empties the caller's list too, since it is the same object.
        tutors.clear();
        notifyDataSetChanged();
    }

    public void addTutor(TutorBaseModel tutor) {
        tutors.add(tutor);
        // The tutor is always appended, so its position is the last index.
        notifyItemInserted(tutors.size() - 1);
    }

    public ArrayList<TutorBaseModel> getTutors() {
        return tutors;
    }

    public void setSelectedTutorId(int selectedTutorId) {
        this.selectedTutorId = selectedTutorId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tutors.size();
    }

    @Override
    public TutorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TutorViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false));
    }

    @Override
    public void onBindViewHolder(TutorViewHolder holder, int position) {
        TutorBaseModel tutor = tutors.get(position);
        holder.text.setText(tutor.getName());
        // The row's selected state follows the id match. When text1 is a CheckedTextView, as it is
        // in the layout used here, its check mark follows the match as well.
        holder.itemView.setSelected(tutor.getTutorId() == selectedTutorId);
        if (holder.text instanceof android.widget.CheckedTextView) {
            ((android.widget.CheckedTextView) holder.text).setChecked(tutor.getTutorId() == selectedTutorId);
        }
        // The tutor is captured at bind time. The adapter never changes selectedTutorId on a tap;
        // the listener decides what selecting means.
        holder.itemView.setOnClickListener(v -> listener.onTutorSelected(tutor));
    }

    public static class TutorViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TutorViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
