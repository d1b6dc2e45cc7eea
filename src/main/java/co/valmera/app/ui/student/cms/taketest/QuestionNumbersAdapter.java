/*
 * Draws one TextView per question of the session's current section; the views are built in code,
 * not inflated. Every bind reads the shared TestSession live, so after the owner moves or records
 * an answer it has to call notifyDataSetChanged. The adapter never changes the session itself. It
 * only reports taps, as section-relative positions, through Listener.
 */
package co.valmera.app.ui.student.cms.taketest;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.stdy.R;

/**
 * The numbers of the current section's questions in a row: the current one bold, answered ones
 * coloured; a tap opens that question.
 */
public class QuestionNumbersAdapter extends RecyclerView.Adapter<QuestionNumbersAdapter.Holder> {

    public interface Listener {
        void onQuestionNumberClicked(int index);
    }

    private final TestSession session;
    private final Listener listener;

    public QuestionNumbersAdapter(TestSession session, Listener listener) {
        this.session = session;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.ttaking3_question_number_size);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // Each side margin is an eighth of the square's size, for example 8px on each side for a
        // 64px square.
        params.setMargins(size / 8, 0, size / 8, 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(String.valueOf(position + 1));
        int questionId = session.currentSection().getQuestions().get(position).getId();
        // answerOf returns -1 when nothing is chosen, so any option index of 0 or more counts as
        // answered.
        boolean answered = session.answerOf(questionId) >= 0;
        view.setTextColor(ContextCompat.getColor(view.getContext(),
                answered ? R.color.ttaking3_answered : R.color.ttaking3_unanswered));
        // Only the position equal to the session's question index is bold. Both are indexes within
        // the current section.
        view.setTypeface(null, position == session.getQuestionIndex() ? Typeface.BOLD : Typeface.NORMAL);
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, since the
            // captured one can be stale after a refresh. Taps on an item that is being removed
            // (NO_POSITION) are dropped.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) listener.onQuestionNumberClicked(index);
        });
    }

    @Override
    public int getItemCount() {
        // An empty session has no current section and asking for one would throw, so the list is
        // simply empty.
        return session.isEmpty() ? 0 : session.currentSection().getQuestions().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
