/*
 * Shows a currency picker and returns the picked currency to the activity that started it.
 * createIntent stores CurrencyScreenArgs under ".init.args", and readInitArgs reads them back on
 * first use. The activity's own DI module passes those args into each CurrencyViewModel it builds.
 * The view model comes from a ViewModelProvider whose factory is taken from DI and loads
 * currencies in onCreate. Picking a currency sets RESULT_OK with the currency's code and label,
 * then finishes the activity.
 */
package com.jalvolor.base.presentation.currency

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.models.Currency
import router.args.CurrencyScreenArgs
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.direct
import org.kodein.di.provider
import org.kodein.type.generic

class CurrencyActivity : BaseAuthedActivity() {

    /**
     * Lazy, so the intent is read only when a view model is first built; a missing extra throws at
     * that point.
     */
    private val initArgs: CurrencyScreenArgs by lazy { readInitArgs(this) }
    private val module = DI.Module("CurrencyModule") { registerModule(this@CurrencyActivity, this) }

    override fun configureDi(): DI.Builder.() -> Unit = { importModule(this@CurrencyActivity, this) }

    /**
     * ViewModelProvider keeps the model across configuration changes, so loadCurrencies runs on a
     * retained instance after recreation.
     */
    val viewModel: CurrencyViewModel by lazy(ViewModelInitializer(this))

    class ViewModelInitializer(
        private val owner: FragmentActivity,
    ) : () -> CurrencyViewModel {
        override operator fun invoke(): CurrencyViewModel {
            return ViewModelProvider(
                owner,
                (owner as DIAware).di.direct.Instance(generic<CoreViewModel>())
                    as ViewModelProvider.Factory,
            ).get(CurrencyViewModel::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.loadCurrencies()

        setContent {
            CurrencyScreen(viewModel) { currency ->
                // Return selected currency to the calling activity
                val resultIntent = Intent()
                // The calling activity reads these two extra keys from the result.
                resultIntent.putExtra("CURRENCY_CODE", currency.code)
                resultIntent.putExtra("CURRENCY_TEXT", formatCurrencyLabel(currency))
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    companion object {
        private fun registerModule(
            activity: CurrencyActivity,
            module: DI.Builder,
        ) {
            // The tag is the simple class name, and the provider binding builds a fresh instance
            // on every lookup.
            module.bind<CurrencyViewModel>(
                tag = CurrencyViewModel::class.java.simpleName,
            ) with module.provider {
                createViewModel(activity, this)
            }
        }

        private fun createViewModel(
            activity: CurrencyActivity,
            provider: NoArgBindingDI<Any>,
        ): CurrencyViewModel {
            return CurrencyViewModel(
                provider.di,
                activity.initArgs,
            )
        }

        private fun importModule(
            activity: CurrencyActivity,
            b: DI.Builder,
        ) {
            b.import(activity.module)
        }

        fun formatCurrencyLabel(currency: Currency?): String {
            // A null currency gives an empty string. A custom currency named Gold with symbol G
            // gives "Gold (G)". Otherwise the code is used, as in "Euro (EUR)".
            return currency?.let {
                String.format(
                    Locale.getDefault(),
                    "%s (%s)",
                    currency.name,
                    if (currency.isCustom) currency.symbol else currency.code,
                )
            } ?: ""
        }

        private fun readInitArgs(activity: CurrencyActivity): CurrencyScreenArgs {
            val keyInitArgs = ".init.args"
            val args =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    activity.intent.getParcelableExtra(
                        keyInitArgs,
                        CurrencyScreenArgs::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    activity.intent.getParcelableExtra<Parcelable>(keyInitArgs)
                        as? CurrencyScreenArgs
                }
            // Throws IllegalStateException when the extra is missing or of the wrong type.
            return checkNotNull(args) { "initArgs should not be null" }
        }

        @JvmStatic
        fun createIntent(
            activity: Activity,
            initArgs: CurrencyScreenArgs,
        ): Intent {
            return Intent(
                activity,
                CurrencyActivity::class.java,
            ).apply {
                // This key must match keyInitArgs in readInitArgs.
                putExtra(".init.args", initArgs)
            }
        }
    }
}
