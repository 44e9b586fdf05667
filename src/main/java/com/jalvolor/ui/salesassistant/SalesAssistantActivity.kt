/*
 * Opens a web view for one card, given by an id passed as an intent extra, and swaps it for a
 * norroRix screen while the device is not online. The companion start method writes the id, and
 * onCreate reads it back under the same key. The view model then turns the id into the URL and
 * cookie manager that the web view uses.
 */
package com.jalvolor.ui.salesassistant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelProvider
import analytics3.CrashReporter
import com.jalvolor.base.business.offline.OnlineState
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import app.di.modules2.initializer as salesAssistantModule
import norrorix.norroRix
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.resources3.ResourceIds
import theme2.JalvolorTheme
import webview.CardWebViewModel
import webview.SalesAssistantWebView

class SalesAssistantActivity : BaseAuthedActivity() {

    /**
     * Created lazily, on first use in onCreate, because the factory comes from the activity's DI
     * container.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<KodeinViewModelFactory>(),
        )[CardWebViewModel::class.java]
    }

    companion object {
        @JvmStatic
        fun start(context: Context, cardId: Int) {
            val intent = Intent(context, SalesAssistantActivity::class.java)
            // This key must match the one read in onCreate.
            intent.putExtra("sales_assistant_card_id", cardId)
            context.startActivity(intent)
        }
    }

    override fun configureDi(): DI.Builder.() -> Unit = {
        salesAssistantModule(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt returns 0 when the key is absent, so this is null only when the intent carried no
        // extras at all.
        val cardId: Int? = intent.extras?.getInt("sales_assistant_card_id")

        if (cardId == null) {
            CrashReporter.logMessage("SalesAssistant", "cardId is null")
            finish()
        } else {
            val url = viewModel.getCookieString(cardId)
            val cookieManager = viewModel.getCookieManager(cardId)

            setContent {
                JalvolorTheme(appTheme.composeTheme) {
                    // collectAsState recomposes this block on every connection state change, so
                    // the screen switches between the web view and norroRix as connectivity comes
                    // and goes.
                    if (connectionManager.connectionState.collectAsState().value is OnlineState) {
                        SalesAssistantWebView(
                            url = url,
                            cookieManager = cookieManager,
                            onBackCallback = ::finish,
                        )
                    } else {
                        norroRix(titleRes = ResourceIds.norroRixButton, onBackCallback = ::finish)
                    }
                }
            }
        }
    }
}
