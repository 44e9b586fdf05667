/*
 * A dialog that shows an action card stretched to the full window width, and closes itself when
 * the card's action button is tapped. The binding is set in `onCreateView` and read through safe
 * calls afterwards.
 */
package com.jalvolor.base.presentation.feature_capping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.viewbinding.ActionCardBinding

class FeatureCappingOfflineDialog : DialogFragment() {

    companion object

    private var binding: ActionCardBinding? = null

    private fun FeatureCappingOfflineDialog.dismissDialog(view: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ActionCardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // Runs in `onStart`, once the dialog's window exists, so width matches the parent and
        // height wraps the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.actionButton?.setOnClickListener {
            dismissDialog(it)
        }
    }
}
