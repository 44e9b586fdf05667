/*
 * Edits a monetary custom field, made of an amount input and a Compose currency selector. The view
 * model is shared with the hosting activity. Each `customField` emission fills the label, amount,
 * hint visibility and currency. Each `saveEvent` emission copies the input text into the view
 * model and saves. The currency can come from the field's stored code, the session default or the
 * picker activity's result; each path refreshes the selector view and the view model's currency
 * code.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import appearance.resolveTheme
import base.R
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.view.SelectionField
import com.jalvolor.base.presentation.view.common.DateTimePickerUtil
import com.jalvolor.base.presentation.view.common.LocaleKeyListener
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import theme2.JalvolorTheme
import currencypicker.CurrencyPickerArgs
import databinding.CustomFieldEditMonetaryBinding
import injection.customFieldModule
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class CustomFieldEditMonetaryFragment : BaseAuthedFragment() {
    /**
     * Set only between onCreateView and onDestroyView, so callbacks that run without a view skip
     * their work through the safe calls.
     */
    private var binding: CustomFieldEditMonetaryBinding? = null

    // Shared with the hosting activity
    val viewModel: AddressFieldViewModel by lazy {
        val activity = requireActivity()
        val factory = di.direct.instance<ViewModelFactory>()
        // Using the activity as the store owner means every fragment in that activity gets this
        // same view model instance.
        ViewModelProvider(activity, factory).get(AddressFieldViewModelImpl::class.java)
    }

    private val sessionPrefs: SessionPrefs by instance()
    private val dateTimePickerUtil: DateTimePickerUtil by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    /**
     * Registered while the fragment is being constructed, before it is created. A result without a
     * `CURRENCY_CODE` extra, such as a cancel, changes nothing. A missing text extra gives an
     * empty label.
     */
    private val currencyPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringExtra("CURRENCY_CODE")?.also { selectedCurrencyCode ->
            viewModel.setCurrencyCode(selectedCurrencyCode)
            val selectedCurrencyText = result.data?.getStringExtra(CurrencyActivity.CURRENCY_TEXT).orEmpty()
            updateCurrencyView(selectedCurrencyText, selectedCurrencyCode)
        }
    }

    override fun diModule(): (DI.MainBuilder) -> Unit = customFieldModule()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CustomFieldEditMonetaryBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        // The binding is cleared before the superclass call, so the fragment holds no views after
        // they are destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.init()

        viewModel.customField().observe(viewLifecycleOwner) { customField ->
            customField?.let {
                val customFieldValue = customField.value()
                binding?.title?.hint = customField.label()

                configureInput()
                // Only a non-empty stored value replaces the input, so a later emission with an
                // empty value leaves typed text in place.
                if (customFieldValue.isNullOrEmpty().not()) {
                    showCurrencyText(customFieldValue)
                }
                // A null field code falls back to the session default inside updateCurrencyCode.
                updateCurrencyCode(customField.currencyCode())

                // Show or hide hint
                val hint = customField.hint()
                binding?.hintView?.visibility = if (hint.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }

        viewModel.saveEvent().observe(viewLifecycleOwner) { shouldSave ->
            shouldSave?.let {
                val addressValue = binding?.input?.text
                // The amount is read once, at save time, rather than tracked on every keystroke.
                viewModel.setValue(addressValue.toString())
                viewModel.save()
            }
        }
    }

    // Signed decimal input, with separators from the locale of the selected currency
    private fun configureInput() {
        binding?.input?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        // The separator locale comes from the session's selected currency, not from this field's
        // currency. If either lookup gives null, the key listener implied by the input type stays
        // in place.
        sessionPrefs.selectedCurrencyCode()?.let { currencyCode ->
            dateTimePickerUtil.resolve(currencyCode)?.let { locale ->
                binding?.input?.keyListener = LocaleKeyListener(locale)
            }
        }
    }

    private fun showCurrencyText(value: String?) {
        binding?.input?.movementMethod = LinkMovementMethod.getInstance()

        // LinkMovementMethod is set before the text, so the input handles link clicks in the span
        // text.
        binding?.input?.setText(TextUtils.concat(SpannableString(value)))
    }

    private fun updateCurrencyCode(currencyCode: String?) {
        val selectedCurrencyCode = if (currencyCode != null)
            currencyCode
        else
            sessionPrefs.defaultCurrencyCode()
        viewModel.currencyOptions().observe(viewLifecycleOwner) { currencies ->
            currencies?.let {
                // The match ignores case, so "usd" finds an item with code "USD". With no match
                // the last item is used, and with an empty list the item is null.
                val selectedCurrencyItem = currencies.find { it.code().lowercase() == selectedCurrencyCode?.lowercase() } ?: currencies.lastOrNull()
                val selectedCurrencyText = CurrencyActivity.currencyText(selectedCurrencyItem)
                // The label describes the chosen item, but the code passed along is the requested
                // one, even when the fallback item differs.
                updateCurrencyView(selectedCurrencyText, selectedCurrencyCode)
                // The view model receives the code of the item actually chosen, which may differ
                // from the requested code.
                viewModel.setCurrencyCode(selectedCurrencyItem?.code())
            }
        }
    }

    private fun updateCurrencyView(selectedCurrencyText: String, selectedCurrencyCode: String?) {
        // Each call replaces the whole Compose content, so the latest text and code supply the
        // label and the picker argument.
        binding?.currencyView?.setContent {
            JalvolorTheme(resolveTheme(sharedSessionPrefs.currencyTheme()).isDark()) {
                SelectionField(R.string.currency, selectedCurrencyText, 28) {
                    // The picker receives the code given to this call, so it opens with that
                    // currency preselected.
                    currencyPickerLauncher.launch(
                        CurrencyActivity.newIntent(requireActivity(), CurrencyPickerArgs(selectedCurrencyCode))
                    )
                }
            }
        }
    }
}
