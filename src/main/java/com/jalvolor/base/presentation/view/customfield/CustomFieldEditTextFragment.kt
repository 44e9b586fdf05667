/*
 * Shows and edits one custom field value, set up by the field's type as observed from a view model
 * shared with the activity. When a field arrives, PHONE and DOUBLE types use the single-line
 * editText, while TEXT and LARGE_TEXT hide that layout and use noteEditView instead. Any stored
 * value is shown with web URLs turned into links. When the view model signals a save request, the
 * text of whichever view was chosen goes back through saveValue. The binding exists only between
 * onCreateView and onDestroyView, so every view access is a null-safe call.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.common.DateTimePickerUtil
import com.jalvolor.base.presentation.view.common.LocaleKeyListener
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import databinding.CustomFieldEditTextBinding
import injection.customFieldModule
import models.CustomField
import models.CustomFieldType
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class CustomFieldEditTextFragment : BaseAuthedFragment() {

    private val sessionPrefs: SessionPrefs by instance()
    private val dateTimePickerUtil: DateTimePickerUtil by instance()
    private var binding: CustomFieldEditTextBinding? = null
    /**
     * Written by the customField observer and read later by the save observer and
     * setLinkifiedText, so it decides which view holds the value.
     */
    private var isTextField = false
    /**
     * Kept so a repeated field update can detach the previous watcher before adding another;
     * otherwise watchers would pile up on noteEditView.
     */
    private var newlineWatcher: TextWatcher? = null

    /**
     * Scoped to requireActivity, so other fragments of the same activity get this same instance;
     * being lazy, first use must come after the fragment is attached.
     */
    val viewModel: AddressFieldViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            direct.instance<ViewModelFactory>()
        ).get(AddressFieldViewModelImpl::class.java)
    }

    override val diModule: (DI.Builder.() -> Unit)
        get() = customFieldModule()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = CustomFieldEditTextBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed; later emissions then
        // change nothing through the null-safe calls.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.customField().observe(viewLifecycleOwner, Observer<CustomField?> {
            if (it == null) {
                return@Observer
            }
            // Set before the type branches, since setLinkifiedText and the save observer both rely
            // on it.
            isTextField = it.type == CustomFieldType.TEXT ||
                    it.type == CustomFieldType.LARGE_TEXT
            val value = it.value

            if (it.type == CustomFieldType.PHONE) {
                binding?.textInputLayout?.hint = it.name
                binding?.editText?.inputType = InputType.TYPE_CLASS_PHONE
            }
            if (isTextField) {
                val isRegularText = it.type == CustomFieldType.TEXT
                configureTextInput(isRegularText)
            }

            if (it.type == CustomFieldType.DOUBLE) {
                binding?.textInputLayout?.hint = it.name
                applyLocaleKeyListener()

                // The description view is toggled only for DOUBLE, shown only when a description
                // is non-empty; other types leave its visibility as it is.
                binding?.descriptionView?.apply {
                    visibility = if (it.description
                            .isNullOrEmpty()
                    ) View.GONE else View.VISIBLE
                }
            }

            // A null or empty value leaves the views unchanged.
            if (!value.isNullOrEmpty()) {
                setLinkifiedText(value)
            }
        })

        viewModel.saveRequested().observe(viewLifecycleOwner, Observer<Boolean?> {
            // Any non-null emission triggers a save, whether true or false.
            if (it == null) return@Observer

            viewModel.saveValue(
                if (isTextField) {
                    binding?.noteEditView?.text.toString()
                } else {
                    binding?.editText?.text.toString()
                },
                null
            )
        })
    }

    private fun applyLocaleKeyListener() {
        // Allows signed decimal numbers, such as -3.5.
        binding?.editText?.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED
        // The key listener is replaced only when a locale code is stored and converts to a locale;
        // otherwise the input type's default keys stay.
        sessionPrefs.getLocaleCode()?.let {
            dateTimePickerUtil.toLocale(it)
                ?.let { locale ->
                    binding?.editText?.keyListener = LocaleKeyListener(
                        locale
                    )
                }
        }
    }

    private fun configureTextInput(isRegularText: Boolean) {
        binding?.textInputLayout?.visibility = View.GONE
        binding?.noteEditView?.visibility = View.VISIBLE
        binding?.noteEditView?.initialize()
        newlineWatcher?.let { binding?.noteEditView?.removeTextChangedListener(it) }
        newlineWatcher = null
        // Only TEXT gets the watcher, so LARGE_TEXT keeps multiple lines.
        if (isRegularText) {
            newlineWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    removeLastNewline(s)
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            }.also { binding?.noteEditView?.addTextChangedListener(it) }
        }
    }

    // Drops the last line break so a regular text field stays on a single line.
    private fun removeLastNewline(editable: Editable) {
        // Scans from the end and deletes one newline per call, but the delete fires
        // afterTextChanged again. For example, "a\nb\n" becomes "a\nb", then "ab", and the next
        // pass finds none.
        for (i in editable.length - 1 downTo 0) {
            if (editable[i] == '\n') {
                editable.delete(i, i + 1)
                return
            }
        }
    }

    private fun setLinkifiedText(value: String) {
        val textField = if (isTextField) binding?.noteEditView else binding?.editText
        // Needed for the links added below to respond to taps.
        textField?.movementMethod = LinkMovementMethod.getInstance()

        val valueText: CharSequence = value
        val sp = SpannableString(valueText)
        Linkify.addLinks(
            sp,
            Linkify.WEB_URLS
        )

        // Concatenating yields a CharSequence that keeps the link spans set on sp.
        val text: CharSequence = TextUtils.concat(sp, "")
        binding?.editText?.text = text
        // The linked text goes into the view chosen by isTextField.
        if (isTextField) {
            binding?.noteEditView?.text = text
        } else {
            binding?.editText?.text = text
        }
    }
}
