package com.jalvolor.base.presentation.view.common

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import dialogs.AlertDialogBuilder

class MessageDialogMaterial : DialogFragment() {
    companion object {
        fun showMessage(fragmentManager: FragmentManager, @StringRes messageResId: Int) {
            val argsBundle = Bundle()
            argsBundle.putInt("MESSAGE_RES_ID", messageResId)
            val dialog = MessageDialogMaterial().apply { arguments = argsBundle }
            dialog.show(fragmentManager, "MessageDialog")
        }

        fun showMessageWithTitleAndButton(
            fragmentManager: FragmentManager,
            @StringRes messageResId: Int,
            @StringRes titleResId: Int,
            @StringRes buttonResId: Int
        ) {
            val argsBundle = Bundle()
            argsBundle.putInt("MESSAGE_RES_ID", messageResId)
            argsBundle.putInt("TITLE_RES_ID", titleResId)
            argsBundle.putInt("BUTTON_RES_ID", buttonResId)
            val dialog = MessageDialogMaterial().apply { arguments = argsBundle }
            dialog.show(fragmentManager, "MessageDialog")
        }

        /** A warning with just [messageText] and an OK button. */
        fun showWarning(parentFragmentManager: FragmentManager, @StringRes messageText: Int) =
            showMessage(parentFragmentManager, messageText)

        /**
         * Asks whether to leave the screen without saving: [title] with [positiveButtonTitle], which
         * closes the screen's activity, and [negativeButtonTitle], which keeps the user editing.
         */
        fun show(
            parentFragmentManager: FragmentManager,
            @StringRes title: Int,
            @StringRes positiveButtonTitle: Int,
            @StringRes negativeButtonTitle: Int
        ) {
            val argsBundle = Bundle()
            argsBundle.putInt("TITLE_RES_ID", title)
            argsBundle.putInt("BUTTON_RES_ID", positiveButtonTitle)
            argsBundle.putInt("NEGATIVE_RES_ID", negativeButtonTitle)
            argsBundle.putBoolean("FINISH_ON_POSITIVE", true)
            val dialog = MessageDialogMaterial().apply { arguments = argsBundle }
            dialog.show(parentFragmentManager, "MessageDialog")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialogBuilder(requireActivity())
        // MESSAGE_STRING takes precedence over MESSAGE_RES_ID. Neither factory here sets
        // MESSAGE_STRING. With neither key present, the dialog has no message.
        when {
            arguments?.containsKey("MESSAGE_STRING") == true -> builder.setMessage(arguments?.getString("MESSAGE_STRING"))
            arguments?.containsKey("MESSAGE_RES_ID") == true -> {
                // The key was checked just above, so this reads the stored id and not getInt's
                // default of 0.
                val messageResId = arguments?.getInt("MESSAGE_RES_ID") ?: throw IllegalArgumentException("Arguments must be supplied")
                builder.setMessage(messageResId)
            }
        }
        // Checking for the key first keeps a default 0 from ever being passed as a title resource.
        if (arguments?.containsKey("TITLE_RES_ID") == true) {
            arguments?.getInt("TITLE_RES_ID")?.let { builder.setTitle(it) }
        }
        // A supplied label replaces the platform "OK" text. Either way, the button only dismisses.
        if (arguments?.containsKey("BUTTON_RES_ID") == true) {
            arguments?.getInt("BUTTON_RES_ID")?.let { buttonResId ->
                builder.setPositiveButton(buttonResId) { dialog, _ ->
                    dialog.dismiss()
                }
            }
        } else {
            builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
        }
        if (arguments?.getBoolean("FINISH_ON_POSITIVE") == true) {
            builder.setPositiveButton(requireArguments().getInt("BUTTON_RES_ID")) { _, _ ->
                requireActivity().finish()
            }
            builder.setNegativeButton(requireArguments().getInt("NEGATIVE_RES_ID")) { dialog, _ ->
                dialog.dismiss()
            }
        }
        return builder.create()
    }
}
