/*
 * Shows a full-width message saying how far a feature is capped, with one button that closes the
 * dialog. The cap comes from the "cap" argument. However the dialog is closed, the dismissal is
 * reported to the feature-capping object reached through cappingPresenter.
 */
package com.jalvolor.base.presentation.view.common

import analytics.AnalyticsFacade
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.resources3.ResourceIds
import app.viewbinding.ActionRowBinding

class FeatureCappingAddDialog : DialogFragment() {

    companion object

    /**
     * Read only in onDismiss, so it has to be assigned before the dialog is dismissed.
     */
    private lateinit var cappingPresenter: AnalyticsFacade

    private var binding: ActionRowBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ActionRowBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cappingPresenter.getFeatureCapping().onDialogDismissed()
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog's window exists. The width fills the screen and the
        // height follows the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing key or a missing bundle both give Int.MAX_VALUE. A cap of 5 puts 5 into the
        // featureCapMessage format string.
        val cap = arguments?.getInt("cap", Int.MAX_VALUE) ?: Int.MAX_VALUE
        binding?.titleText?.text = String.format(getString(ResourceIds.featureCapMessage), cap)
        binding?.actionButton?.setOnClickListener { this.dismiss() }
    }
}
