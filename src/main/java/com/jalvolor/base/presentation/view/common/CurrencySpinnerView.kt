/*
 * Wraps a CurrencySpinner in an inflated layout and exposes the chosen currency as the code string
 * in selectedCurrency. setCurrencies hands the list to the spinner, and each selection flows back
 * through publishCurrency.
 */
package com.jalvolor.base.presentation.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.jalvolor.base.presentation.view.common.oldspinner.CurrencySpinner
import com.jalvolor.models.Currency
import databinding.ViewCurrencySpinnerBinding

class CurrencySpinnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    val selectedCurrency = MutableLiveData<String>()
    /**
     * Passing this with attachToRoot true makes the inflated layout this view's child, so no
     * separate addView call is needed.
     */
    private val binding = ViewCurrencySpinnerBinding.inflate(LayoutInflater.from(context), this, true)

    private val currencySpinner: CurrencySpinner = binding.currencySpinner

    private fun publishCurrency(currency: Currency) {
        selectedCurrency.m(currency.code)
    }

    fun setCurrencies(currencies: List<Currency>, selectedCode: String?) {
        // The spinner receives the pre-selected code and a callback, and only the chosen
        // currency's code is forwarded onward.
        currencySpinner.setCurrencies(currencies, selectedCode) { currency -> publishCurrency(currency) }
    }
}
