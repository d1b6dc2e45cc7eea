/*
 * Shows a bottom sheet that collects a star rating and optional comment for one class. newInstance
 * turns the attendance record into JSON with Gson and stores it in the arguments along with the
 * attended flag, and onCreateView reads both back to build the title. The submit button rounds the
 * star rating, rejects anything below one with a toast, and passes the rating and trimmed text to
 * the listener. The sheet itself neither dismisses nor sends anything.
 */
package co.valmera.app.ui.student.attendance.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.stdy.R;

/**
 * A bottom sheet where a student rates a class (1-5 stars) and may add written feedback; the
 * rating and text go to the FeedbackListener. The sheet's title says whether the student attended.
 */
public class PostFeedbackFragment extends BottomSheetDialogFragment {

    public static final String TAG = PostFeedbackFragment.class.getSimpleName();

    /**
     * Argument keys; the record is stored as a JSON string here and parsed again in onCreateView.
     */
    private static final String ARG_ATTENDANCE = "param_attendance";
    private static final String ARG_PRESENT = "param_present";

    public interface FeedbackListener {
        void onFeedbackSubmitted(int rating, String comment);
    }

    /**
     * Held only in this field and not in the arguments; while it is null, a valid submit does
     * nothing.
     */
    private FeedbackListener feedbackListener;

    public static PostFeedbackFragment newInstance(StudentAttendance attendance, boolean present) {
        Bundle args = new Bundle();
        args.putString(ARG_ATTENDANCE, new Gson().toJson(attendance));
        args.putBoolean(ARG_PRESENT, present);
        PostFeedbackFragment fragment = new PostFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_feedback, container, false);
        // A missing argument string makes Gson return null, which the title below treats as an
        // empty subject name.
        StudentAttendance attendance = new Gson().fromJson(requireArguments().getString(ARG_ATTENDANCE), StudentAttendance.class);
        boolean present = requireArguments().getBoolean(ARG_PRESENT);
        TextView title = view.findViewById(R.id.tv_feedback_title);
        // The attended flag chooses between two format strings, and each is filled with the
        // subject name or with an empty string.
        title.setText(getString(present ? R.string.label_rate_class_attended : R.string.label_rate_class_missed,
                attendance == null || attendance.getSubjectName() == null ? "" : attendance.getSubjectName()));
        RatingBar ratingBar = view.findViewById(R.id.rb_feedback);
        EditText comment = view.findViewById(R.id.et_feedback);
        Button submit = view.findViewById(R.id.b_submit_feedback);
        submit.setOnClickListener(v -> {
            // Rounding lets a half star pass: 0.5 rounds to 1 and is accepted, while 0.4 rounds to
            // 0 and is rejected.
            int rating = Math.round(ratingBar.getRating());
            if (rating < 1) {
                Toast.makeText(requireContext(), R.string.please_select_rating, Toast.LENGTH_SHORT).show();
                return;
            }
            // Text made only of whitespace trims to empty and is sent as null, so the listener
            // receives either real text or null.
            String text = comment.getText() == null ? null : comment.getText().toString().trim();
            if (feedbackListener != null) feedbackListener.onFeedbackSubmitted(rating, TextUtils.isEmpty(text) ? null : text);
        });
        return view;
    }
}
