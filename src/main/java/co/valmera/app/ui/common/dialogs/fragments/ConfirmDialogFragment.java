/*
 * Builds an AlertDialog from the strings that newInstance stored in its arguments, and forwards
 * the two button presses to a ConfirmDialogListener set afterwards. The title is added only when
 * one was passed, so a null title gives a message-only dialog.
 */
package co.valmera.app.ui.common.dialogs.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;

/**
 * A dialog that asks the user to confirm: a message (and optional title) with a negative and a
 * positive button, reported to its listener.
 */
public class ConfirmDialogFragment extends DialogFragment {
    public static final String TAG = ConfirmDialogFragment.class.getSimpleName();

    /**
     * Argument keys shared by newInstance and onCreateDialog; the title may be stored as null.
     */
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";

    private ConfirmDialogListener listener;

    public static ConfirmDialogFragment newInstance(String negativeText, String positiveText, String message,
                                                    @Nullable String title) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEGATIVE, negativeText);
        args.putString(ARG_POSITIVE, positiveText);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Throws when the fragment was made without arguments, so it must be created through
        // newInstance.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton(args.getString(ARG_NEGATIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                });
        if (args.getString(ARG_TITLE) != null) {
            builder.setTitle(args.getString(ARG_TITLE));
        }
        return builder.create();
    }
}
