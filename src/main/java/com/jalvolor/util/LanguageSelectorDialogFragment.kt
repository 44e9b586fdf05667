/*
 * Shows a single-choice dialog of the supported locales with the current one preselected, and
 * applies the picked locale to the host activity. The host is notified through
 * LanguageChangeListener only when it implements that interface and the choice differs from the
 * current locale.
 */
package com.jalvolor.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.i18n.LocaleManager
import app.resources3.R
import dialogs.AlertDialogBuilder

class LanguageSelectorDialogFragment : DialogFragment(), DialogInterface.OnClickListener {
    companion object {
        private val TAG: String = LanguageSelectorDialogFragment::class.java.simpleName
    }

    interface LanguageChangeListener {
        fun onLanguageChanged()
    }

    private val languages = LocaleManager.supportedLocales
    private var listener: LanguageChangeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Yields -1 when the current locale is not among the supported ones.
        val selectedIndex = LocaleManager.supportedLocales.indexOfFirst {
            it.first == LocaleManager.currentLocale
        }

        return AlertDialogBuilder(requireActivity())
            .setSingleChoiceItems(languages.map { it.second }.toTypedArray(), selectedIndex, this)
            .setTitle(R.string.change_language_title)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? LanguageChangeListener
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        // The index matches the dialog rows because the labels were mapped from this same list in
        // order; the first pair component is the locale.
        val (locale) = languages[which]

        activity?.let { activity ->
            if (locale != LocaleManager.currentLocale) {
                LocaleManager.applyLocale(activity, locale)
                listener?.onLanguageChanged()
            }
        }
    }
}
