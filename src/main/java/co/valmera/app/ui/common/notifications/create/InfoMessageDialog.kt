/*
 * Shows the string list stored by newInstance as one message, joined with blank lines, with an OK
 * button that only dismisses the dialog.
 */
package co.valmera.app.ui.common.notifications.create

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Explains how SMS units are counted: the server's notes, one per line, in a dialog.
 */
class InfoMessageDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments give an empty list and so an empty message.
        val messages = arguments?.getStringArrayList(ARG_MESSAGES) ?: arrayListOf()
        return AlertDialog.Builder(requireContext())
            .setMessage(messages.joinToString("\n\n"))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_MESSAGES = "ARG_MESSAGES"

        fun newInstance(messages: ArrayList<String>?): InfoMessageDialog =
            InfoMessageDialog().apply {
                // A null list is stored as empty, so onCreateDialog always has a list to join.
                arguments = Bundle().apply { putStringArrayList(ARG_MESSAGES, messages ?: arrayListOf()) }
            }
    }
}
