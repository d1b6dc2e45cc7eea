/*
 * Lists a batch's students in one of two modes fixed at construction: current students or join
 * requests. showsOptions and showsJoinActions express each mode's rules, and every bind uses them.
 * Pages from the caller are appended to the list passed in, not to a copy. Flags and listeners
 * have plain setters: flags take effect on the next bind, and listeners are read at click time.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.stdy.R;

/**
 * Rows of a batch's students tab. In the current-students mode (TYPE_CURRENT, 98) a row opens the
 * student and its options button (shown only to users who can manage students, never for online
 * courses) opens the remove / make (in)active sheet; in the join-request mode (TYPE_REQUESTED, 99)
 * a row shows accept and decline buttons instead.
 */
public class BatchStudentsAdapter extends RecyclerView.Adapter<BatchStudentsAdapter.ViewHolder> {
    public static final int TYPE_CURRENT = 98;
    public static final int TYPE_REQUESTED = 99;

    private final Context context;
    private final List<StudentBaseModel> students;
    /**
     * Any value other than TYPE_CURRENT or TYPE_REQUESTED shows neither the options button nor the
     * join buttons.
     */
    private final int type;
    private boolean onlineCourse;
    /**
     * Defaults to true, so managing is allowed until the caller says otherwise.
     */
    private boolean canManageStudents = true;
    private StudentListener studentListener;
    private ProfileClickListener profileClickListener;
    private JoinRequestListener joinRequestListener;

    public BatchStudentsAdapter(Context context, ArrayList<StudentBaseModel> students, int type) {
        this.context = context;
        // A null list becomes a new empty one, so getItemCount and addStudents never see null.
        this.students = students != null ? students : new ArrayList<>();
        this.type = type;
    }

    public void setOnlineCourse(boolean onlineCourse) {
        this.onlineCourse = onlineCourse;
    }

    public void setCanManageStudents(boolean canManageStudents) {
        this.canManageStudents = canManageStudents;
    }

    public void setStudentListener(StudentListener studentListener) {
        this.studentListener = studentListener;
    }

    public void setProfileClickListener(ProfileClickListener profileClickListener) {
        this.profileClickListener = profileClickListener;
    }

    public void setJoinRequestListener(JoinRequestListener joinRequestListener) {
        this.joinRequestListener = joinRequestListener;
    }

    /**
     * A null or empty page is ignored. Otherwise, with 20 rows shown and a page of 10, the new
     * rows are announced as inserted at positions 20 through 29, so the existing rows are not
     * rebound.
     */
    public void addStudents(List<StudentBaseModel> page) {
        if (page == null || page.isEmpty()) return;
        int start = students.size();
        students.addAll(page);
        notifyItemRangeInserted(start, page.size());
    }

    public void clearStudents() {
        students.clear();
        notifyDataSetChanged();
    }

    /**
     * Whether a row of this mode shows the options button: current students only, when the user
     * can manage them, and not for an online course.
     */
    public boolean showsOptions() {
        // Example: in TYPE_CURRENT, a user who can manage sees the button for an offline batch,
        // but not once setOnlineCourse(true) has been applied and the rows rebind.
        return type == TYPE_CURRENT && canManageStudents && !onlineCourse;
    }

    /**
     * Whether rows show the accept and decline buttons (join-request mode, user may manage).
     */
    public boolean showsJoinActions() {
        // The online-course flag plays no part here: join actions depend only on mode and
        // permission.
        return type == TYPE_REQUESTED && canManageStudents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_student, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentBaseModel student = students.get(position);
        holder.tvName.setText(student.getName());
        // Mobile is shown when it has text; otherwise email is shown. When both are empty the
        // contact line is hidden, so no blank line remains.
        String contact = !TextUtils.isEmpty(student.getMobile()) ? student.getMobile() : student.getEmail();
        holder.tvContact.setText(contact);
        holder.tvContact.setVisibility(TextUtils.isEmpty(contact) ? View.GONE : View.VISIBLE);

        // Visibility is set on every bind in both directions, because a recycled row may still
        // carry the other state from its last student.
        holder.ivOptions.setVisibility(showsOptions() ? View.VISIBLE : View.GONE);
        holder.llJoinRequest.setVisibility(showsJoinActions() ? View.VISIBLE : View.GONE);

        // Each lambda reads the listener field when clicked, so a listener set after binding still
        // receives the tap; a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (studentListener != null) studentListener.onStudentClick(student);
        });
        holder.ivStudent.setOnClickListener(v -> {
            if (profileClickListener != null) profileClickListener.onProfileClick(student);
        });
        holder.ivOptions.setOnClickListener(v -> {
            if (studentListener != null) studentListener.showStudentOptions(student);
        });
        holder.tvAccept.setOnClickListener(v -> {
            if (joinRequestListener != null) joinRequestListener.onAccept(student);
        });
        holder.tvDecline.setOnClickListener(v -> {
            if (joinRequestListener != null) joinRequestListener.onDecline(student);
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivStudent;
        final TextView tvName;
        final TextView tvContact;
        final ImageView ivOptions;
        final LinearLayout llJoinRequest;
        final TextView tvAccept;
        final TextView tvDecline;

        ViewHolder(View itemView) {
            super(itemView);
            ivStudent = itemView.findViewById(R.id.iv_student);
            tvName = itemView.findViewById(R.id.tv_student_name);
            tvContact = itemView.findViewById(R.id.tv_student_contact);
            ivOptions = itemView.findViewById(R.id.iv_student_options);
            llJoinRequest = itemView.findViewById(R.id.ll_join_request);
            tvAccept = itemView.findViewById(R.id.tv_accept_request);
            tvDecline = itemView.findViewById(R.id.tv_decline_request);
        }
    }

    public interface StudentListener {
        void onStudentClick(StudentBaseModel studentBaseModel);

        void showStudentOptions(StudentBaseModel studentBaseModel);
    }

    public interface ProfileClickListener {
        void onProfileClick(StudentBaseModel studentBaseModel);
    }

    public interface JoinRequestListener {
        void onDecline(StudentBaseModel studentBaseModel);

        void onAccept(StudentBaseModel studentBaseModel);
    }
}
