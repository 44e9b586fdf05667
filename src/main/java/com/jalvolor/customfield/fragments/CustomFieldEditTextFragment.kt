/*
 * Edits one custom field's value in a fragment whose view model is shared with the hosting
 * activity. When the view model emits a field, its type selects the widget: TEXT and LARGE_TEXT
 * use noteEditView, and other types use editText with phone, locale-aware decimal or 0–100 digit
 * input. Any existing value is shown with its web URLs turned into tappable links. When the view
 * model posts a save request, the text is read back from the widget that smallText selected and
 * sent to the view model, with blank text sent as null.
 */
package com.jalvolor.customfield.fragments

import sharedpreferences.SessionPrefs
import customfields.CustomField
import customfields.CustomFieldType
import databinding.FragmentCustomFieldEditTextBinding
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.common.LocaleKeyListener
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.util.DigitsInputFilter
import datetime.LocaleHelperUtil
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import injection.DiModuleProvider

class CustomFieldEditTextFragment : BaseAuthedFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access uses safe calls and does
     * nothing outside that window.
     */
    private var binding: FragmentCustomFieldEditTextBinding? = null

    private val sessionPrefs: SessionPrefs by instance()

    private val localeHelperUtil: LocaleHelperUtil by instance()

    /**
     * True for TEXT and LARGE_TEXT fields and set in the customField observer. Until a field
     * arrives it stays false, so a save reads editText.
     */
    private var smallText = false

    // Shared with the hosting activity
    val viewModel: CustomFieldViewModel by lazy {
        // Scoped to requireActivity(), so it must not be read before the fragment is attached.
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<ViewModelFactory>()
        )[CustomFieldEditViewModel::class.java]
    }

    private fun configureInput() {
        binding?.editText?.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        // Used only for DOUBLE fields. The key listener is assigned after inputType so that the
        // listener decides which characters are accepted.
        val localeInUse = localeHelperUtil.getLocale()
        // Use the locale's number format: '.' or ',' depending on locale
        binding?.editText?.keyListener = LocaleKeyListener(localeInUse)
    }

    /**
     * Scans from the end and deletes only the last newline found, so "a\nb\n" becomes "a\nb". The
     * delete changes the Editable inside afterTextChanged, which calls the watcher again, so
     * repeated passes strip the remaining newlines.
     */
    private fun removeTrailingNewline(s: Editable) {
        // Remove the last new line character
        var i = s.length - 1
        loop@ while (i >= 0) {
            when (s[i]) {
                '\n' -> {
                    s.delete(i, i + 1)
                    break@loop
                }
            }
            i--
        }
    }

    /**
     * Both TEXT and LARGE_TEXT swap textInputLayout for noteEditView. Only TEXT, passed as true,
     * gets the newline-stripping watcher, so LARGE_TEXT keeps its line breaks.
     */
    private fun updateTextInputVisibility(smallText: Boolean) {
        binding?.textInputLayout?.visibility = View.GONE
        binding?.noteEditView?.visibility = View.VISIBLE
        binding?.noteEditView?.prepareForEditing()
        if (smallText) {
            // A new watcher is added on each call, that is, each time the observer emits a TEXT
            // field.
            binding?.noteEditView?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

                override fun afterTextChanged(s: Editable) {
                    removeTrailingNewline(s)
                }
            })
        }
    }

    private fun displayLinkifiedValue(customFieldValue: String) {
        val textView = if (smallText) {
            binding?.noteEditView
        } else {
            binding?.editText
        }
        // LinkMovementMethod makes the URL spans added below respond to taps.
        textView?.movementMethod = LinkMovementMethod.getInstance()

        val spannableString = SpannableString(customFieldValue)
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)

        // Concatenation yields a CharSequence that still carries the URL spans.
        val newText: CharSequence = TextUtils.concat(spannableString, "")

        // editText is always given the text, then the smallText widget is set as well; for other
        // types both assignments target editText.
        binding?.editText?.text = newText

        val textViewText = if (smallText) {
            binding?.noteEditView
        } else {
            binding?.editText
        }
        textViewText?.text = newText
    }

    override fun diModule(): DI.Builder.() -> Unit =
        DiModuleProvider.module()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCustomFieldEditTextBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.customField().observe(viewLifecycleOwner) { customField: CustomField? ->
            customField?.let {
                // Recomputed on each emission, which changes which widget a later save reads from.
                smallText =
                    it.type == CustomFieldType.TEXT || it.type == CustomFieldType.LARGE_TEXT

                val value = it.value
                // Use the phone keyboard if the custom field type is [CustomFieldType.PHONE]
                if (it.type == CustomFieldType.PHONE) {
                    binding?.textInputLayout?.hint = it.hint
                    binding?.editText?.inputType = InputType.TYPE_CLASS_PHONE
                }

                if (smallText) {
                    updateTextInputVisibility(it.type == CustomFieldType.TEXT)
                }

                // Input type numeric (double) handling
                if (it.type === CustomFieldType.DOUBLE) {
                    binding?.textInputLayout?.hint = it.hint
                    // Sets the hint and the locale key listener before the description below is
                    // shown or hidden.
                    configureInput()

                    // Display the field's description if there is one
                    val description = it.description
                    binding?.descriptionView?.text = description
                    binding?.descriptionView?.visibility =
                        if (description == null || description.isEmpty()) View.GONE else View.VISIBLE
                }
                // Input type probability handling
                if (it.type === CustomFieldType.PROBABILITY) {
                    binding?.textInputLayout?.hint = it.hint
                    binding?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
                    // The filter restricts entered digits to the 0–100 range of a probability.
                    binding?.editText?.filters = arrayOf<InputFilter>(DigitsInputFilter(0, 100))
                }

                // A null or empty value leaves the widgets untouched, so no link handling is set
                // up.
                if (!value.isNullOrEmpty()) {
                    displayLinkifiedValue(value)
                }
            }
        }

        viewModel.saveRequests().observe(viewLifecycleOwner) { change: Boolean? ->
            change?.let {
                val value = if (smallText) {
                    binding?.noteEditView?.text.toString()
                } else {
                    binding?.editText?.text.toString()
                }

                // Whitespace-only input is sent as null. The second argument is always null here.
                viewModel.updateCustomFieldValue(
                    if (value.isBlank()) null else value,
                    null
                )
            }
        }
    }
}
