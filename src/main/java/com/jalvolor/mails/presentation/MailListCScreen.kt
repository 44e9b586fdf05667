/*
 * Draws the mail list screen: a toolbar with the folder title and unread badge, a bar of applied
 * filters, a paged email-thread list with pull-to-refresh and swipe actions, a filter drawer and a
 * folder bottom sheet. MailListCScreen connects navigation, back presses and picker results to the
 * view model, then hands its state flow to MailListScreen. MailListScreen collects
 * MailListScreenState and passes it to MailListFilter as drawer content and to MailListContent as
 * main content. User gestures become MailListAction values sent through one onEvent callback; the
 * composables here only read flows from the state and never write to them. MailItem wraps each row
 * from MailThreadComponent in swipe actions.
 */
package com.jalvolor.mails.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.email.EmailThread
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.EmptyViewComposable as EmptyViewForType
import com.jalvolor.mails.presentation.viewmodel.MailListAction
import theme2.ComposeTheme
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import uikit.button.CTAButton as PipedriveTextButton
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.mails.presentation.viewmodel.MailListScreenState
import com.jalvolor.mails.presentation.viewmodel.MailThreadsViewModel
import com.jalvolor.uikit.compose.components.JalvolorCheckbox
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalDrawer
import com.jalvolor.uikit.compose.getOnceResult
import com.jalvolor.uikit.compose.ui.JalvolorFab
import app.email.MailSection
import ui.components.bar.showFilterBar as FilterBar
import resources.R as IconR
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import me.saket.swipe.SwipeAction
import me.saket.swipe.SwipeableActionsBox
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import resources.R
import router.args.LinkingResultArgs
import snackbar.SnackBarManager
import app.ui.toolbar.JalvolorToolbar
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.filterNotNull

/**
 * Bundles the paged threads, the action callback and an Int state so that one list row can be
 * emitted by index.
 */
private class MailItemsLambda(
    private val items: LazyPagingItems<EmailThread>,
    private val onAction: (MailListAction) -> Unit,
    private val selectedState: State<Int>
) {
    /**
     * Emits one row; animateItem lets the lazy list animate the row when it is inserted, removed
     * or moved.
     */
    @Composable
    fun LazyItemScope.emitItem(index: Int) {
        Column(modifier = Modifier.animateItem()) {
            // items[index] is null for a placeholder that has not loaded yet, and then only the
            // divider is drawn. Reading by index also tells the pager which position was accessed.
            // isSelected is true only when the state holds exactly 1; for example, 1 gives true
            // and 0 or 2 give false.
            items[index]?.let { mail ->
                MailItem(
                    mail = mail,
                    isSelected = selectedState.value == 1,
                    onAction = onAction
                )
            }
            HorizontalDivider(thickness = 0.5.dp, color = ComposeTheme.colors.divider)
        }
    }
}

/**
 * Emits the empty view when the paged list has no items. It checks only itemCount and not the load
 * state, so it also matches while the first refresh is still running.
 */
private class EmptyStateItemLambda(
    private val items: LazyPagingItems<EmailThread>,
    private val emptyViewType: EmptyView.EmptyViewType
) {
    @Composable
    fun LazyItemScope.EmitEmpty() {
        if (items.itemCount == 0) {
            EmptyViewForType(
                emptyViewType,
                Modifier.fillMaxWidth().fillMaxHeight(),
                false,
                {}
            )
        }
    }
}

/**
 * Entry composable. It links the navigator to the view model's events, turns a result under the
 * "leadDealResult" key into OnFolderPickerResult, and sends system back presses to the view model
 * as OnBackClicked. It then draws the screen from uiState.
 */
@Composable
fun MailListCScreen(navigator: AppNavigator, viewModel: MailThreadsViewModel) {
    NavigationHandler(navigator, viewModel.getEvents(), emptyMap())
    // navController can be null, and in that case no result handler is registered during this
    // composition.
    navigator.navController?.getOnceResult("leadDealResult") { result: LinkingResultArgs ->
        viewModel.onEvent(MailListAction.OnFolderPickerResult(result))
    }
    // BackHandler takes over the system back press, so leaving the screen depends on how the view
    // model handles OnBackClicked.
    BackHandler { viewModel.onEvent(MailListAction.OnBackClicked) }
    MailListScreen(viewModel.uiState, viewModel::onEvent)
}

