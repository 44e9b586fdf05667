/*
 * Shows the list of supported languages inside the app theme taken from the session settings,
 * under a toolbar whose close action performs a back press. Each row comes from the view model's
 * locale and label pairs. Tapping a row asks the view model to switch to that locale and then
 * performs a back press at once, so the screen closes right after the change is started. Closing
 * always goes through the back dispatcher owner, so nothing happens when no owner is provided.
 */
package com.jalvolor.commonfeatures.languagepicker

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import app.resources3.ResourceIds
import app.theme.Icons
import app.theme.toAppTheme
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.uikit.compose.components.JalvolorRadioButtonForPrefs
import androidx.compose.ui.res.vectorResource
import theme2.AppTheme
import theme2.ComposeTheme

@Composable
fun LanguagePickerCScreen(viewModel: LanguagePickerViewModel) {

    // Looked up once here so that both the toolbar close action and each row's click can dispatch
    // a back press; the safe calls make both a no-op when the owner or its dispatcher is missing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current
    val scrollState = rememberScrollState()

    // The theme is read from the session settings again on each recomposition rather than being
    // stored.
    AppTheme(
        theme = viewModel.sessionSettings.toAppTheme().composeTheme
    ) {
        Scaffold(
            topBar = {
                CenteredToolbar(
                    titleRes = ResourceIds.languageTitle,
                    actionIcon = ImageVector.vectorResource(Icons.close),
                    onActionClick = {
                        backDispatcher?.onBackPressedDispatcher?.onBackPressed()
                    }
                )
            },
            containerColor = ComposeTheme.colors.background
        ) { paddingValues ->

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(ComposeTheme.colors.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) lets the list fill the space left in the Column, and the scaffold
                // padding applied here keeps the first rows below the top bar.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(paddingValues = paddingValues)
                        .scrollable(scrollState, Orientation.Vertical)
                ) {
                    // Fetched inside the list builder, so the options are read from the view model
                    // again whenever this content is rebuilt.
                    val languageItems = viewModel.getLanguageOptions()

                    itemsIndexed(languageItems) { _, item ->
                        val context = LocalContext.current

                        // The click only starts the locale change, which runs asynchronously, and
                        // pops the screen without waiting for it; item.first is the Locale passed
                        // on, and item.second is the text shown.
                        JalvolorRadioButtonForPrefs(
                            text = item.second,
                            enabled = item.second == viewModel.selectedLanguageTag,
                            onClickListener = {
                                viewModel.changeLanguage(context, item.first)
                                backDispatcher?.onBackPressedDispatcher?.onBackPressed()
                            }
                        )
                    }
                }
            }
        }
    }
}
