/*
 * Renders a full-screen, vertically scrollable notice in this order: an illustration, a title, an
 * optional details line, a fixed message, an optional end-date line, then the action buttons. All
 * text comes from string resources. The nullable WelveVoUIState supplies only the company name,
 * start and end dates, and company list, so a null state still shows the title, message and logout
 * button. Clicks are not handled here; they are passed up through the two callbacks.
 */
package app.ui.welvevo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources3.ResourceIds
import app.subscription.WelveVoUIState
import com.jalvolor.uikit.compose.components.JalvolorOutlinedButton
import theme2.ComposeTheme
import uikit.button.PrimaryButton

/**
 * A null state behaves like one with no dates and no companies: the details line, end-date line
 * and switch button are all hidden.
 */
@Composable
fun WelveVoWidget(
    state: WelveVoUIState?,
    onCompanySwitchClick: () -> Unit,
    onLogoutClick: () -> Unit,
) {
    // verticalScroll lets the content scroll when it is taller than the screen, for example on
    // small devices or with large font scaling.
    Surface(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        color = ComposeTheme.colors.background,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The image is decorative, so contentDescription is null and accessibility services do
            // not announce it.
            Image(
                painter = painterResource(ComposeTheme.illustrations.pausedIllustration),
                contentDescription = null,
                modifier = Modifier.padding(top = 32.dp),
            )
            Text(
                text = stringResource(ResourceIds.welveVoTitle),
                modifier = Modifier.padding(top = 24.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = ComposeTheme.colors.textPrimary,
                    fontSize = 28.sp,
                ),
            )
            // The dates are read once here. The details line needs both dates to be non-empty,
            // while the end-date line below needs only endDate.
            val startDate = state?.startDate
            val endDate = state?.endDate
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                // The resource is formatted with three arguments in a fixed order: company name,
                // start date, end date. A null company name becomes an empty string, so
                // companyName null with dates "A" and "B" yields the arguments "", "A", "B".
                Text(
                    text = stringResource(
                        ResourceIds.welveVoDetails,
                        *listOf(
                            state?.companyName.orEmpty(),
                            state?.startDate.orEmpty(),
                            state?.endDate.orEmpty(),
                        ).toTypedArray(),
                    ),
                    modifier = Modifier.padding(top = 16.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = ComposeTheme.colors.textSecondary,
                        fontSize = 16.sp,
                    ),
                )
            }
            Text(
                text = stringResource(ResourceIds.welveVoMessage),
                modifier = Modifier.padding(top = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = ComposeTheme.colors.textSecondary,
                    fontSize = 16.sp,
                ),
            )
            // This line appears whenever endDate is non-empty, even when startDate is missing and
            // the details line above was skipped.
            endDate?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = stringResource(
                        ResourceIds.welveVoEndDate,
                        *listOf(it).toTypedArray(),
                    ),
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = ComposeTheme.colors.textSecondary,
                        fontSize = 16.sp,
                    ),
                )
            }
            // The weighted spacer sits between the text block and the buttons, taking a
            // weight-based share of the Column's leftover height.
            Spacer(modifier = Modifier.weight(1f))
            // A null state or a null list counts as zero companies. With exactly one company the
            // size is 1, so the switch button is not added.
            val companies = state?.companies ?: emptyList()
            // Switching is only offered when the user belongs to more than one company
            if (companies.size > 1) {
                PrimaryButton(
                    onClick = onCompanySwitchClick,
                    text = stringResource(ResourceIds.switchCompany),
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                )
            }
            // Logout is shown for every state. The button receives the logOut resource, the logout
            // callback and the sizing modifier positionally.
            JalvolorOutlinedButton(
                ResourceIds.logOut,
                onLogoutClick,
                Modifier
                    .padding(bottom = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp),
            )
        }
    }
}
