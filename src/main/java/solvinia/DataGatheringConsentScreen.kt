/*
 * Draws the data-gathering consent screen: an illustration with a title and description, then a
 * labelled switch and a submit button, all in one vertically scrolling column. It holds no state
 * of its own; the switch reads uiState and reports flips through onToggleStateChange, and the
 * button calls onSubmit.
 */
package solvinia

import android.content.res.Configuration

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvolor.uikit.compose.components.JalvolorSwitch
import uikit.button.PrimaryButton

import app.resources3.ResourceIds
import theme2.ComposeTheme

/**
 * Emits the illustration and the text column as two separate children, so the caller's layout
 * decides whether they stack or sit side by side.
 */
@Composable
fun DataConsentInfo() {
    // With no content description, accessibility services skip the illustration as decorative.
    Image(
        painter = painterResource(ComposeTheme.illustrations.dataGathering),
        contentDescription = null,
        modifier = Modifier
            .padding(top = 32.dp),
    )
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The explicit 24.sp size is merged over the titleL style and wins over that style's own
        // font size.
        Text(
            text = stringResource(ResourceIds.dataConsentTitle),
            modifier = Modifier
                .padding(top = 24.dp),
            color = ComposeTheme.colors.textPrimary,
            fontSize = 24.sp,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.titleL,
        )
        Text(
            text = stringResource(ResourceIds.dataConsentDescription),
            modifier = Modifier
                .padding(top = 16.dp),
            color = ComposeTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.bodyM,
        )
    }
}

@Composable
fun DataGatheringConsentScreen(
    uiState: DataGatheringUIState,
    onToggleStateChange: (Boolean) -> Unit,
    onSubmit: () -> Unit,
) {
    // Read during composition, so an orientation change yields the matching layout below.
    val configuration = LocalConfiguration.current

    // Background is applied before the padding, so the surface colour also covers the 16dp side
    // margins.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.surface)
            .padding(horizontal = 16.dp)
            .verticalScroll(
                state = rememberScrollState(),
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val isHorizontalOrientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // In landscape the Row places the image and the text column side by side; in portrait they
        // stack in this Column.
        if (isHorizontalOrientation) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                DataConsentInfo()
            }
        } else {
            DataConsentInfo()
        }

        Spacer(modifier = Modifier.weight(1f))

        DataGatheringConsentToggle(
            uiState = uiState,
            onToggleStateChange = onToggleStateChange,
            modifier = Modifier
                .padding(bottom = 16.dp),
        )

        // Padding comes before height, so the button itself is 48dp tall and the bottom gap adds
        // 16dp, taking 64dp in total.
        PrimaryButton(
            text = stringResource(ResourceIds.dataConsentSubmit),
            onClick = onSubmit,
            modifier = Modifier
                .padding(bottom = 16.dp)
                .height(48.dp)
                .fillMaxWidth(),
        )
    }
}

/**
 * Text block on the left, switch on the right; the switch state is driven entirely by the caller.
 */
@Composable
private fun DataGatheringConsentToggle(
    uiState: DataGatheringUIState,
    onToggleStateChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
    ) {
        // Weight makes the text take all the width the switch leaves, so long strings wrap instead
        // of pushing the switch off screen.
        Column(
            modifier = Modifier
                .padding(end = 16.dp)
                .weight(1f),
        ) {
            Text(
                text = stringResource(ResourceIds.dataConsentToggleTitle),
                color = ComposeTheme.colors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = ComposeTheme.typography.bodyM,
            )
            Text(
                text = stringResource(ResourceIds.dataConsentToggleDescription),
                modifier = Modifier
                    .padding(top = 4.dp),
                color = ComposeTheme.colors.textSecondary,
                style = ComposeTheme.typography.bodyS,
            )
        }
        // The switch does not flip itself: it stays at uiState.isToggleEnabled until the
        // callback's new value comes back through uiState.
        JalvolorSwitch(
            checked = uiState.isToggleEnabled,
            onCheckedChange = onToggleStateChange,
        )
    }
}
