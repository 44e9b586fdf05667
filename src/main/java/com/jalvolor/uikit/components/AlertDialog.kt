/*
 * Single-button dialog fragment that shows an icon, a title, a message and a button label from
 * resource ids. The button runs the optional confirm listener and then dismisses. Dismissal is
 * forwarded to a parent fragment that listens for it.
 */
package com.jalvolor.uikit.components

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import databinding.AlertDialogBinding
import dialogs.AlertDialogBuilder
import resources.LayoutIds

class AlertDialog : DialogFragment() {
    @DrawableRes
    private var iconResId: Int = 0

    @StringRes
    private var titleResId: Int = 0

    @StringRes
    private var messageResId: Int = 0

    @StringRes
    private var buttonResId: Int = 0

    private var confirmListener: (() -> Unit)? = null

    private lateinit var binding: AlertDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        // Inflated without a parent because the builder's dialog hosts the view.
        binding = AlertDialogBinding.bind(
            inflater.inflate(LayoutIds.alertDialog, null),
        )

        binding.icon.setImageDrawable(ContextCompat.getDrawable(requireContext(), iconResId))
        binding.title.text = getString(titleResId)
        binding.message.text = getString(messageResId)
        binding.button.text = getString(buttonResId)
        // The listener runs before dismiss, so it still sees the fragment attached.
        binding.button.setOnClickListener {
            confirmListener?.invoke()
            dismiss()
        }

        return AlertDialogBuilder(requireActivity())
            .setView(binding.root)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
    }
}
