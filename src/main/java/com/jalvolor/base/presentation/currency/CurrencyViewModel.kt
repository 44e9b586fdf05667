/*
 * Holds Compose state for a currency screen: a search query string and a currency list that
 * loadCurrencies fills from the repository on a background context. Dependencies are resolved from
 * the injected DI container.
 */
package com.jalvolor.base.presentation.currency

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.Currency
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.CurrencyScreenArgs

class CurrencyViewModel(
    override val di: DI,
    val args: CurrencyScreenArgs,
) : ViewModel(),
    DIAware {

    /**
     * Resolved through the Kodein delegate on first access, so the DI container must bind each of
     * these types before they are used.
     */
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val currencyRepository: CurrencyRepository by instance()

    /**
     * Starts empty, and nothing in this class changes it.
     */
    val searchQuery = mutableStateOf("")
    /**
     * Stays empty until loadCurrencies finishes.
     */
    val currencies = mutableStateOf<List<Currency>>(emptyList())

    fun getPreferredCurrency() = sharedSessionPrefs.cuiTheme

    /**
     * The list is swapped in one assignment, so observers see either the old list or the whole new
     * one.
     */
    fun loadCurrencies() {
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                currencies.value = currencyRepository.getCurrencies()
            }
        }
    }
}
