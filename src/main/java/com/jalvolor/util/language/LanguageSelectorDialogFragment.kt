/*
 * Shows a single-choice dialog of the languages from LanguageHelper, with the current locale
 * preselected, and switches the app locale when the user picks a different one. The hosting
 * context is kept as a listener on attach if it implements OnLanguageChangedListener, and it is
 * told after each change. Tapping the language already in use only closes the dialog.
 */
package com.jalvolor.util.language

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.newrelic.agent.android.instrumentation.Instrumented
import localization.LanguageHelper
import res.StringIds

@Instrumented
class LanguageSelectorDialogFragment : DialogFragment(), DialogInterface.OnClickListener {
    private var listener: OnLanguageChangedListener? = null
    private val languages = LanguageHelper.getLanguages()

    interface OnLanguageChangedListener {
        /**
         * Method invoked when user changes application language.
         */
        fun onLanguageChanged()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Stays -1 when no language's locale equals the current one.
        var selectedLanguageIndex = -1
        val supportedLanguages = LanguageHelper.getLanguages()
        for (i in supportedLanguages.indices) {
            if (supportedLanguages.get(i)
                    .first == LanguageHelper.getCurrentLocale()
            ) {
                selectedLanguageIndex = i
                break
            }
        }
        return fa.b_2(requireActivity())
            .setSingleChoiceItems(languages.map { it.second }.toTypedArray(), selectedLanguageIndex, this)
            .setTitle(StringIds.selectLanguage)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is null when the host does not implement the interface, so a language change then
        // goes unreported.
        listener = context as? OnLanguageChangedListener
    }

    // Called whenever user selects a list option.
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        // The rows were built from languages in the same order, so the tapped row index points
        // straight into this list.
        val selectedLocale = languages.get(which).first
        val activity = activity ?: return

        val languageHelper = LanguageHelper
        if (selectedLocale == languageHelper.getCurrentLocale()) {
            return
        }
        languageHelper.setLocale(activity, selectedLocale!!)
        if (listener != null) {
            listener!!.onLanguageChanged()
        }
    }

    companion object {
        private val TAG = LanguageSelectorDialogFragment::class.java.simpleName
    }
}
