/*
 * Shows a full-screen restriction notice made of an illustration, three centered texts and one or
 * two bottom buttons. The activity builds a retained Kodein sub-container on top of the closest
 * DI, and that container supplies the view model factory, analytics manager and navigator.
 * onCreate collects the view model's UI state and renders the widget inside the app theme; the
 * state only decides whether the primary button is shown. The layout places the icon beside the
 * texts in landscape and above them otherwise. The secondary button logs out: it records an
 * analytics event, sets a session flag, opens login and finishes.
 */
package com.jalvolor.commonfeatures.restrictions

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import uikit.button.PrimaryButton
import uikit.button.SecondaryButton
import app.navigation2.ScreenNavigator
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.retainedSubDI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import resources.R
import theme2.ComposeTheme
import theme2.JalvolorTheme

class AccountRestrictionsActivity : BaseActivity(), DIAware {

    /**
     * retainedSubDI keeps this container across configuration changes. The factory is built from
     * this activity's direct DI, so the view model's dependencies resolve here, including
     * restrictionsDiModule's bindings.
     */
    override val di: DI by retainedSubDI(closestDI()) {
        restrictionsDiModule()
        bind<KodeinViewModelFactory> {
            singleton { KodeinViewModelFactory(this@AccountRestrictionsActivity.direct) }
        }
    }

    /**
     * Lazy, so the factory is looked up only on first use, in setContent during onCreate, after
     * the DI container is available. Keyed to this activity, the provider returns the same view
     * model after rotation.
     */
    private val viewModel by lazy {
        val factory: ViewModelProvider.Factory = (this as DIAware).di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, factory)[AccountRestrictionsViewModel::class.java]
    }

    /**
     * Resolved from the sub-container on first access, not at construction.
     */
    private val analyticsManager: AnalyticsManager by instance()

    val router: ScreenNavigator by instance()

    @Composable
    private fun AccountRestrictionsWidget(uiState: AccountRestrictionsUIState) {
        val scrollState = rememberScrollState()
        // The outer column applies safe-drawing insets, the surface background and 16dp padding
        // around both the scrolling content and the buttons.
        Column(
            modifier = Modifier
                .safeDrawingPadding()
                .background(
                    color = ComposeTheme.colors.surface,
                )
                .fillMaxSize()
                .padding(16.dp)
        ) {
            val configuration = LocalConfiguration.current
            // weight(1f) gives this column all the height the buttons leave, so the texts scroll
            // while the buttons stay pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(vertical = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // LocalConfiguration triggers recomposition on rotation, so the layout choice
                // follows the current orientation. In landscape the title gets a 40dp gap below
                // it, against 16dp in portrait.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Icon beside the texts
                    Row {
                        IconViewLandscape()
                        Column {
                            TitleView()
                            Spacer(Modifier.height(40.dp))
                            SubtitleView()
                            Spacer(Modifier.height(16.dp))
                            ExplanationView()
                        }
                    }
                } else {
                    IconView()
                    Spacer(Modifier.height(24.dp))
                    TitleView()
                    Spacer(Modifier.height(16.dp))
                    SubtitleView()
                    Spacer(Modifier.height(24.dp))
                    ExplanationView()
                }
            }
            // The navigator receives this activity's supportFragmentManager, so whatever it shows
            // is attached to this screen.
            ButtonsView(
                uiState.shouldShowSwitchCompanyButton,
                onClick = { router.showActivityFilters(supportFragmentManager) },
                onSecondaryClick = { logOutAndFinish() }
            )
        }
    }

    @Composable
    private fun ButtonsView(
        shouldShowSwitchCompanyButton: Boolean,
        onClick: () -> Unit,
        onSecondaryClick: () -> Unit
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The switch-company button and its spacer appear only for a user of two or more companies. The
            // secondary button is always shown.
            if (shouldShowSwitchCompanyButton) {
                PrimaryButton(
                    text = stringResource(R.string.switch_company),
                    onClick = { onClick() },
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
            }
            SecondaryButton(
                text = stringResource(R.string.log_out),
                onClick = { onSecondaryClick() },
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth()
            )
        }
    }

    @Composable
    private fun IconView() {
        // The 32dp top padding adds to the inner column's 32dp vertical padding, giving 64dp above
        // the portrait icon; the landscape variant has no extra padding.
        Image(
            painter = painterResource(ComposeTheme.illustrations.restrictedDeal),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 32.dp)
        )
    }

    @Composable
    private fun IconViewLandscape() {
        Image(
            painter = painterResource(ComposeTheme.illustrations.restrictedDeal),
            contentDescription = null
        )
    }

    @Composable
    private fun TitleView() {
        Text(
            text = stringResource(R.string.not_enough_permission_),
            style = ComposeTheme.typography.titleM,
            color = ComposeTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
    }

    @Composable
    private fun SubtitleView() {
        Text(
            text = stringResource(R.string.not_enough_permission_to_access_on_your_mobile),
            style = ComposeTheme.typography.bodyMStrong,
            color = ComposeTheme.colors.onSurface,
            textAlign = TextAlign.Center
        )
    }

    @Composable
    private fun ExplanationView() {
        Text(
            text = stringResource(R.string.restriction_error_explanation),
            style = ComposeTheme.typography.bodyM,
            color = ComposeTheme.colors.textSecondary,
            textAlign = TextAlign.Center
        )
    }

    /**
     * The sign-out event is logged before navigation, and finish runs last so this screen is
     * removed once login has been requested.
     */
    private fun logOutAndFinish() {
        analyticsManager.authEvents.logSignOut()
        sharedSessionPrefs.sessionFlag = true
        router.openLogin(this@AccountRestrictionsActivity)
        finish()
    }

    companion object {
        /**
         * makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so
         * this activity becomes the root of a fresh task, any existing task is cleared, and a
         * non-activity context can start it.
         */
        fun start(context: Context) {
            Intent.makeRestartActivityTask(
                ComponentName(
                    context,
                    AccountRestrictionsActivity::class.java
                )
            )
                .apply {
                    // NO_ANIMATION suppresses the transition, and CLEAR_TOP is added on top of the
                    // restart flags.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                }.also(context::startActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsState recomposes the widget on every new state the view model emits.
            val uiState by viewModel.uiState.collectAsState()
            JalvolorTheme(
                theme = appTheme.composeTheme
            ) {
                AccountRestrictionsWidget(uiState)
            }
        }
    }

    override fun finishActivity() {
    }
}