/**
 * Main body of the screen: toolbar, filter bar, and a Box that stacks the refreshable list, the
 * refresh indicator and the compose FAB.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MailListContent(
    onEvent: (MailListAction) -> Unit,
    state: MailListScreenState
) {
    // selectedTab is a folder index. It indexes R.array.mail_folders for the title and also picks
    // the empty view below, where indices 0, 1 and 2 have their own cases.
    val selectedTab by state.folder.collectAsState()
    // The unread-count flow starts at 0 until its first emission, which keeps the badge hidden in
    // the meantime.
    val unreadCount by state.folderUnreadCount.collectAsState(0)
    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
            .fillMaxSize()
    ) {
        // App bar
        val navigationIcon = ImageVector.vectorResource(IconR.drawable.ic_back)
        val actionIcon = ImageVector.vectorResource(IconR.drawable.ic_filter)
        // The back icon sends OnBackClicked and the filter icon sends OnFilterToggleClicked. The
        // whole title row is clickable and sends OpenFolderPicker.
        JalvolorToolbar(
            navigationIcon = navigationIcon,
            actionIcon = actionIcon,
            onLeadingClick = { onEvent(MailListAction.OnBackClicked) },
            onTrailingClick = { onEvent(MailListAction.OnFilterToggleClicked) },
            titleContent = {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .clickable { onEvent(MailListAction.OpenFolderPicker) },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // selectedTab must be a valid index into mail_folders, or this lookup throws.
                    // weight(1f, fill = false) lets a long title shrink and end with an ellipsis
                    // while leaving room for the badge and the arrow.
                    Text(
                        text = stringArrayResource(R.array.mail_folders)[selectedTab],
                        modifier = Modifier.weight(1f, fill = false),
                        color = ComposeTheme.colors.onSurface,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodyBold,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The badge appears only for positive counts, so 0 hides it.
                    if (unreadCount > 0) {
                        Text(
                            text = unreadCount.toString(),
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .background(ComposeTheme.colors.badgeBackground)
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            color = ComposeTheme.colors.onBadge,
                            style = ComposeTheme.typography.caption,
                        )
                    }
                    Icon(
                        painter = painterResource(IconR.drawable.ic_arrow_down),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .padding(1.dp),
                        tint = ComposeTheme.colors.iconTint
                    )
                }
            }
        )
        // remember is keyed on the flow instance, so filterNotNull builds one derived flow per
        // state.items. Without it, each recomposition would pass a new flow to
        // collectAsLazyPagingItems, which would start a new collection. The filter drops null
        // PagingData emissions.
        val mailItems = remember(state.items) { state.items.filterNotNull() }.collectAsLazyPagingItems()
        val currentFilters by state.currentFilterApplied.collectAsState()
        // The spinner shows while a refresh runs and also while the next page is appended, so
        // reaching the end of the list shows the top indicator too.
        val isRefreshing = mailItems.loadState.refresh == LoadState.Loading ||
            mailItems.loadState.append == LoadState.Loading
        val pullToRefreshState = rememberPullToRefreshState()
        // The first matching branch wins, so any applied filter overrides the folder cases. For
        // example, tab 0 with one filter while offline gives MAIL_FILTER, and tab 0 offline with
        // no filter gives MAIL_OFFLINE. Tabs 1 and 2 both give MAIL_UNLOCK when sync is disabled.
        // Any other tab index gives EMPTY.
        val emptyViewType = when {
            currentFilters.isNotEmpty() -> EmptyView.EmptyViewType.MAIL_FILTER
            // A new ConnectivityChecker is created and queried on each recomposition. Offline
            // status is read at that moment and not observed, so a change in network does not by
            // itself update the view.
            selectedTab == 0 && ConnectivityChecker(LocalContext.current).isOffline() -> EmptyView.EmptyViewType.MAIL_OFFLINE
            selectedTab == 0 && state.syncDisabled -> EmptyView.EmptyViewType.MAIL_INBOX_BCC
            selectedTab == 0 -> EmptyView.EmptyViewType.MAIL_INBOX
            selectedTab == 1 && state.syncDisabled -> EmptyView.EmptyViewType.MAIL_UNLOCK
            selectedTab == 1 -> EmptyView.EmptyViewType.MAIL_SENT
            selectedTab == 2 && state.syncDisabled -> EmptyView.EmptyViewType.MAIL_UNLOCK
            selectedTab == 2 -> EmptyView.EmptyViewType.MAIL_ARCHIVE
            else -> EmptyView.EmptyViewType.EMPTY
        }
        // Bar labels come from currentFilterApplied and use the shorter bar strings. The drawer
        // edits a separate selection flow, so its pending choices do not appear here.
        val currentFilterLabels: List<String> = currentFilters.map { filter ->
            getFilterBarLabel(filter)
        }
        FilterBar(currentFilterLabels, false)
        // Pulling calls mailItems.refresh(), which reloads the paged data from the start. The
        // navigation-bar bottom inset is padded so the list ends above the system bar.
        Box(
            modifier = Modifier
                .pullToRefresh(
                    isRefreshing = isRefreshing,
                    state = pullToRefreshState,
                    onRefresh = {
                        mailItems.refresh()
                    }
                )
                .padding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom).asPaddingValues())
                .fillMaxSize()
        ) {
            LazyColumn {
                item {
                    // The empty view shows only when there are no items and the refresh has
                    // settled as NotLoading, so it does not flash during the first load or after a
                    // failed refresh. It sits in the first lazy item, so it scrolls with the list.
                    if (mailItems.itemCount == 0 && mailItems.loadState.refresh is LoadState.NotLoading) {
                        EmptyViewForType(emptyViewType, Modifier.fillMaxWidth(), false, {})
                    }
                }
                // Mail items
                items(
                    count = mailItems.itemCount,
                    key = mailItems.itemKey { "MailList${it.jalvolorId ?: 0L}" }
                ) { index ->
                    val thread = mailItems[index]
                    // A null thread is a placeholder that is not loaded yet, and its slot renders
                    // nothing.
                    if (thread != null) {
                        // isSelected is true in folder index 1, which removes the archive swipe in
                        // MailItem for that folder.
                        MailItem(
                            mail = thread,
                            isSelected = selectedTab == 1,
                            onAction = onEvent
                        )
                    }
                }
                // Bottom spacer for FAB
                item {
                    // An extra 80dp at the end lets the last row scroll clear of the floating
                    // button.
                    Spacer(modifier = Modifier.height(80.dp))
                }
            }

            // The indicator is drawn over the top of the list and uses the same state and
            // isRefreshing as the pullToRefresh modifier, so the two stay in step.
            PullToRefreshDefaults.Indicator(
                state = pullToRefreshState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = ComposeTheme.colors.surface,
                color = ComposeTheme.colors.iconTint,
            )

            // Placed at the bottom end over the list. A tap sends OnComposeClicked.
            JalvolorFab(
                onClick = { onEvent(MailListAction.OnComposeClicked) },
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.BottomEnd)
                    .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)),
            ) {
                Icon(
                    painter = painterResource(IconR.drawable.ic_email),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Drawer content. A header has a close icon that sends OnFilterToggleClicked, a title and a reset
 * button. Below it is a list of filter options, and an apply button sits at the bottom.
 */
