/*
 * Builds the main preferences screen in Compose: a scaffold whose centered toolbar action goes
 * back through the back-press dispatcher, above a scrolling column of list rows. The two checkbox
 * rows read their state from view-model flows with collectAsState and send changes back through
 * view-model setters, so each checkmark shows what the flow emits, not the tap itself. The other
 * rows either navigate through Screen routes or hand the NavController and current Context to the
 * view model.
 */
package com.jalvolor.preferences.presentation.ui

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import cells.ListItemWithSubtext
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModelContract
import com.jalvolor.uikit.compose.ui.JalvolorScaffold
import androidx.navigation.NavController as NavigationController
import app.theme.Icons
import app.resources3.ResourceIds
import app.router.screen.Screen
import theme2.ComposeTheme
import app.ui.toolbar.CenteredToolbar

/**
 * Main preferences screen with toolbar and navigation.
 */
@Composable
fun PreferencesCScreen(
    navController: NavigationController,
    viewModel: PreferencesViewModelContract
) {
    // No dispatcher owner may be provided, so this can be null; the safe call then makes the
    // toolbar action do nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // The content lambda gets the scaffold's PaddingValues, named drawerState here, and passes
    // them down to be applied as padding.
    JalvolorScaffold(
        topBar = {
            CenteredToolbar(
                titleRes = ResourceIds.preferencesTitle,
                actionIcon = ImageVector.vectorResource(Icons.back),
                onActionClick = { dispatcher?.onBackPressed() }
            )
        }
    ) { drawerState ->
        PreferenceScreenContent(drawerState, navController, viewModel)
    }
}

/**
 * Main preferences screen content with all settings.
 */
@Composable
private fun PreferenceScreenContent(
    drawerState: PaddingValues,
    navController: NavigationController,
    viewModel: PreferencesViewModelContract
) {
    // Modifier order matters: the background is drawn before the padding, so it also fills the
    // inset area, and the padding comes before verticalScroll, so the scrolling region stays
    // inside the insets.
    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .padding(drawerState)
            .verticalScroll(rememberScrollState())
    ) {
        // No toggle on this item
        ListItemWithSubtext(
            title = stringResource(ResourceIds.callingTitle),
            subTitleText = stringResource(ResourceIds.callingSubtitle),
            showCheckbox = false,
            checked = false,
            onCheckedChange = {},
            onClick = { openPreferencesSection(navController) }
        )

        // Rows appear in call order: notifications, language, theme, analytics, then sort.
        NotificationSetting(navController, viewModel)
        LanguageSettings(navController, viewModel)
        ThemeSettings(navController, viewModel)
        AnalyticsSetting(viewModel)
        SortAlphabeticallySetting(viewModel)
    }
}

@Composable
private fun SortAlphabeticallySetting(viewModel: PreferencesViewModelContract) {
    // Each emission of the flow recomposes this row; if setSortAlphabetically does not change the
    // flow, the checkbox keeps its old value.
    val isSortAlphabetically by viewModel.sortAlphabetically().collectAsState()
    ListItemWithSubtext(
        title = stringResource(ResourceIds.sortAlphabeticallyTitle),
        subTitleText = stringResource(ResourceIds.sortAlphabeticallySubtitle),
        showCheckbox = true,
        checked = isSortAlphabetically,
        onCheckedChange = { viewModel.setSortAlphabetically(it) }
    )
}

@Composable
private fun ThemeSettings(navController: NavigationController, viewModel: PreferencesViewModelContract) {
    // The subtitle is looked up from the string resource id that getThemeIconRes returns, so that
    // call must return a valid string id.
    ListItemWithSubtext(
        title = stringResource(ResourceIds.themeTitle),
        subTitleText = stringResource(viewModel.getThemeIconRes()),
        showCheckbox = false,
        checked = false,
        onClick = {
            Screen.PreferencesTheme.navigate(navController)
        }
    )
}

@Composable
private fun AnalyticsSetting(viewModel: PreferencesViewModelContract) {
    // The context is read during composition because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val isAnalyticsEnabled by viewModel.getAnalyticsFlow().collectAsState()

    ListItemWithSubtext(
        title = stringResource(ResourceIds.analyticsTitle),
        subTitleText = stringResource(ResourceIds.analyticsSubtitle),
        showCheckbox = true,
        checked = isAnalyticsEnabled,
        onCheckedChange = {
            viewModel.setAnalyticsEnabled(it, context)
        }
    )
}

@Composable
private fun LanguageSettings(navController: NavigationController, viewModel: PreferencesViewModelContract) {
    // The subtitle is the plain string from getLanguageName, read again on each recomposition.
    ListItemWithSubtext(
        title = stringResource(ResourceIds.languageTitle),
        subTitleText = viewModel.getLanguageName(),
        showCheckbox = false,
        checked = false,
        onClick = {
            Screen.PreferencesLanguage.navigate(navController)
        }
    )
}

@Composable
private fun NotificationSetting(navController: NavigationController, viewModel: PreferencesViewModelContract) {
    // The context is captured here because it is needed later inside the click handler, which runs
    // outside composition.
    val context = LocalContext.current
    ListItemWithSubtext(
        title = stringResource(ResourceIds.notificationsTitle),
        subTitleText = stringResource(ResourceIds.notificationsSubtitle),
        showCheckbox = false,
        checked = false,
        onClick = {
            viewModel.openExactAlarmSettings(navController, context)
        }
    )
}

private fun openPreferencesSection(
    navController: NavigationController
) {
    // Always opens the calling section with the fixed argument "preferences".
    Screen.PreferencesCalling("preferences").navigate(navController)
}
