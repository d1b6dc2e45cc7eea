/*
 * Shows StudentBaseModel items as rows from item_add_from_contacts with a photo, the name, a
 * masked mobile number and an optional email. Row taps go to a SearchStudentListener. The list
 * passed to the constructor is kept by reference, and replaceItems clears and refills that same
 * list, so the caller's list changes with it.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import app.common.ImageUtils;

import co.valmera.app.ui.common.utils.ViewUtils;
import app.core.common.ui.list.students.callbacks.SearchStudentListener;

import java.util.ArrayList;

public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.SearchStudentViewHolder> {

    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    public ArrayList<StudentBaseModel> students;
    public LayoutInflater inflater;
    public SearchStudentListener listener;

    public SearchStudentAdapter(ArrayList<StudentBaseModel> students, Context context, SearchStudentListener listener) {
        this.students = students;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(SearchStudentViewHolder holder, int position) {
        StudentBaseModel student = students.get(position);

        ImageUtils.loadImage(holder.iv_contact_image, student.getImageUrl(), student.getName());

        holder.tv_contact_name.setText(student.getName());

        // Only the last four digits of the mobile number are shown
        String mobile = student.getMobile() == null ? "" : student.getMobile();
        // For example, "12345678" keeps "5678" and shows "XXXXXX5678". "12" keeps all of "12"
        // because the start index is clamped to 0, and a null mobile shows just "XXXXXX".
        String lastFourChars = mobile.substring(Math.max(0, mobile.length() - 4));
        holder.tv_contact_number.setText("XXXXXX".concat(lastFourChars));

        // The email line is hidden explicitly when the email is empty, because recycled rows may
        // still show it from an earlier student.
        if(ViewUtils.isNotEmpty(student.getEmail())){
            holder.tv_email.setText(student.getEmail());
            holder.tv_email.setVisibility(View.VISIBLE);
        }else {
            holder.tv_email.setVisibility(View.GONE);
        }
    }

    @Override
    public SearchStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        return new SearchStudentViewHolder(inflater.inflate(R.layout.item_add_from_contacts, parent, false));
    }

    /**
     * Not static, so onClick can read the adapter's students list and listener.
     */
    public class SearchStudentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_contact_image) public CircularImageView iv_contact_image;
        @BindView(R.id.tv_contact_name) public TextView tv_contact_name;
        @BindView(R.id.tv_contact_number) public TextView tv_contact_number;
        @BindView(R.id.tv_email) public TextView tv_email;
        @BindView(R.id.cb_contact_select) public CheckBox cb_contact_select;
        @BindView(R.id.common_layout_footer) public View common_layout_footer;

        public SearchStudentViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
            // Every row hides its checkbox and footer.
            cb_contact_select.setVisibility(View.GONE);
            common_layout_footer.setVisibility(View.GONE);
        }

        @OnClick(R.id.layout_add_from_contacts)
        public void onClick(){

            // NO_POSITION occurs when the row is not tied to an item, for example between a data
            // change and the next layout. Such taps and taps with no listener are dropped.
            if(listener == null || getAdapterPosition() == RecyclerView.NO_POSITION){
                return;
            }

            listener.onStudentSelected(students.get(getAdapterPosition()));
        }
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row. The activity
     * passes a fresh empty list to clear the results.
     */
    public void replaceItems(ArrayList<StudentBaseModel> students){
        this.students.clear();
        this.students.addAll(students);
        notifyDataSetChanged();
    }
}
