/*
 * Edits a monetary custom field, made up of an amount typed into a signed decimal input and a
 * currency chosen from a picker. Each time the shared view model emits the field, the fragment
 * sets the hint, fills in any stored value, starts watching the currency list and shows or hides
 * the description indicator. The currency comes from the currency list or from the picker
 * activity's result, and both paths pass it to the view model through setCurrencyCode. On a save
 * event, the amount text is handed to the view model before save is called.
 */
package com.jalvolor.customfield.fragments

import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.view.ClickableTextField
import com.jalvolor.base.presentation.view.common.LocaleDecimalKeyListener
import com.jalvolor.common.util.datetime.LocaleHelperUtil
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import theme2.JalvolorTheme
import currencypicker.CurrencyPickerArgs
import databinding.CustomFieldEditMonetaryBinding
import dimodules.DiModuleProvider
import org.kodein.di.direct
import org.kodein.di.instance
import strings.StringRes
import theme.ThemeUtils
import java.util.Locale

class CustomFieldEditMonetaryFragment : BaseAuthedFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access uses safe calls and does
     * nothing while no view exists.
     */
    private var binding: CustomFieldEditMonetaryBinding? = null

    // Shared with the hosting activity
    val viewModel: CustomFieldViewModel by lazy {
        // Scoped to the activity, so the host and this fragment share one instance, built by a
        // factory taken from DI. The instance requested is CustomFieldEditViewModel, but it is
        // exposed through the CustomFieldViewModel type.
        ViewModelProvider(requireActivity(), di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory)
            .get(CustomFieldEditViewModel::class.java)
    }

    private val sessionPrefs by instance<SessionPrefs>()
    private val localeHelperUtil by instance<LocaleHelperUtil>()
    private val sharedSessionPrefs by instance<SharedSessionPrefs>()


    override fun provideDiModule() = DiModuleProvider.customFieldModule()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomFieldEditMonetaryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Cleared before calling super so the binding does not outlive the view it points into.
        this.binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.initialize()
        viewModel.customField.observe(viewLifecycleOwner) {
            // Null emissions are skipped, and each non-null emission repeats the whole setup.
            if (it == null) return@observe

            val fieldValue = it.value

            // setup edit mode
            binding?.amountInputLayout?.hint = it.name // hint with field name
            setupAmountInput() // setup input

            // show field's value if not empty
            if (fieldValue != null && fieldValue.isNotEmpty()) {
                showCustomFieldValue(fieldValue)
            }

            val currency = it.secondaryValue
            observeCurrencies(currency)

            binding?.descriptionIndicator?.visibility =
                if (!it.description.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.saveEvent.observe(viewLifecycleOwner) {
            if (it != null) {
                // Empty text becomes null, so the view model is given no value rather than an
                // empty string.
                val changedValue = if (binding?.amountInput?.text?.isNotEmpty() == true) {
                    binding?.amountInput?.text.toString()
                } else {
                    null
                }
                // Send current value through viewModel
                viewModel.setFieldValue(changedValue)
                // setFieldValue has to run before save so that the save includes the text now in
                // the input.
                viewModel.save()
            }
        }
    }

    private fun setupAmountInput() {
        // The signed and decimal flags allow a minus sign and a fractional part.
        binding?.amountInput?.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL

        val locale: Locale = localeHelperUtil.currentLocale()

        // The key listener takes the current locale, so the characters it accepts follow that
        // locale.
        binding?.amountInput?.keyListener = LocaleDecimalKeyListener(locale)
    }

    private fun showCustomFieldValue(customFieldValue: String) {

        binding?.amountInput?.movementMethod = LinkMovementMethod.getInstance()
        // Concatenating a single SpannableString produces that same text as a spannable
        // CharSequence.
        val withLinks: CharSequence = TextUtils.concat(SpannableString(customFieldValue))

        binding?.amountInput?.setText(withLinks)
    }

    /**
     * Registered in a property initializer, that is, while the fragment is being constructed,
     * which is before it reaches the created state as registerForActivityResult requires.
     */
    private val currencyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onCurrencyPicked
    )

    private fun observeCurrencies(secondaryValue: String?) {
        // The currency stored on the field takes priority, then the session default, and the
        // result can still be null.
        val selectedCurrencyCode = secondaryValue ?: sessionPrefs.defaultCurrencyCode

        viewModel.currencies.observe(viewLifecycleOwner) { currencies ->
            currencies ?: return@observe

            // The match ignores case, so "usd" matches "USD". If nothing matches, or the code is
            // null, the last currency is used instead; an empty list gives null.
            val selectedCurrency = currencies.find {
                it.code.lowercase() == selectedCurrencyCode?.lowercase()
            } ?: currencies.lastOrNull()

            val selectedCurrencyText= CurrencyActivity.currencyText(selectedCurrency)

            updateCurrencyView(
                selectedCurrencyText = selectedCurrencyText,
                selectedCurrencyCode = selectedCurrencyCode
            )
            // The view model receives the code that was actually resolved, while the picker is
            // still opened with the code that was originally requested.
            viewModel.setCurrencyCode(selectedCurrency?.code)
        }
    }

    private fun updateCurrencyView(selectedCurrencyText: String, selectedCurrencyCode: String?) {
        // Each call replaces the composed content with a field showing the given text.
        binding?.currencyView?.setContent {
            JalvolorTheme(ThemeUtils.resolve(sharedSessionPrefs.themeSetting).themeType) {
                ClickableTextField(
                    label = StringRes.currency,
                    text = selectedCurrencyText,
                    28,
                    onClick = {
                        currencyLauncher.launch(
                            CurrencyActivity.newIntent(
                                requireActivity(),
                                CurrencyPickerArgs(selectedCurrencyCode)
                            )
                        )
                    }
                )
            }
        }
    }

    private fun onCurrencyPicked(result: ActivityResult) {
        // A result that carries no CURRENCY_CODE extra, including one with no data at all, changes
        // nothing.
        result.data?.getStringExtra("CURRENCY_CODE")?.let { currencyCode ->
            viewModel.setCurrencyCode(currencyCode)

            // If the text extra is missing, the field shows an empty label.
            val selectedCurrencyText = result.data?.getStringExtra("CURRENCY_TEXT") ?: ""

            updateCurrencyView(
                selectedCurrencyText = selectedCurrencyText,
                selectedCurrencyCode = currencyCode
            )
        }
    }
}
