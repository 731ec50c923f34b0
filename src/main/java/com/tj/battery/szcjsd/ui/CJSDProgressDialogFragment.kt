/*
 * A dialog fragment that shows a progress layout with one message line. The message comes from
 * messageResId when that is set, and from the default loading string otherwise.
 */
package com.tj.battery.szcjsd.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.tj.battery.szcjsd.R

class CJSDProgressDialogFragment : DialogFragment() {

    /**
     * This is read once in onViewCreated, so it must be set before the dialog's view is created.
     * As a plain field it is not restored when the fragment is recreated, so the message then
     * falls back to the default.
     */
    var messageResId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the custom progress dialog layout
        return inflater.inflate(R.layout.dialog_progress_cjsd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set the message in the TextView, falling back to the default message string
        val tvMessage: TextView = requireView().findViewById(R.id.tvMessage)
        tvMessage.text =  getString(messageResId ?: R.string.progress_loading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