@Composable
private fun MailListFilter(
    onEvent: (MailListAction) -> Unit,
    state: MailListScreenState
) {
    // This reads the pending selection, currentFilterSelection. The list and filter bar read
    // currentFilterApplied, which is a separate flow.
    val currentFilters by state.currentFilterSelection.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // weight(1f) gives the options all the height left over, which keeps the apply button
        // column pinned to the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .background(ComposeTheme.colors.surface)
        ) {
            Row(
                modifier = Modifier.background(ComposeTheme.colors.background)
            ) {
                Icon(
                    painter = painterResource(IconR.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(16.dp)
                        .clickable { onEvent(MailListAction.OnFilterToggleClicked) },
                    tint = ComposeTheme.colors.iconTint
                )
                Text(
                    text = stringResource(R.string.filters),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    color = ComposeTheme.colors.onSurface,
                    style = ComposeTheme.typography.bodyBold
                )
                PipedriveTextButton(
                    { onEvent(MailListAction.OnResetClick) },
                    stringResource(R.string.reset),
                    Modifier.align(Alignment.CenterVertically)
                )
            }
            // The first six options use FilterItem's check mark and the last three use
            // FilterItemMultiple's checkbox. Both send the same OnFilterClicked, and this
            // composable applies no rule between options. Dividers split the options into four
            // groups.
            FilterItem(
                filter = MailSection.UNREAD,
                selectedFilter = currentFilters,
                onEvent = onEvent,
            )
            HorizontalDivider(thickness = 0.5.dp, color = ComposeTheme.colors.divider)
            FilterItem(
                filter = MailSection.HAS_DEAL,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            FilterItem(
                filter = MailSection.HAS_OPEN_DEAL,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            FilterItem(
                filter = MailSection.HAS_NO_DEAL,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            HorizontalDivider(thickness = 0.5.dp, color = ComposeTheme.colors.divider)
            FilterItem(
                filter = MailSection.SHARED,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            FilterItem(
                filter = MailSection.NOT_SHARED,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            HorizontalDivider(thickness = 0.5.dp, color = ComposeTheme.colors.divider)
            FilterItemMultiple(
                filter = MailSection.TO_ME,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            FilterItemMultiple(
                filter = MailSection.FROM_EXISTING_CONTACT,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            FilterItemMultiple(
                filter = MailSection.ONLY_WITH_ATTACHMENT,
                selectedFilter = currentFilters,
                onEvent = onEvent
            )
            HorizontalDivider(thickness = 0.5.dp, color = ComposeTheme.colors.divider)
        }
        Column(
            modifier = Modifier
                .background(ComposeTheme.colors.background)
                .fillMaxWidth()
        ) {
            // The button is aligned to the end and sends OnApplyClick, which is separate from the
            // pending selection shown above.
            PipedriveTextButton(
                { onEvent(MailListAction.OnApplyClick) },
                stringResource(R.string.apply_filters),
                Modifier.align(Alignment.End)
            )
        }
    }
}

/**
 * Collects the screen state and its nested flows. It shows an undo snackbar for archive changes,
 * the folder sheet, and the modal drawer holding the filter panel over the main content.
 */
@Composable
fun MailListScreen(uiState: StateFlow<MailListScreenState>, onEvent: (MailListAction) -> Unit) {
    val state by uiState.collectAsState()
    val isFolderPickerOpened by state.folderPickerOpened.collectAsState()
    val selectedFolder by state.folder.collectAsState()
    // This stays a State object instead of being read with by, and is handed to
    // JalvolorModalDrawer as it is.
    val isFilterOpened = state.filterOpened.collectAsState()
    // The value is null until the first emission, so no snackbar shows at first.
    val undoEvent by state.undoArchiveEvent.collectAsState(null)
    // The effect restarts only when undoEvent changes. An equal value emitted again does not
    // relaunch it, so the same pair twice in a row shows one snackbar.
    LaunchedEffect(undoEvent) {
        undoEvent?.let { (threadId, wasArchived) ->
            SnackBarManager.showSnackBarButton(
                if (wasArchived) R.string.thread_archived else R.string.thread_unarchived,
                R.string.undo,
                SnackBarManager.BOTTOM_MARGIN_FROM_FAB_DP
            ) {
                // Undo sends the event's thread id and flag back with shouldShowUndo = false,
                // while the archive swipe in MailItem sends true. What the pair means is left to
                // the view model's handler.
                onEvent(MailListAction.OnMessageStateChanged(threadId, wasArchived, shouldShowUndo = false))
            }
        }
    }
    // The sheet shows only when the opened flag equals true, and it receives the current folder
    // index.
    MailFolderBottomSheet(isFolderPickerOpened == true, selectedFolder, onEvent)
    // Open and close changes from the drawer, such as a swipe, are sent as OnDrawerStateChanged so
    // the view model can update filterOpened.
    JalvolorModalDrawer(
        isOpened = isFilterOpened,
        onStateChange = { isOpen -> onEvent(MailListAction.OnDrawerStateChanged(isOpen)) },
        drawerContent = {
            MailListFilter(
                onEvent = onEvent,
                state = state,
            )
        },
        content = {
            MailListContent(
                onEvent = onEvent,
                state = state,
            )
        },
    )
}

/**
 * Wraps a thread row in swipe actions. The start side has the link action and the end side has
 * archive or unarchive, which is left out when isSelected is true.
 */
@Composable
private fun MailItem(
    mail: EmailThread,
    isSelected: Boolean,
    onAction: (MailListAction) -> Unit
) {
    val thread = mail
    val onEvent = onAction
    // archivedFlag 0 counts as not archived: the swipe sends OnMessageStateChanged(id, true,
    // shouldShowUndo = true) and shows the archive icon. Any other value sends false and shows the
    // unarchive icon. A thread without jalvolorId does nothing when swiped.
    val archiveAction = SwipeAction(
        onSwipe = {
            thread.jalvolorId?.let { threadId ->
                onEvent(MailListAction.OnMessageStateChanged(threadId, thread.archivedFlag == 0, shouldShowUndo = true))
            }
        },
        icon = {
            val painter = if (thread.archivedFlag == 0) {
                painterResource(IconR.drawable.ic_archive)
            } else {
                painterResource(IconR.drawable.ic_unarchive)
            }
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.padding(16.dp),
                tint = ComposeTheme.colors.onSwipeAction
            )
        },
        background = ComposeTheme.colors.swipeActionBackground,
    )
    // The icon prefers deal over lead over a plain link, so a thread with both dealId and leadId
    // shows the deal icon. The swipe sends OnMessageClick only when the thread has an id.
    val linkAction = SwipeAction(
        onSwipe = {
            thread.jalvolorId?.let { threadId -> onEvent(MailListAction.OnMessageClick(threadId)) }
        },
        icon = {
            val painter = when {
                thread.dealId != null -> painterResource(IconR.drawable.ic_deal)
                thread.leadId != null -> painterResource(IconR.drawable.ic_lead)
                else -> painterResource(IconR.drawable.ic_link)
            }
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.padding(16.dp),
                tint = ComposeTheme.colors.onSwipeAction
            )
        },
        background = ComposeTheme.colors.swipeActionBackground,
    )
    // Up to the 100dp threshold the row shows swipeBoxBackground behind it. Past the threshold,
    // the action's own background is shown and releasing triggers it.
    SwipeableActionsBox(
        startActions = listOf(linkAction),
        endActions = if (isSelected) emptyList() else listOf(archiveAction),
        swipeThreshold = 100.dp,
        backgroundUntilSwipeThreshold = ComposeTheme.colors.swipeBoxBackground,
    ) {
        MailThreadComponent(
            onEvent = onEvent,
            thread = thread
        )
    }
}

/**
 * Draws one thread row: sender, subject and snippet on the left, and date, deal/lead/unread
 * markers and an attachment clip on the right. A tap on the row sends OnThreadSelected.
 */
@Composable
private fun MailThreadComponent(
    onEvent: (MailListAction) -> Unit,
    thread: EmailThread
) {
    // A missing id becomes -1, so tapping a thread without an id still sends OnThreadSelected(-1).
    val threadId = (thread.jalvolorId ?: -1).toLong()
    Row(
        modifier = Modifier
            .background(ComposeTheme.colors.surface)
            .fillMaxWidth()
            .clickable { onEvent(MailListAction.OnThreadSelected(threadId)) }
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // The left column takes all width not used by the date column. Sender and subject are bold
        // only when readFlag is exactly 0, and a missing sender shows as empty text.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 4.dp)
        ) {
            // Sender
            Text(
                modifier = Modifier.padding(bottom = 4.dp),
                text = thread.parties?.from?.firstOrNull()?.name ?: "",
                color = ComposeTheme.colors.onSurface,
                maxLines = 1,
                style = if (thread.readFlag == 0) ComposeTheme.typography.bodyBold else ComposeTheme.typography.body,
            )
            Text(
                modifier = Modifier.padding(bottom = 4.dp),
                text = thread.subject.toString(),
                color = ComposeTheme.colors.onSurface,
                maxLines = 1,
                style = if (thread.readFlag == 0) ComposeTheme.typography.smallBold else ComposeTheme.typography.small,
            )
            // Snippet
            Text(
                text = thread.snippet.toString(),
                color = ComposeTheme.colors.secondaryText,
                maxLines = 1,
                style = ComposeTheme.typography.small,
            )
        }
        Column {
            // Date
            val dateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
            Text(
                text = dateFormat.format(thread.lastMessageTimestamp ?: Date()),
                modifier = Modifier
                    .padding(top = 4.dp),
                color = ComposeTheme.colors.secondaryText,
                style = ComposeTheme.typography.small,
            )
            Row(
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 4.dp, bottom = 4.dp)
                    .height(16.dp)
            ) {
                // Deal and lead icons can both appear here, unlike the swipe icon, which shows
                // only one of them.
                if (thread.dealId != null) {
                    Icon(
                        painter = painterResource(IconR.drawable.ic_deal),
                        contentDescription = null,
                        tint = ComposeTheme.colors.secondaryIcon
                    )
                }
                if (thread.leadId != null) {
                    Icon(
                        painter = painterResource(IconR.drawable.ic_lead),
                        contentDescription = null,
                        tint = ComposeTheme.colors.secondaryIcon
                    )
                }
                // The marker shows for any readFlag other than 1, while the bold text above needs
                // exactly 0. For example, a value of 2 shows the marker with regular text.
                if (thread.readFlag != 1) {
                    Image(
                        painter = painterResource(IconR.drawable.ic_mark_unread),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 4.dp)
                    )
                }
            }
            // The clip appears only when hasRealAttachments equals 1.
            if (thread.hasRealAttachments == 1) {
                Icon(
                    painter = painterResource(IconR.drawable.ic_clip),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.End),
                    tint = ComposeTheme.colors.secondaryIcon
                )
            }
        }
    }
}

