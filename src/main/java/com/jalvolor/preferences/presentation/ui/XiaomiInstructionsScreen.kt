/*
 * Shows a screen of guidance text with a button that opens the system app-details settings page
 * for the running app. The screen stacks a toolbar over a padded column of six text paragraphs and
 * that button. The toolbar's back arrow forwards to the back dispatcher of the nearest owner in
 * the composition, and the button builds and starts a settings intent from the current context.
 */
package com.jalvolor.preferences.presentation.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import app.ui.toolbar.CenteredToolbar
import app.theme.Icons
import theme2.ComposeTheme
import uikit.button.PrimaryButton as JalvolorPrimaryButton

@Composable
fun XiaomiInstructionsCScreen() {
    // This can be null when no dispatcher owner is provided; the safe calls in the toolbar click
    // then make the back arrow do nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current
    Column(
        modifier = Modifier
            .background(color = ComposeTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CenteredToolbar(
            titleRes = ResourceIds.xiaomiInstructionsTitle,
            actionIcon = ImageVector.vectorResource(id = Icons.arrowBack),
            onActionClick = { backDispatcher?.onBackPressedDispatcher?.onBackPressed() }
        )
        // The 16dp padding applies to the text block and button only, not to the toolbar above it.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first four paragraphs each get an 8dp bottom gap.
            Text(
                modifier = Modifier.padding(bottom = 8.dp),
                text = stringResource(id = ResourceIds.xiaomiInstructionsParagraph1),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.body,
            )
            Text(
                modifier = Modifier.padding(bottom = 8.dp),
                text = stringResource(id = ResourceIds.xiaomiInstructionsParagraph2),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.body,
            )
            Text(
                modifier = Modifier.padding(bottom = 8.dp),
                text = stringResource(id = ResourceIds.xiaomiInstructionsParagraph3),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.body,
            )
            Text(
                modifier = Modifier.padding(bottom = 8.dp),
                text = stringResource(id = ResourceIds.xiaomiInstructionsParagraph4),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.body,
            )
            // This paragraph and the next have no bottom padding, so they sit directly against
            // each other and against the button.
            Text(
                text = stringResource(id = ResourceIds.xiaomiInstructionsParagraph5),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.body,
            )
            Text(
                text = stringResource(id = ResourceIds.xiaomiInstructionsParagraph6),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.body,
            )
            // The context is read here in composable scope because a composition local cannot be
            // read inside the onClick lambda.
            val context = LocalContext.current
            // With fillMaxWidth before padding, the button takes the full width and is then inset
            // by 16dp on every side.
            JalvolorPrimaryButton(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(16.dp),
                text = stringResource(id = ResourceIds.xiaomiInstructionsOpenSettings),
                onClick = {
                    // Opens the system app details screen for this app
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.packageName)
                    ).apply {
                        addCategory(Intent.CATEGORY_DEFAULT)
                        // NEW_TASK lets startActivity succeed even when the composition's context
                        // is not an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            )
        }
    }
}
