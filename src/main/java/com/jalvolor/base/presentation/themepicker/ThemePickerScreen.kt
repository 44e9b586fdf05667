/*
 * Shows a toolbar with a back icon over radio rows for the light, dark and system themes, reading
 * the stored theme and the follow-system flag from the view model on each composition. The back
 * icon forwards to the back dispatcher, and a row's tap calls the matching view model setters.
 */
package com.jalvolor.base.presentation.themepicker

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.resources3.ResourceIds
import app.theme.Icons
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.uikit.compose.components.JalvolorRadioButtonForPrefs
import com.jalvolor.uikit.compose.ui.JalvolorScaffold
import theme.CuiTheme
import theme2.ComposeTheme
import theme3.ThemeViewModel

/**
 * The theme picker (route Screen.PreferencesTheme): light, dark, or the system's choice. A row's tap
 * stores the theme through the view model; "system" follows the device's night mode.
 */
@Composable
fun ThemePickerScreen(viewModel: ThemeViewModel) {
    val context = LocalContext.current
    // This is null when no owner is in the composition, and the back icon then does nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val theme = viewModel.getThemeState().value
    val followsSystem = viewModel.getSystemThemeState().value
    JalvolorScaffold(
        topBar = {
            CenteredToolbar(
                titleRes = ResourceIds.themeTitle,
                actionIcon = ImageVector.vectorResource(Icons.back),
                onActionClick = { dispatcher?.onBackPressed() },
            )
        }
    ) { padding ->
        Column(modifier = Modifier.background(ComposeTheme.colors.background).padding(padding)) {
            // The light and dark rows are marked only while the system flag is off; for example, a
            // stored LIGHT theme with the system flag on marks only the system row.
            ThemeRow(ResourceIds.themeLight, !followsSystem && theme == CuiTheme.LIGHT) { viewModel.setLightTheme() }
            ThemeRow(ResourceIds.themeDark, !followsSystem && theme == CuiTheme.DARK) { viewModel.setDarkTheme() }
            ThemeRow(ResourceIds.themeSystem, followsSystem) {
                // Before switching to system, the device's current night mode is stored as the
                // dark-mode flag, so the applied theme matches the device at the moment of the
                // tap.
                viewModel.setDarkMode(viewModel.isNightModeOn(context))
                viewModel.setSystemTheme()
            }
        }
    }
}

@Composable
private fun ThemeRow(title: Int, selected: Boolean, onClick: () -> Unit) =
    JalvolorRadioButtonForPrefs(text = stringResource(title), enabled = selected, onClickListener = onClick)