/**
 * Short labels for the filter bar. They differ from getFilterDisplayLabel only for HAS_DEAL,
 * HAS_OPEN_DEAL, HAS_NO_DEAL, FROM_EXISTING_CONTACT and ONLY_WITH_ATTACHMENT. The when has no else
 * branch, so a new MailSection value must be added here before the code compiles.
 */
@Composable
fun getFilterBarLabel(filter: MailSection): String = when (filter) {
    MailSection.UNREAD -> stringResource(R.string.unread_filter_label)
    MailSection.HAS_DEAL -> stringResource(R.string.has_deal_filter_bar_label)
    MailSection.HAS_OPEN_DEAL -> stringResource(R.string.has_open_deal_filter_bar_label)
    MailSection.HAS_NO_DEAL -> stringResource(R.string.has_no_deal_filter_bar_label)
    MailSection.SHARED -> stringResource(R.string.shared_filter_label)
    MailSection.NOT_SHARED -> stringResource(R.string.not_shared_filter_label)
    MailSection.TO_ME -> stringResource(R.string.to_me_filter_label)
    MailSection.FROM_EXISTING_CONTACT -> stringResource(R.string.from_existing_contact_filter_bar_label)
    MailSection.ONLY_WITH_ATTACHMENT -> stringResource(R.string.only_with_attachment_filter_bar_label)
}

