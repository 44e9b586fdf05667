/*
 * Shows a searchable list of email templates with a loading bar, an empty-state view when the view
 * model reports none, and a fixed row for continuing without a template. The screen reads its
 * lists, query and loading flag from the view model during composition, and it routes taps on
 * items and on the bottom row back to the view model. Navigation is driven in two ways. The view
 * model's navigation events go to NavigationHandler, and a true value on the email-sent flow pops
 * the screen. The toolbar's back action returns a result tag instead when an email was already
 * sent.
 */
package com.jalvolor.commonfeatures.emailtemplates

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvolor.base.presentation.view.EmptyViewComposable as EmptyStateView
import com.jalvolor.models.Activity2
import com.jalvolor.util.ResultTag
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import resources.Drawables
import app.theme.toAppTheme
import app.resources3.ResourceIds
import theme2.ComposeTheme
import theme2.JalvolorTheme
import app.ui.toolbar.SearchToolbar

/**
 * Stateless apart from a remembered scroll state; all data and decisions come from the view model
 * passed in.
 */
@Composable
fun EmailTemplatesScreen(
    navigator: AppNavigator,
    viewModel: EmailTemplatesViewModel
) {
    val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val scrollState = rememberScrollState()
    // collectAsState() with no initial value needs a StateFlow, so each new value recomposes the
    // screen and re-keys the effect below.
    val emailSent by viewModel.emailSentFlow().collectAsState()

    NavigationHandler(navigator, viewModel.navigationEvents(), emptyMap())

    // The effect restarts whenever emailSent changes. Only a true value navigates, so the initial
    // false emission does nothing.
    LaunchedEffect(emailSent) {
        if (emailSent) {
            navigator.navigateBack()
        }
    }

    // Templates whose name contains the search query; templates without a name are always shown
    val allItems = viewModel.templates().value.filter { activity ->
        activity.getName()?.lowercase()?.contains(viewModel.searchQuery().value.lowercase()) ?: true
    }

    // Everything below is wrapped in the app theme picked from the view model's theme setting, so
    // every ComposeTheme color and typography read inside follows that setting.
    JalvolorTheme(theme = viewModel.themeSetting().toAppTheme().composeTheme) {
        Scaffold(
            modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
            topBar = {
                SearchToolbar(
                    ResourceIds.emailTemplates,
                    viewModel.searchQuery().value,
                    { viewModel.searchQuery().value = it },
                    { viewModel.searchQuery().value = "" },
                    {
                        // When an email was already sent, this pops with the TEMPLATE_EMAIL_SENT
                        // tag so the caller can react to it. Otherwise the view model is told
                        // about the dismissal first, and then a normal system back is dispatched.
                        if (viewModel.wasEmailSent()) {
                            navigator.navigateBackWithResult(ResultTag.TEMPLATE_EMAIL_SENT.tag)
                        } else {
                            viewModel.onDismiss()
                            // Both safe calls mean nothing happens when no dispatcher owner is
                            // present in the composition.
                            onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
                        }
                    },
                )
            },
            containerColor = ComposeTheme.colors.screenBackground,
        ) { paddingValues ->
            Column(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(ComposeTheme.colors.screenBackground)
            ) {
                // The bar is drawn above the list or the empty state rather than replacing them,
                // so content and progress can show together.
                if (viewModel.isLoading().value) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = ComposeTheme.colors.primary
                    )
                }
                // The empty-state choice comes from the view model, not from allItems. A query
                // that matches nothing therefore leaves an empty list here, not the empty-state
                // view.
                if (viewModel.showEmptyState()) {
                    Column(
                        modifier =
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        EmptyStateView(
                            Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(),
                            Drawables.emptyTemplates,
                            title = stringResource(ResourceIds.noTemplatesTitle),
                            subtitle = stringResource(ResourceIds.noTemplatesMessage),
                            description = stringResource(ResourceIds.noTemplatesHint)
                        )
                    }
                } else {
                    // weight(1f) gives the list all height left over, which keeps the divider and
                    // the continue row pinned at the bottom.
                    LazyColumn(
                        modifier =
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(paddingValues)
                            .scrollable(scrollState, Orientation.Vertical)
                    ) {
                        // allItems is already filtered with both sides lowercased. With query
                        // "inv", a template named "Invoice" stays and one named "Report" is
                        // dropped. A divider goes before every row except the first, so 3 items
                        // get 2 dividers.
                        items(allItems.size) { index ->
                            allItems.getOrNull(index)?.let { item ->
                                if (index != 0) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 16.dp),
                                        thickness = 0.5.dp,
                                        color = ComposeTheme.colors.divider
                                    )
                                }
                                ListItem(viewModel, item)
                            }
                        }
                    }
                }
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = ComposeTheme.colors.divider
                )
                ContinueWithoutButton(viewModel)
            }
        }
    }
}

/**
 * One template row: the whole row is clickable and hands its item to the view model. A null name
 * renders as blank text.
 */
@Composable
fun ListItem(
    viewModel: EmailTemplatesViewModel,
    item: Activity2
) {
    Row(
        modifier =
        Modifier
            .fillMaxWidth()
            .clickable { viewModel.onItemClicked(item) }
            .background(ComposeTheme.colors.itemBackground)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the name take the remaining width, so long names are cut to one
        // ellipsized line.
        Column(
            modifier =
            Modifier
                .weight(1f)
                .padding(start = 14.dp)
        ) {
            Text(
                text = item.getName() ?: "",
                color = ComposeTheme.colors.primaryText,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.body
            )
        }
    }
}

/**
 * A bottom action that calls continueWithTemplate with null, meaning no template is chosen.
 */
@Composable
fun ContinueWithoutButton(
    viewModel: EmailTemplatesViewModel
) {
    Row(
        modifier =
        Modifier
            .fillMaxWidth()
            .clickable { viewModel.continueWithTemplate(null) }
            .background(ComposeTheme.colors.itemBackground)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Kotlin's uppercase() is locale-independent, so the label is uppercased the same way on
        // every device.
        val buttonText =
            stringResource(ResourceIds.continueWithoutTemplate)
                .uppercase()
        Text(
            buttonText,
            modifier = Modifier.fillMaxWidth(),
            color = ComposeTheme.colors.accentText,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ComposeTheme.typography.button
        )
    }
}
