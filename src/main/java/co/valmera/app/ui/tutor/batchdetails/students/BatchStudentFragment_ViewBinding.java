/*
 * Connects a BatchStudentFragment to its inflated layout. The constructor finds each required view
 * by id, casts it, and stores it in the fragment's fields. Three of those views get click
 * listeners that forward to the fragment's search, students-type and add-student methods. unbind
 * reverses this by nulling the fields and detaching the listeners, and it may run only once.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.google.android.material.tabs.TabLayout;

public class BatchStudentFragment_ViewBinding implements Unbinder {
    public BatchStudentFragment target;

    /**
     * Clickable views are kept here so unbind can remove their listeners.
     */
    public View layoutSearchView;
    public View studentsTypeView;
    public View addStudentsView;

    public BatchStudentFragment_ViewBinding(final BatchStudentFragment target, View source) {
        this.target = target;

        View view;
        // A view missing from the layout raises an error whose message includes this description.
        view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        layoutSearchView = view;
        // The debouncing listener ignores rapid repeated clicks before forwarding to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.ll_students_type = Utils.findRequiredViewAsType(source, R.id.ll_students_type, "field 'll_students_type'", LinearLayout.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        target.ll_add_student = Utils.findRequiredViewAsType(source, R.id.ll_add_student, "field 'll_add_student'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_students_type, "method 'onStudentsTypeClicked'");
        studentsTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStudentsTypeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_add_students, "method 'onAddStudentClicked'");
        addStudentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddStudentClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BatchStudentFragment target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.viewPager = null;
        target.tabLayout = null;
        target.ll_students_type = null;
        target.ll_help_videos = null;
        target.ll_add_student = null;

        // Detaching the listeners stops the views from calling back into the released fragment.
        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
        studentsTypeView.setOnClickListener(null);
        studentsTypeView = null;
        addStudentsView.setOnClickListener(null);
        addStudentsView = null;
    }
}
