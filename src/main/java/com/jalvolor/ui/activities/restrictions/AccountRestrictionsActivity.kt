/*
 * Shows a blocking screen telling the user their account is restricted, with a logout button and,
 * when the presenter's state allows it, a switch-company button. The activity builds a retained
 * Kodein sub-container holding the restriction bindings and a ViewModelFactory, obtains the
 * presenter through ViewModelProvider, and renders the presenter's uiState in Compose, recomposing
 * on each new value. Landscape puts the icon beside the text column, while every other orientation
 * stacks them vertically. Back presses are swallowed, so the buttons are the only way off the
 * screen. Logout clears analytics, ends the session, opens login and finishes this activity.
 */
package com.jalvolor.ui.activities.restrictions

import android.annotation.SuppressLint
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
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
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.core.BaseComposeActivity
import com.jalvolor.ui.activities.restrictions.ViewModelFactory
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.views.dialogs.switchcompanydialog.SwitchCompanyDialog
import com.jalvolor.uikit.compose.components.PrimaryButton
import com.jalvolor.uikit.compose.components.SecondaryButton
import theme2.JalvolorTheme
import theme2.ComposeTheme as JalvolorTheme2
import strings.StringR
import themes.resolveTheme

import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.retainedSubDI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton

class AccountRestrictionsActivity : BaseComposeActivity(), DIAware {

    companion object {
        /**
         * Intent.makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK,
         * so any Context can call this, and the activity becomes the root of a fresh task with the
         * previous task's activities cleared.
         */
        fun restart(context: Context) {
            val intent = Intent.makeRestartActivityTask(
                ComponentName(
                    context,
                    AccountRestrictionsActivity::class.java
                )
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        }
    }

    /**
     * retainedSubDI keeps this container across configuration changes, so singletons inside it
     * survive rotation.
     */
    override val di: DI by retainedSubDI(copy = Copy.d_2) {
        accountRestrictionsBindings()
        // The factory receives the activity's own container, which is this one, so it can resolve
        // the restriction bindings declared above; singleton means one factory per retained
        // container.
        bind { singleton { ViewModelFactory(this@AccountRestrictionsActivity.direct) } }
    }

    /**
     * Lazy, so the container is first resolved inside setContent after super.onCreate;
     * ViewModelProvider caches the presenter in the activity's ViewModelStore, so a recreated
     * activity gets the same instance and state.
     */
    private val presenter: AccountRestrictionsPresenter by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(
            AccountRestrictionsPresenter::class.java
        )
    }

    /**
     * Resolved from the same di container on first use, which happens only in logout.
     */
    private val analyticsManager: AnalyticsManager by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsState with no initial value reads uiState as a StateFlow, so each emitted
            // state recomposes the widget.
            val uiState by presenter.uiState.collectAsState()
            // Colours come from the session's theme mode, so the palette follows the user's light
            // or dark choice.
            JalvolorTheme(
                colors = resolveTheme(session().themeMode()).palette()
            ) {
                AccountRestrictionsWidget(state = uiState)
            }
        }
    }

    /**
     * The tracker is reset before the session ends, and finish runs after LoginActivity starts, so
     * this screen is not left behind login in the back stack.
     */
    private fun logout() {
        analyticsManager.tracker().reset()
        session().onLogout(true)
        ContextCompat.startActivity(this@AccountRestrictionsActivity, LoginActivity.newIntent(this@AccountRestrictionsActivity), null)
        finish()
    }

    @Composable
    private fun AccountRestrictionsWidget(state: AccountRestrictionsUiState){
        val scrollState = rememberScrollState()
        // The outer column fills the height; the inner column's weight(1f) takes all space above
        // the buttons, so the buttons stay pinned at the bottom while long text scrolls.
        Column(
            modifier = Modifier
                .background(JalvolorTheme2.colors.background)
                .fillMaxHeight()
                .padding(16.dp)
        ) {
            // Read from composition, so rotating recomposes with the new orientation even though
            // the activity may be recreated.
            val configuration = LocalConfiguration.current
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(vertical = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only ORIENTATION_LANDSCAPE gets the side-by-side layout; portrait, square and
                // undefined values all fall to the stacked branch.
                when (configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        Row {
                            // The landscape icon has no top padding, unlike IconView's 32dp,
                            // keeping it level with the title.
                            IconViewLandscape()
                            Column {
                                TitleView()

                                Spacer(modifier = Modifier.height(40.dp))

                                SubtitleView()

                                Spacer(modifier = Modifier.height(16.dp))

                                ExplanationView()
                            }
                        }
                    }
                    else -> {
                        // Portrait / Square
                        IconView()

                        Spacer(modifier = Modifier.height(24.dp))

                        TitleView()

                        Spacer(modifier = Modifier.height(16.dp))

                        SubtitleView()

                        Spacer(modifier = Modifier.height(24.dp))

                        ExplanationView()
                    }
                }
            }
            // Dialog and logout are passed as lambdas so ButtonsView stays free of activity calls.
            ButtonsView(
                shouldShowSwitchCompanyButton = state.getShowSwitchCompanyButton(),
                onSwitchCompanyClick = {
                    SwitchCompanyDialog().show(supportFragmentManager, "Company Switch")
                },
                onLogoutClick = { logout() }
            )
        }
    }

    @Composable
    private fun ButtonsView(
        shouldShowSwitchCompanyButton: Boolean,
        onSwitchCompanyClick: () -> Unit,
        onLogoutClick: () -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // When false only the logout button is drawn, and the 8dp spacer is skipped with it so
            // no gap sits above logout.
            if (shouldShowSwitchCompanyButton) {
                PrimaryButton(
                    text = StringR.switch_company,
                    onClick = { onSwitchCompanyClick() },
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            SecondaryButton(
                text = StringR.logout,
                onClick = { onLogoutClick() },
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth()
            )
        }
    }

    @Composable
    private fun ExplanationView() {
        Text(
            text = stringResource(id = StringR.account_restricted_explanation),
            style = JalvolorTheme2.typography.body,
            textAlign = TextAlign.Center,
            color = JalvolorTheme2.colors.onSurface,
        )
    }

    @Composable
    private fun IconView() {
        Image(
            painter = painterResource(
                id = JalvolorTheme2.images.icPaywall
            ),
            contentDescription = null,
            modifier = Modifier.padding(top = 32.dp)
        )
    }

    @Composable
    private fun IconViewLandscape() {
        Image(
            painter = painterResource(
                id = JalvolorTheme2.images.icPaywall
            ),
            contentDescription = null,
        )
    }

    @Composable
    private fun SubtitleView() {
        Text(
            text = stringResource(id = StringR.account_restricted_subtitle),
            style = JalvolorTheme2.typography.subtitle1,
            textAlign = TextAlign.Center,
            color = JalvolorTheme2.colors.disabled
        )
    }

    @Composable
    private fun TitleView() {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = StringR.account_restricted_title),
            style = JalvolorTheme2.typography.title_1,
            textAlign = TextAlign.Center,
            color = JalvolorTheme2.colors.disabled
        )
    }

    /**
     * super is deliberately not called, which is why the lint check is suppressed: calling it
     * would run the default behaviour of finishing the activity.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Override onBackPressed to do nothing here to prevent the user from going back
    }
}
