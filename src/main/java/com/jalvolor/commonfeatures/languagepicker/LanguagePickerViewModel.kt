/*
 * Supplies the language picker with its locale options, the current language tag and the theme,
 * all read through dependencies resolved from the DI container. A language change runs on the IO
 * dispatcher. If the chosen locale differs from the current one, it is applied, and the activity
 * reached from the given context is then recreated on the main dispatcher. Exceptions in that
 * coroutine go to the crash reporter.
 */
package com.jalvolor.commonfeatures.languagepicker

import android.content.Context
import analytics3.CrashReporter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.theme.findActivity
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.utils.LocaleManager as LanguageUtils
import id.CoroutineContextProvider
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import theme.CuiTheme
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class LanguagePickerViewModel(
    override val di: DI
) : ViewModel(), DIAware {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val languageUtils: LanguageUtils by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()

    /**
     * Read fresh on each access rather than cached, so it reflects the locale currently reported
     * by the locale manager.
     */
    val selectedLanguageTag: String
        get() {
            return languageUtils.getLanguageTag()
        }

    val sessionSettings: CuiTheme
        get() = sharedSessionPrefs.cuiTheme

    /**
     * An exception handler for coroutines
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Only logs the error; the coroutine is not retried, and nothing reaches the UI.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }

    fun getLanguageOptions(): List<Pair<Locale, String>> {
        return languageUtils.getSupportedLocales()
    }

    fun changeLanguage(context: Context, newLocale: Locale) {
        viewModelScope.launchOnDispatcher(
            coroutineDispatcher = coroutineContextProvider.io(),
            exceptionHandler = exceptionHandler
        ) {
            // Choosing the locale that is already current does nothing, so the activity is not
            // recreated needlessly.
            if (newLocale != languageUtils.getCurrentLocale()) {
                languageUtils.applyLocale(context, newLocale)

                // The switch back from IO is needed because the activity must be recreated on the
                // main thread.
                withContext(coroutineContextProvider.main()) {
                    context.findActivity().recreate()
                }
            }
        }
    }
}
