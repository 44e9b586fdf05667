/*
 * Draws an organization's details and turns each user action into an OrgDetailsUiEvent sent to the
 * view model's onEvent; the view model answers through uiState and eventFlow. Two activity-result
 * launchers are registered here and given to NavigationHandler together with eventFlow. A single
 * tab list sets the pager's page count, maps page indexes to analytics tabs, and picks which part
 * of the state draws each page. The add sheet shows only while state.addBottomSheetVisible is
 * true.
 */
package com.jalvolor.organization.presentation.details

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons as MaterialIcons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import app.theme.Icons
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.R
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.organization.presentation.details.viewmodel.OrgDetailsUiEvent
import com.jalvolor.organization.presentation.details.viewmodel.OrganizationDetailViewModel
import com.jalvolor.uikit.compose.components.JalvolorTabRow
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.ui.JalvolorFab
import tabs.TabsUiModel
import theme2.ComposeTheme

/**
 * The organization details route's screen (OrganizationDetailsDestination calls it; declared nowhere
 * in the first commit, written from its callers and the view model's state and events): the name
 * and address under a toolbar with back and edit, the details/timeline/sales tabs the state's screen
 * parts draw, and a floating button opening the add sheet. The photo and file results come back
 * through the "TAKE_PHOTO"/"PICK_FILE" launchers the navigation handler starts.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun organizationDetailsScreen(navigator: AppNavigator, viewModel: OrganizationDetailViewModel) {
    val context = LocalContext.current
    // The camera result sends RegisterCamera with the result code first, then RetrieveImage, in
    // that order.
    val photoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.onEvent(OrgDetailsUiEvent.RegisterCamera(result.resultCode))
        viewModel.onEvent(OrgDetailsUiEvent.RetrieveImage(context))
    }
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val files = ActivityResultContracts.GetMultipleContents().parseResult(result.resultCode, result.data)
        viewModel.onEvent(OrgDetailsUiEvent.FilePicked(files, context))
    }
    NavigationHandler(navigator, viewModel.eventFlow, mapOf("TAKE_PHOTO" to photoLauncher, "PICK_FILE" to fileLauncher))
    // Keyed on Unit, so the opened event is sent once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { viewModel.onEvent(OrgDetailsUiEvent.ContactDetailsOpened) }

    val state by viewModel.uiState.collectAsState()
    // The organization is a flow inside the state; until it emits, the title is empty and the
    // address row is hidden.
    val organization by state.organization.collectAsState(initial = null)
    val onEvent = viewModel::onEvent
    // The page index maps into this list and into the title list of the tab row, so both must stay
    // in the same order; page 1, for example, is Tab.Timeline with R.string.tab_timeline.
    val tabs = listOf(Tab.Details, Tab.Timeline, Tab.Sales)
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val scope = rememberCoroutineScope()
    // Remembered here rather than inside the pager, so each page keeps its scroll position when
    // the pager disposes it off-screen.
    val fieldsState = rememberLazyListState()
    val timelineState = rememberLazyListState()
    val salesState = rememberLazyListState()

    Box(modifier = Modifier.fillMaxSize().background(ComposeTheme.colors.background)) {
        Column(modifier = Modifier.fillMaxSize()) {
            CenteredToolbar(
                titleText = organization?.name.orEmpty(),
                actionIcon = ImageVector.vectorResource(Icons.back),
                trailingIcon = if (state.canEdit) MaterialIcons.Filled.Edit else null,
                onActionClick = { onEvent(OrgDetailsUiEvent.BackClick) },
                onSecondActionClick = { onEvent(OrgDetailsUiEvent.EditClicked) },
            )
            // A null or blank address shows no row; tapping a shown address sends LocationClicked.
            organization?.address?.takeIf { it.isNotBlank() }?.let { address ->
                Text(
                    text = address,
                    color = ComposeTheme.colors.link,
                    style = ComposeTheme.typography.bodyM,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onEvent(OrgDetailsUiEvent.LocationClicked) }
                        .padding(16.dp),
                )
            }
            // A tap animates the pager to the page, and the selection callback reports the tab at
            // that index to the view model.
            JalvolorTabRow(
                tabs = TabsUiModel(listOf(R.string.tab_fields, R.string.tab_timeline, R.string.tab_sales), pagerState.currentPage),
                onTabClick = { page -> scope.launchWithDefaultHandler { pagerState.animateScrollToPage(page) } },
                onTabSelected = { page -> onEvent(OrgDetailsUiEvent.DetailViewHistoryTabChanged(tabs[page])) },
            )
            // weight(1f) gives the pager the height left under the toolbar, the address and the
            // tabs.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top) { page ->
                when (tabs[page]) {
                    Tab.Details -> state.fieldListUi.show(navigator, fieldsState)
                    Tab.Timeline -> state.timelineUI.TimelineScreen(navigator, timelineState)
                    Tab.Sales -> state.salesUi.render(navigator, salesState)
                }
            }
        }
        // Placed in the outer Box rather than the column, so it floats over the pages at the
        // bottom end.
        JalvolorFab(
            onClick = { onEvent(OrgDetailsUiEvent.FABClicked) },
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
        ) {
            Icon(imageVector = MaterialIcons.Filled.Add, contentDescription = stringResource(R.string.org_details_add))
        }
    }

    if (state.addBottomSheetVisible) {
        JalvolorModalBottomSheet(onDismissRequest = { onEvent(OrgDetailsUiEvent.DismissBottomSheet) }) {
            // Each choice closes the sheet before its own event.
            val choose = { event: OrgDetailsUiEvent ->
                onEvent(OrgDetailsUiEvent.DismissBottomSheet)
                onEvent(event)
            }
            // The deal, person and lead rows depend on the state's permission flags; the other
            // five rows always show.
            if (state.canAddDeal) AddRow(R.string.add_deal) { choose(OrgDetailsUiEvent.AddDealClicked) }
            if (state.canAddPerson) AddRow(R.string.add_person) { choose(OrgDetailsUiEvent.AddPersonClicked) }
            if (state.canAddLead) AddRow(R.string.add_lead) { choose(OrgDetailsUiEvent.AddLeadClicked) }
            AddRow(R.string.add_activity) { choose(OrgDetailsUiEvent.ScheduleActivityClicked) }
            AddRow(R.string.add_note) { choose(OrgDetailsUiEvent.AddNoteClicked) }
            AddRow(R.string.add_photo) { choose(OrgDetailsUiEvent.TakePhotoClicked) }
            AddRow(R.string.add_file) { choose(OrgDetailsUiEvent.AttachFileClicked) }
            AddRow(R.string.add_audio_note) { choose(OrgDetailsUiEvent.RecordAudioClicked) }
        }
    }
}

/**
 * One full-width, clickable text row of the add sheet; label is a string resource id.
 */
@Composable
private fun AddRow(label: Int, onClick: () -> Unit) {
    Text(
        text = stringResource(label),
        color = ComposeTheme.colors.textPrimary,
        style = ComposeTheme.typography.bodyM,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
    )
}
