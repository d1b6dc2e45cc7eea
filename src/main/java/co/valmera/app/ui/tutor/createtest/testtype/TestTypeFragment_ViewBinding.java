/*
 * Binds a test-type fragment's views from its inflated layout and wires two click handlers, in the
 * ButterKnife view-binding style. The constructor looks up each required view by resource id,
 * casts it and assigns it straight onto the fragment's fields. It keeps the two clickable views so
 * that unbind can later detach their listeners. unbind may run once: it clears the target, nulls
 * every bound field and removes both listeners, so the fragment no longer holds views from a
 * layout that is gone.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestTypeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. unbind sets this to null, and that null is how a
     * second unbind is detected.
     */
    public TestTypeFragment target;
    /**
     * Kept only so that unbind can remove the click listener from the students image.
     */
    public View studentsTestView;
    public View doneView;

    public TestTypeFragment_ViewBinding(final TestTypeFragment testTypeFragment, View source) {
        this.target = testTypeFragment;
        // Each findRequiredViewAsType throws if the id is absent or the view is not of the given
        // class. The quoted text names the field in that error.
        testTypeFragment.tv_test_name_label = Utils.findRequiredViewAsType(source, R.id.tv_test_name_label, "field 'tv_test_name_label'", TextView.class);
        testTypeFragment.ll_name = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
        testTypeFragment.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        testTypeFragment.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        testTypeFragment.tv_student_test_1 = Utils.findRequiredViewAsType(source, R.id.tv_student_test_1, "field 'tv_student_test_1'", TextView.class);
        testTypeFragment.tv_student_test_count = Utils.findRequiredViewAsType(source, R.id.tv_student_test_count, "field 'tv_student_test_count'", TextView.class);
        // Looked up as a plain view first because it is both a field and a click target. The
        // description names both uses, so a missing view is reported for either.
        View view = Utils.findRequiredView(source, R.id.iv_students_test, "field 'iv_students_test' and method 'addStudentsToTest'");
        testTypeFragment.iv_students_test = Utils.castView(view, R.id.iv_students_test, "field 'iv_students_test'", ImageView.class);
        this.studentsTestView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap calls
        // addStudentsToTest once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                testTypeFragment.addStudentsToTest();
            }
        });
        testTypeFragment.onlineTest = Utils.findRequiredViewAsType(source, R.id.onlineTest, "field 'onlineTest'", RadioButton.class);
        testTypeFragment.practiceTest = Utils.findRequiredViewAsType(source, R.id.practiceTest, "field 'practiceTest'", RadioButton.class);
        testTypeFragment.classTest = Utils.findRequiredViewAsType(source, R.id.classTest, "field 'classTest'", RadioButton.class);
        testTypeFragment.llPracticeTestNew = Utils.findRequiredViewAsType(source, R.id.llPracticeTestNew, "field 'llPracticeTestNew'", LinearLayout.class);
        testTypeFragment.tvPracticeTestNew = Utils.findRequiredViewAsType(source, R.id.tvPracticeTestNew, "field 'tvPracticeTestNew'", TextView.class);
        testTypeFragment.newTagPracticeTest = Utils.findRequiredViewAsType(source, R.id.newTagPracticeTest, "field 'newTagPracticeTest'", ImageView.class);
        testTypeFragment.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        // The done button has no field on the fragment. It is bound only for its click handler, so
        // the view is held only here.
        View view2 = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        this.doneView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                testTypeFragment.onDoneClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TestTypeFragment testTypeFragment = this.target;
        if (testTypeFragment == null) {
            // A second unbind fails fast instead of touching a fragment that has already released
            // its views.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        testTypeFragment.tv_test_name_label = null;
        testTypeFragment.ll_name = null;
        testTypeFragment.et_name = null;
        testTypeFragment.progressBar = null;
        testTypeFragment.tv_student_test_1 = null;
        testTypeFragment.tv_student_test_count = null;
        testTypeFragment.iv_students_test = null;
        testTypeFragment.onlineTest = null;
        testTypeFragment.practiceTest = null;
        testTypeFragment.classTest = null;
        testTypeFragment.llPracticeTestNew = null;
        testTypeFragment.tvPracticeTestNew = null;
        testTypeFragment.newTagPracticeTest = null;
        testTypeFragment.frameLayout = null;
        // Listeners are cleared before the references are dropped, so the views stop calling back
        // into the fragment.
        this.studentsTestView.setOnClickListener(null);
        this.studentsTestView = null;
        this.doneView.setOnClickListener(null);
        this.doneView = null;
    }
}
