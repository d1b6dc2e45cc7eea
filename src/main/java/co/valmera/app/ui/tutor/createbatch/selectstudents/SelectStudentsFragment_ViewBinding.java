/*
 * Binding helper that finds the progress bar in the inflated view and assigns it to the fragment's
 * field, failing if the view is missing; unbind clears that field.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class SelectStudentsFragment_ViewBinding implements Unbinder {
    public SelectStudentsFragment target;

    public SelectStudentsFragment_ViewBinding(SelectStudentsFragment target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SelectStudentsFragment target = this.target;
        // A second unbind throws because target is cleared on the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressBar = null;
    }
}
