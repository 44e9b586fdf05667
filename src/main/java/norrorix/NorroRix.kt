/*
 * Shows a full-screen offline message inside the app scaffold. The public composable supplies a
 * centered toolbar with the caller's title and a back icon that calls the caller's callback, and
 * the private composable draws the body: a tinted illustration, a title and a body text, stacked
 * and centered in a padded column. The argument the scaffold passes to its content lambda is
 * discarded, so the body's only inset is its own 16 dp padding. A private preview lambda renders
 * the screen with a sample title and an empty back action.
 */
package norrorix

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Icons
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.R
import com.jalvolor.uikit.compose.ui.JalvolorScaffold
import theme2.ComposeTheme

/**
 * The title is a string resource id that the toolbar resolves, and each back tap calls
 * onBackCallback with no arguments.
 */
@Composable
fun norroRix(
    @StringRes titleRes: Int,
    onBackCallback: () -> Unit,
) {
    JalvolorScaffold(
        topBar = {
            CenteredToolbar(
                titleRes = titleRes,
                actionIcon = ImageVector.vectorResource(id = Icons.back),
                onActionClick = { onBackCallback() },
            )
        },
        content = { _ ->
            offlineViewContent()
        },
    )
}

@Composable
private fun offlineViewContent() {
    // The column fills the screen and centers its children on both axes, so the group sits in the
    // middle however tall the screen is.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The illustration comes from the theme rather than from R, so each theme supplies its own
        // drawable.
        val painter = painterResource(id = ComposeTheme.illustrations.noConnection)
        // The tint replaces the drawable's own colors with the secondary text color, and the fixed
        // 200 dp height keeps the image size the same on every screen.
        Image(
            painter = painter,
            contentDescription = null, // decorative image
            modifier = Modifier
                .height(200.dp)
                .fillMaxWidth(),
            colorFilter = ColorFilter.tint(ComposeTheme.colors.textSecondary),
        )

        // There are 24 dp between the image and the title and 16 dp between the title and the
        // body.
        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = stringResource(R.string.feature_flag_connection_issue_title),
            style = ComposeTheme.typography.titleM,
            color = ComposeTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The body uses the same secondary color as the image tint, which sets it apart from the
        // title's primary color.
        Text(
            text = stringResource(R.string.feature_flag_descriptions_subtitle_body),
            style = ComposeTheme.typography.bodyM,
            color = ComposeTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

// Sample offline screen with a no-op back action
private val norroRixPreview: @Composable () -> Unit = {
    norroRix(R.string.feature_flag_connection_issue_title) {}
}
