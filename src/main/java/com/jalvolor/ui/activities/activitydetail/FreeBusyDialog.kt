/*
 * Shows a full-width dialog with two radio options for marking busy or free. On attach it keeps
 * the host context as its listener if that context implements BusyStateListener. The "is_busy"
 * argument picks which radio starts checked, and a click reports the choice to the listener and
 * closes the dialog.
 */
package com.jalvolor.ui.activities.activitydetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.RadioOptionsBinding
import app.activity.participants.BusyStateListener

/**
 * A dialog that shows a list of free/busy options.
 */
class FreeBusyDialog : DialogFragment() {

    companion object {
        private val TAG = FreeBusyDialog::class.java.simpleName

        @JvmStatic
        fun getDialogTag(): String {
            return TAG
        }
    }

    private var listener: BusyStateListener? = null
    private var binding: RadioOptionsBinding? = null

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The cast gives null when the host lacks the interface, and then a click only dismisses.
        listener = context as? BusyStateListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RadioOptionsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.firstRadio?.setOnClickListener { onBusyClick(it) }
        binding?.secondRadio?.setOnClickListener { onFreeClick(it) }

        // Bundle.getBoolean returns false for a missing key, so only absent arguments default to
        // busy.
        val isBusy = arguments?.getBoolean("is_busy") ?: true
        binding?.firstRadio?.isChecked = isBusy
        binding?.secondRadio?.isChecked = !isBusy
    }

    private fun onBusyClick(view: View) {
        // The first radio means busy and the second means free.
        listener?.onBusyChanged(true)
        dismiss()
    }

    private fun onFreeClick(view: View) {
        listener?.onBusyChanged(false)
        dismiss()
    }
}
