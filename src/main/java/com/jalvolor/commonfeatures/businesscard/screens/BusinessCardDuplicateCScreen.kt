/*
 * Shows the duplicate entries held in the view model's duplicateState and lets the user open one
 * of them. The pair's first value sets the row icon and decides whether a tap resolves a person or
 * an organization; its second value supplies the rows. A tap looks up a local id from the item's
 * remote id on a background dispatcher, and only after that navigates on the main thread. The back
 * gesture and the toolbar action both set the view model's currentStep to 2 rather than popping
 * the navigator.
 */
package com.jalvolor.commonfeatures.businesscard.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import app.theme.Icons
import app.theme.toAppTheme
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.commonfeatures.businesscard.BusinessCardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.resources3.ResourceIds
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import theme2.ComposeTheme
import theme2.JalvolorTheme
import ui.businesscard.DuplicateItemRow

@Composable
fun BusinessCardDuplicateCScreen(viewModel: BusinessCardViewModel, navigator: AppNavigator) {
    val scrollState = rememberScrollState()

    // The system back press is intercepted so it only changes the step. It writes the same value
    // as the toolbar action, so keep the two in sync when changing the step number.
    BackHandler {
        viewModel.currentStep.value = 2
    }

    // The theme is rebuilt on each composition from the user settings, so the screen follows
    // whatever getUserSettings returns at that time.
    JalvolorTheme(theme = viewModel.getUserSettings().toAppTheme().composeTheme) {
        Scaffold(
            topBar = {
                CenteredToolbar(
                    titleRes = ResourceIds.duplicatesTitle,
                    actionIcon = ImageVector.vectorResource(id = Icons.back),
                    shadowElevation = 0.dp,
                    onActionClick = { viewModel.currentStep.value = 2 }
                )
            },
            containerColor = ComposeTheme.colors.background,
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(color = ComposeTheme.colors.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This scope belongs to the composition, so a lookup started by a tap is cancelled
                // if the screen leaves the composition before it finishes, and no navigation then
                // happens.
                val coroutineScope = rememberCoroutineScope()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingValues = innerPadding)
                        .scrollable(
                            state = scrollState,
                            orientation = Orientation.Vertical
                        ),
                ) {
                    // The rows come from the second value of the pair. An empty list leaves only
                    // the trailing item added at the end of the list.
                    val items = viewModel.duplicateState.value.second
                    itemsIndexed(items) { index, item ->
                        // Separator between rows, not drawn above the first one
                        if (index != 0) {
                            Box(
                                modifier = Modifier
                                    .background(
                                        color = ComposeTheme.colors.surface
                                    )
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                Divider(
                                    modifier = Modifier
                                        .height(0.5.dp)
                                        .padding(start = 48.dp),
                                    color = ComposeTheme.colors.divider,
                                )
                            }
                        }
                        // When the flag is true, the row shows the alternate icon, and a tap takes
                        // the person branch below.
                        DuplicateItemRow(
                            item = item,
                            isAlternateIcon = viewModel.duplicateState.value.first,
                            onClick = {
                                coroutineScope.launchOnDispatcherWithDefaultHandler(dispatcher = Dispatchers.Default) {
                                    // The flag is read again when the tap runs rather than
                                    // captured at composition. If it changed in between, the tap
                                    // follows the current value, not the icon that was drawn.
                                    if (viewModel.duplicateState.value.first) {
                                        // A null result means no local person matches this remote
                                        // id, and the tap then does nothing: no navigation and no
                                        // message.
                                        val personLocalId = viewModel.findPersonLocalId(remoteId = item.getRemoteId())
                                        if (personLocalId != null) {
                                            // The coroutine runs on Dispatchers.Default, so
                                            // navigation is moved to the main thread. The
                                            // database-style lookup stays off it.
                                            withContext(Dispatchers.Main) {
                                                navigator.navigateToPersonDetails(args = PersonDetailsArgs(personLocalId = personLocalId, openedFromContext = "business card scanner"))
                                            }
                                        }
                                    } else {
                                        // The organization branch mirrors the person branch: a
                                        // null id silently ignores the tap, and navigation is
                                        // again switched to Main.
                                        val organizationLocalId = viewModel.findOrganizationLocalId(remoteId = item.getRemoteId())
                                        if (organizationLocalId != null) {
                                            withContext(Dispatchers.Main) {
                                                navigator.navigateToOrganizationDetails(organizationDetailsArgs = OrganizationDetailsArgs(organizationLocalId = organizationLocalId, openedFromContext = "business card scanner"))
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }
                    // One extra item is appended after all duplicate rows, even when the list is
                    // empty. Its content comes from BusinessCardDuplicateScreenSingletons.
                    item(content = BusinessCardDuplicateScreenSingletons.itemContent)
                }
            }
        }
    }
}