/**
 * Longer labels used in the drawer rows. Like getFilterBarLabel, it has no else branch and must
 * cover each MailSection value.
 */
@Composable
fun getFilterDisplayLabel(filter: MailSection): String = when (filter) {
    MailSection.UNREAD -> stringResource(R.string.unread_filter_label)
    MailSection.HAS_DEAL -> stringResource(R.string.has_deal_filter_label)
    MailSection.HAS_OPEN_DEAL -> stringResource(R.string.has_open_deal_filter_label)
    MailSection.HAS_NO_DEAL -> stringResource(R.string.has_no_deal_filter_label)
    MailSection.SHARED -> stringResource(R.string.shared_filter_label)
    MailSection.NOT_SHARED -> stringResource(R.string.not_shared_filter_label)
    MailSection.TO_ME -> stringResource(R.string.to_me_filter_label)
    MailSection.FROM_EXISTING_CONTACT -> stringResource(R.string.from_existing_contact_filter_label)
    MailSection.ONLY_WITH_ATTACHMENT -> stringResource(R.string.only_with_attachment_filter_label)
}

/**
 * A drawer row with a check icon that is always laid out. A tap anywhere on the row sends
 * OnFilterClicked for this filter.
 */
@Composable
fun FilterItem(
    filter: MailSection,
    selectedFilter: List<MailSection>,
    onEvent: (MailListAction) -> Unit
) {
    Row(
        modifier = Modifier
            .clickable { onEvent(MailListAction.OnFilterClicked(filter)) }
    ) {
        // Selected rows tint the check with the primary colour. Color.Unspecified applies no tint
        // at all, so unselected rows draw the drawable in its own colours rather than hiding it.
        Icon(
            painter = painterResource(IconR.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier.padding(16.dp),
            tint = if (filter in selectedFilter)
                ComposeTheme.colors.primary
            else
                Color.Unspecified
        )
        Text(
            text = getFilterDisplayLabel(filter),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            color = ComposeTheme.colors.onSurface,
            style = ComposeTheme.typography.body,
        )
    }
}

/**
 * A drawer row with a checkbox that shows whether the filter is in the pending selection.
 */
@Composable
fun FilterItemMultiple(
    filter: MailSection,
    selectedFilter: List<MailSection>,
    onEvent: (MailListAction) -> Unit
) {
    Row(
        modifier = Modifier
            .clickable { onEvent(MailListAction.OnFilterClicked(filter)) }
    ) {
        // The checkbox gets no change callback. The row's clickable is the only handler here, and
        // it sends OnFilterClicked.
        JalvolorCheckbox(
            checked = filter in selectedFilter,
            onCheckedChange = null,
            modifier = Modifier.padding(4.dp)
        )
        Text(
            text = getFilterDisplayLabel(filter),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            color = ComposeTheme.colors.onSurface,
            style = ComposeTheme.typography.body,
        )
    }
}
