/*
 * Keeps the context passed at construction alongside the row view; subclasses read this field,
 * which need not be the same object as itemView.getContext().
 */
package app.main.core.ui.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list rows' base holder: a RecyclerView holder that keeps the context its row was made in.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected final Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }
}
