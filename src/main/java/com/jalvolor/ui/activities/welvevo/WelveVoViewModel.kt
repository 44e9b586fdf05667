/*
 * Holds the screen state for WelveVoActivity. The state starts as null and startLoading fills it
 * with the company name, the formatted start and end dates and every company from the local
 * repository.
 */
package com.jalvolor.ui.activities.welvevo

import analytics3.CrashReporter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.LocalEntityRepository
import app.i18n.LocaleManager
import id.CoroutineContextProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import router.args.WelveVoInitArgs
import app.subscription.WelveVoUIState as WelveVoUiState
import java.text.SimpleDateFormat
import java.util.Calendar

internal class WelveVoViewModel(
    private val companyRepository: LocalEntityRepository,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    private val mutableUiState = MutableStateFlow<WelveVoUiState?>(null)
    val uiState: StateFlow<WelveVoUiState?> = mutableUiState

    fun startLoading(initArgs: WelveVoInitArgs) {
        viewModelScope.launchWithDefaultHandler {
            // The repository read runs on the IO context. Assigning a StateFlow value from that
            // thread is allowed, and collectors then see the new state.
            withContext(coroutineContextProvider.io()) {
                mutableUiState.value = WelveVoUiState(
                    companyName = initArgs.companyName.orEmpty(),
                    startDate = formatTimestamp(initArgs.startDate),
                    endDate = formatTimestamp(initArgs.endDate),
                    companies = companyRepository.getAll()
                )
            }
        }
    }

    /**
     * Null input gives null. The pattern leaves day and month unpadded, so day 5 of month 3 begins
     * "5.3." followed by the four-digit year. The calendar uses the device's default time zone.
     */
    private fun formatTimestamp(timeInMilliseconds: Long?): String? {
        return timeInMilliseconds?.let {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = it
            val date = calendar.time
            // A new formatter is made on each call, in the app's current locale, so no
            // SimpleDateFormat instance is shared between calls.
            val dateFormat = SimpleDateFormat("d.M.yyyy", LocaleManager.getCurrentLocale())
            try {
                dateFormat.format(date)
            } catch (e: IllegalArgumentException) {
                CrashReporter.logError(e)
                null
            }
        }
    }
}
