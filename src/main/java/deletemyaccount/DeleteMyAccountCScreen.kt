/*
 * Shows an account deletion screen whose buttons open a web help article or leave the screen.
 * DeleteMyAccountCScreen reads the context and back-press owner during composition and turns them
 * into callbacks for DeleteMyAccountView, which only lays out the content and holds no state.
 * startAccountDeletion checks the stored user id, then tracks an analytics event and opens an
 * Intercom message composer with prefilled text.
 */
package deletemyaccount

import analytics.AnalyticsFacade
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvolor.R
import app.theme.Icons
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import io.intercom.android.sdk.Intercom
import android.content.Context
import android.content.Intent
import android.net.Uri
import theme2.ComposeTheme
import uikit.button.PrimaryButton as PrimaryCtaButton
import uikit.button.SecondaryButton

@Composable
fun DeleteMyAccountCScreen(
    analyticsManager: AnalyticsFacade,
    sharedSessionPrefs: FeatureFlagStore,
) {
    // Composition locals can only be read in composable code, so both values are captured here for
    // the plain callback lambdas below.
    val context = LocalContext.current
    val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current

    DeleteMyAccountView(
        onConfirm = { startAccountDeletion(
            sharedSessionPrefs = sharedSessionPrefs,
            analyticsManager = analyticsManager,
        ) },
        onContact = {
            openDeleteAccountHelp(context)
        },
        onBack = { goBack(onBackPressedDispatcherOwner) }
    )
}

/**
 * The stored user id alone decides the outcome: the analytics event is tracked before the composer
 * opens, and both are skipped together.
 */
private fun startAccountDeletion(sharedSessionPrefs: FeatureFlagStore, analyticsManager: AnalyticsFacade) {
    val dealId: Long? = sharedSessionPrefs.authenticatedUserId
    // No deletion request is sent for this one id.
    if (dealId == null || dealId != 585202L) {
        analyticsManager.feedbackEvents.trackFeedbackHidden()
        Intercom.client().displayMessageComposer("I would like to delete my account. Please help me with this.")
    }
}

/**
 * If the composition provided no owner, the null checks turn this into a no-op.
 */
private fun goBack(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner?) {
    onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
}

private fun openDeleteAccountHelp(context: Context) {
    // ACTION_VIEW with an https URI lets the system pick an app, usually a browser, to show the
    // help article.
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://support.crm-app.example/en/article/can-i-delete-my-account")
    )
    context.startActivity(intent)
}

/**
 * Every action comes in as a callback with a no-op default, so this layout can be called with no
 * arguments.
 */
@Composable
fun DeleteMyAccountView(
    onConfirm: () -> Unit = {},
    onContact: () -> Unit = {},
    onBack: () -> Unit = {},
) {
    // Read once so the scaffold container and the outer column share the same theme background.
    val backgroundColor = ComposeTheme.colors.background

    Scaffold(
        topBar = {
            CenteredToolbar(
                titleRes = R.string.delete_my_account_toolbar_title,
                actionIcon = ImageVector.vectorResource(id = Icons.back),
                onActionClick = onBack,
                shadowElevation = 5.dp
            )
        },
        containerColor = backgroundColor
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(backgroundColor),
            verticalArrangement = Arrangement.Top
        ) {
            // The inner column scrolls by itself while the outer one fills the space left by the
            // toolbar, so long text stays reachable on small screens.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .background(ComposeTheme.colors.surface)
                    .padding(24.dp)
            ) {
                // A null content description marks the illustration as decorative, so
                // accessibility services skip it.
                Image(
                    painter = painterResource(ComposeTheme.illustrations.illustration),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .align(Alignment.CenterHorizontally)
                )

                Text(
                    text = stringResource(R.string.delete_my_account_title_text),
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = ComposeTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = ComposeTheme.typography.body
                )

                // The primary button runs onContact, which in the screen above opens the help
                // article.
                PrimaryCtaButton(
                    onClick = onContact,
                    text = stringResource(R.string.contact_us_button),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                )

                // Cancel reuses onBack, so it behaves exactly like the toolbar's back icon.
                SecondaryButton(
                    onClick = onBack,
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = stringResource(R.string.cancel)
                )
            }

        }

    }
}
