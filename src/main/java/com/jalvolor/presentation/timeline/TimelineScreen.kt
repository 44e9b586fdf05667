/*
 * Renders a record's paged timeline of activities, notes, emails and files in Jetpack Compose,
 * with pull-to-refresh, a filter bottom sheet and a file-delete confirmation dialog.
 * TimelineViewScreen collects two separate sources from the view model: a UI state flow (filter,
 * archive flag, sheet visibility) and a Paging flow of timeline items. It passes each item to
 * TimelineRow, which picks a row composable by the item's type. User actions go back either as
 * TimelineEvent values through viewModel.onEvent or as direct navigator calls. File rows set the
 * shared deleteFile state and the screen's dialog clears it, while the helpers further down turn
 * JSON participant lists, epoch-second timestamps and Spanned note text into display values.
 */
package com.jalvolor.presentation.timeline

import activity.PdActivity as Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import uikit.button.CTAButton as PipedriveCTAButton
import com.jalvolor.base.presentation.utils.IconMapper
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.Note
import com.jalvolor.models.User
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.util.dashedBorder
import com.jalvolor.util.DateFormatter
import app.analytics.CommentForNoteAnalyticsArgs
import app.ui.list.BottomSheetItemRow
import app.ui.list.MentionRender
import app.ui.list.renderOfflineRow as OfflineRowItem
import app.ui.list.SimpleRowItem
import app.ui.list.TimelineActivityItem
import app.ui.list.TimelineEmailItem
import app.ui.list.TimelineFileItem
import app.ui.list.TimelineNoteItem
import app.relativedate.DueDates
import app.relativedate.RelativeDay
import app.relativedate.RelativeDay.Companion.isFarFromToday
import app.relativedate.RelativeDay.Companion.isPastDue
import dialogs.titledAlertDialog
import app.theme.Icons as DrawableIds
import app.files.LinkedFile
import router.args.CommentsForNoteInitArgs
import router.args.MailDetailInitArgs
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import app.email.EmailMessage
import ui.mention.MentionSpanForRendering
import app.navigation.AppNavigator
import app.navigation.NavigationHandler
import org.json.JSONArray
import org.json.JSONException
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance
import snackbar.SnackBarManager as SnackbarHelper
import app.resources3.ResourceIds
import theme2.ComposeTheme
import timeline.ActivityTimelineItem
import timeline.EmailTimelineItem
import timeline.EmptyTimelineItem
import timeline.FileTimelineItem
import timelineitems.LoadingTimelineItem as FilterTimelineItem
import timeline.NoteTimelineItem
import timelineitems.OfflineTimelineItem
import timeline.TimelineFilter
import timeline.TimelineItem
import app.currency.UserRepository

/**
 * The caller passes in lazyListStateTimeline, so the caller, not this screen, owns the scroll
 * position.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimelineViewScreen(
    navigator: AppNavigator,
    viewModel: TimelineViewModel,
    lazyListStateTimeline: LazyListState,
) {
    // Connects the view model's navigation stream to the navigator before any content is composed.
    NavigationHandler(navigator, viewModel.observeNavigation(), emptyMap())

    // The UI state and the paged items update independently, so a filter change and the matching
    // page load can reach this function in separate recompositions.
    val timelineUiState by viewModel.timelineItems.collectAsState()
    val timeline = viewModel.pagedActivities.collectAsLazyPagingItems()
    val filter = timelineUiState.filter
    // Each non-null value observed here is later handed back to setActivityDone, the same call the
    // activity rows make with an activity id.
    val activityDone by viewModel.currentDate.observeAsState()
    // Holds the file that is waiting for delete confirmation. A non-null value shows the dialog
    // below; file rows set it, and both dialog buttons clear it.
    val deleteFile = remember { mutableStateOf<LinkedFile?>(null) }

    // One launcher shared by every file row. Files open through it, so its result lands here no
    // matter which row started it.
    val rememberLauncherForActivityResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // Bundle.getLong yields 0 when the key is absent, so any OK result carrying extras
            // reaches navigateToAudioNotePlayer.
            result.data?.extras?.getLong("fileSqlId")?.let {
                navigator.navigateToAudioNotePlayer(
                    it, viewModel.searchQuery
                )
            }
        }
    }

    // Keyed on activityDone, so the snackbar shows once for each new value. The initial null shows
    // nothing.
    LaunchedEffect(activityDone) {
        activityDone?.let { done ->
            SnackbarHelper.showSnackBarButton(
                ResourceIds.activityMarkedDone, ResourceIds.undo, 192
            ) {
                // Undo calls setActivityDone with false for the same value, which turns the done
                // change back.
                viewModel.setActivityDone(done, false, navigator)
            }
            // Runs as soon as the snackbar is shown, whether or not undo is tapped later; the undo
            // lambda itself does not refresh.
            viewModel.refresh()
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on Unit so it launches only once. repeatOnLifecycle restarts the block each time the
    // screen reaches RESUMED, so coming back from another screen reloads the paged list.
    LaunchedEffect(Unit) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            timeline.refresh()
        }
    }

    // The dialog is composed only while a file is pending; clearing deleteFile removes it on the
    // next recomposition.
    if (deleteFile.value != null) {
        titledAlertDialog(
            stringResource(ResourceIds.deleteFileTitle),
            stringResource(ResourceIds.deleteFileMessage),
            stringResource(ResourceIds.delete),
            stringResource(ResourceIds.cancel),
            {
                confirmFileDelete(viewModel, deleteFile)
            },
            {
                deleteFile.value = null
                // Cancel clears the pending file first and then records the cancel event.
                viewModel.analytics.pipelineEvents.trackFileDeleteCanceled()
            }
        )
    }

    // Composed on every recomposition, but it draws only while the UI state's isFilterOpen flag is
    // set.
    TimelineBottomSheet(viewModel.timelineItems, viewModel::onEvent)

    // Follows Paging's refresh load state, so the indicator also shows for refreshes started by
    // the lifecycle effect above, not just for pulls.
    val isRefreshing = timeline.loadState.refresh is LoadState.Loading
    val pullToRefreshState = rememberPullToRefreshState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullToRefresh(
                isRefreshing = isRefreshing,
                state = pullToRefreshState,
                onRefresh = { timeline.refresh() }
            )
    ) {
        // Three layouts: paged rows plus a bottom spacer when items exist; the empty-record view
        // when there are no items and the filter is ALL; a title with a reset-filter prompt when
        // no items match another filter.
        LazyColumn(
            modifier = Modifier
                .background(ComposeTheme.colors.background)
                .fillMaxSize(),
            state = lazyListStateTimeline,
            content = {
                if (timeline.itemCount > 0) {
                    // LazyColumn keys must be unique across the list, so activities append their
                    // id and other items sharing typeId and title would collide. For example,
                    // typeId 3 with title "Call" gives the key "Timeline_3Call".
                    items(
                        timeline.itemCount,
                        key = timeline.itemKey { item -> "Timeline_" + timelineItemKeyText(item) },
                        contentType = timeline.itemContentType { "timelineItem" }
                    ) { index ->
                        TimelineRow(
                            timeline[index], viewModel, navigator, timelineUiState, rememberLauncherForActivityResult, deleteFile, filter
                        ) { viewModel.onEvent(TimelineEvent.FilterClick) }
                    }
                    // Bottom spacing added once after the last paged row.
                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                } else if (filter == TimelineFilter.ALL) {
                    item {
                        // The archived flag fills TimelineEmptyView's isLead parameter, which
                        // chooses the message text and the button's last argument.
                        TimelineEmptyView(viewModel, timelineUiState.isArchived)
                    }
                } else {
                    item {
                        Column {
                            // Passes false, so this title always shows the history text and the
                            // filter selector, letting the user change the filter again.
                            TimelineItemTitle(false, filter) { viewModel.onEvent(TimelineEvent.FilterClick) }
                            TimelineItemResetFilter {
                                viewModel.onEvent(TimelineEvent.FilterSelected(TimelineFilter.ALL))
                            }
                        }
                    }
                }
            })
        // Declared after the list inside the same Box, so it draws on top of the rows, centred at
        // the top.
        PullToRefreshDefaults.Indicator(
            state = pullToRefreshState,
            isRefreshing = isRefreshing,
            modifier = Modifier.align(Alignment.TopCenter),
            containerColor = ComposeTheme.colors.surface,
            color = ComposeTheme.colors.onSurface
        )
    }
}

/**
 * Divider between filter rows. The 48dp start inset keeps it short of the row's leading edge.
 */
@Composable
private fun BottomSheetDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 48.dp, end = 16.dp),
        thickness = 1.dp,
        color = ComposeTheme.colors.divider
    )
}

/**
 * The order matters: the pending file is read and passed on before it is cleared. Clearing first
 * would hand null to the view model. Clearing also closes the dialog.
 */
private fun confirmFileDelete(viewModel: TimelineViewModel, deleteFile: MutableState<LinkedFile?>) {
    viewModel.analytics.pipelineEvents.trackFileDeleteConfirmed()
    viewModel.isDocumentOpenable(deleteFile.value)
    deleteFile.value = null
}

/**
 * Takes the state flow rather than a snapshot and collects it itself. The sheet state and
 * coroutine scope are remembered, so hide animations keep running across recompositions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimelineBottomSheet(
    timelineUIState: StateFlow<TimelineUIState>, onEvent: (TimelineEvent) -> Unit
) {
    val sheetState = rememberModalBottomSheetState()
    val coroutineScope = rememberCoroutineScope()
    val uiState by timelineUIState.collectAsState()

    if (uiState.isFilterOpen) {
        // Dismissing hides the sheet, then closes the filter in the UI state.
        JalvolorModalBottomSheet(onDismissRequest = {
            coroutineScope.launchWithDefaultHandler {
                hideBottomSheet(sheetState, onEvent)
            }
        }, sheetState = sheetState) {
            // A selection first waits for the hide animation (hide suspends until it ends) and
            // only then reports the chosen filter.
            TimelineFilterBottomSheetContent({ selectedFilter ->
                coroutineScope.launchWithDefaultHandler {
                    sheetState.hide()
                    onEvent(TimelineEvent.FilterSelected(selectedFilter))
                }
            }, uiState.isArchived)
        }
    }
}

/**
 * Suspends until the sheet is fully hidden and then sends FilterDismiss, so the state change
 * arrives only after the animation.
 */
@OptIn(ExperimentalMaterial3Api::class)
private suspend fun hideBottomSheet(
    sheetState: SheetState, onEvent: (TimelineEvent) -> Unit
) {
        sheetState.hide()
        onEvent(TimelineEvent.FilterDismiss)
}

/**
 * Parses a JSON array of recipient strings. Null, empty or malformed input and an empty array all
 * give the "no participants" text. One entry is shown as is, and more are joined with commas, e.g.
 * ["Ann","Bob"] becomes "Ann, Bob".
 */
@Composable
private fun buildRecipientDisplayString(json: String?): String {
    val arr = try {
        // Empty input is thrown into the same catch as malformed JSON, so there is one fallback
        // path.
        if (TextUtils.isEmpty(json)) {
            throw JSONException("json string is empty")
        }
        JSONArray(json)
    } catch (exception: JSONException) {
        // The return inside the catch leaves the whole function, not just the try expression.
        return stringResource(ResourceIds.noParticipants)
    }

    return when (arr.length()) {
        0 -> stringResource(ResourceIds.noParticipants)
        1 -> arr.optString(0)
        else -> buildCommaSeparated(arr)
    }
}

/**
 * Same parsing and fallbacks as the recipient helper, but two or more senders are shortened to the
 * first name plus a count of the rest, e.g. ["Ann","Bob","Cy"] becomes "Ann + 2 more".
 */
@Composable
private fun buildSendersDisplayString(json: String?): String {
    val arr = try {
        if (TextUtils.isEmpty(json)) {
            throw JSONException("json string is empty")
        }
        JSONArray(json)
    } catch (exception: JSONException) {
        return stringResource(ResourceIds.noParticipants)
    }

    return when (arr.length()) {
        0 -> stringResource(ResourceIds.noParticipants)
        1 -> arr.optString(0)
        else -> {
            val firstItem = arr.optString(0)
            // The count leaves out the first entry, which is already shown by name.
            val andMoreCount = arr.length().minus(1)
            String.format("%s + %d more", firstItem, andMoreCount)
        }
    }
}

/**
 * With a null view model the empty-view button does nothing.
 */
private fun onEmptyViewAction(viewModel: TimelineViewModel?) {
    viewModel?.onEvent(TimelineEvent.AddActivity)
}

/**
 * Starts from element 0 and puts ", " before each later element, so the result has no trailing
 * separator.
 */
private fun buildCommaSeparated(arr: JSONArray): String {
    val stringBuilder = StringBuilder(arr.optString(0))

    // Holds the array length, which is the exclusive end for until; for 3 entries the loop appends
    // indices 1 and 2.
    val lastIndex = arr.length()
    (1 until lastIndex).forEach { index ->
        stringBuilder.append(", ").append(arr.optString(index))
    }
    return stringBuilder.toString()
}

/**
 * Centered placeholder with an icon, a message and an add-activity button. isLead picks the lead
 * or deal message and is also the button's fourth argument.
 */
@Composable
fun TimelineEmptyView(viewModel: TimelineViewModel?, isLead: Boolean, modifier: Modifier = Modifier) {
    Column(modifier = modifier
        .fillMaxWidth()
        .background(ComposeTheme.colors.background)
        .padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            painterResource(DrawableIds.emptyTimeline),
            null,
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(32.dp),
            tint = ComposeTheme.colors.iconSecondary
        )
        Text(
            stringResource(if (isLead) ResourceIds.timelineEmptyLead else ResourceIds.timelineEmptyDeal),
            Modifier.align(Alignment.CenterHorizontally),
            color = ComposeTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.body
        )
        PipedriveCTAButton(
            { onEmptyViewAction(viewModel) },
            stringResource(ResourceIds.addActivity),
            Modifier.align(Alignment.CenterHorizontally),
            isLead
        )
    }
}

/**
 * When typeId is set, the key is typeId, then title, then "_" and the id for activities. For
 * example, typeId 3, title "Call" and activity id 42 give "3Call_42". Without a typeId, uniqueness
 * depends on the item's toString.
 */
fun timelineItemKeyText(timelineItem: TimelineItem): String {
    val activityId = (timelineItem as? ActivityTimelineItem)?.activity?.id?.let { "_$it" } ?: ""
    return if (timelineItem.typeId != null) "${timelineItem.typeId}${timelineItem.title}$activityId" else timelineItem.toString()
}

/**
 * One row per filter, and each tap passes its fixed TimelineFilter to onFilterSelect. The Files
 * row and its divider appear only when the record is not archived.
 */
@Composable
fun TimelineFilterBottomSheetContent(
    onFilterSelect: (TimelineFilter) -> Unit, isArchived: Boolean
) {
    Column(modifier = Modifier.padding(bottom = 16.dp)) {
        Text(
            stringResource(ResourceIds.filterAll),
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 22.dp, bottom = 14.dp),
            color = ComposeTheme.colors.textSecondary,
            style = ComposeTheme.typography.heading
        )
        BottomSheetItemRow(DrawableIds.all, stringResource(ResourceIds.filterAllItems), { selectAllFilter(onFilterSelect) })
        BottomSheetDivider()
        BottomSheetItemRow(DrawableIds.activities, stringResource(ResourceIds.filterActivities), { selectActivitiesFilter(onFilterSelect) })
        BottomSheetDivider()
        BottomSheetItemRow(DrawableIds.notes, stringResource(ResourceIds.filterNotes), { selectNotesFilter(onFilterSelect) })
        BottomSheetDivider()
        BottomSheetItemRow(DrawableIds.emails, stringResource(ResourceIds.filterEmails), { selectEmailsFilter(onFilterSelect) })
        // The divider sits inside the condition, so the list never ends with a divider when Files
        // is hidden.
        if (!isArchived) {
            BottomSheetDivider()
            BottomSheetItemRow(
                DrawableIds.files, stringResource(ResourceIds.filterFiles), { selectFilesFilter(onFilterSelect) }
            )
        }
    }
}

/**
 * Picks one of four labels: past and far away gives a relative date, far away gives a full date,
 * past but near gives a bare day word, and otherwise a day word with a time. For example, not past
 * and TOMORROW at 09:00 gives tomorrowAt with "09:00". A null epochSeconds falls back to 0, the
 * Unix epoch.
 */
@Composable
private fun getNewDateString(
    isDueDateInPast: Boolean,
    dateFormatter: DateFormatter,
    relativeDay: RelativeDay,
    epochSeconds: Long?
): String {
    // The far-from-today checks come first, so the YESTERDAY and TOMORROW words are used only for
    // near dates. Any other near day falls through to the today strings.
    return if (isDueDateInPast && relativeDay.isFarFromToday()) {
        dateFormatter.formatRelativeDate(Date(TimeUnit.SECONDS.toMillis(epochSeconds ?: 0L)))
    } else if (relativeDay.isFarFromToday()) {
        dateFormatter.formatFullDate(Date(TimeUnit.SECONDS.toMillis(epochSeconds ?: 0L)))
    } else if (isDueDateInPast) {
        when (relativeDay) {
            RelativeDay.YESTERDAY -> stringResource(ResourceIds.yesterday)
            RelativeDay.TOMORROW -> stringResource(ResourceIds.tomorrow)
            else -> stringResource(ResourceIds.today)
        }
    } else {
        val time = dateFormatter.formatShortTime(Date(TimeUnit.SECONDS.toMillis(epochSeconds ?: 0L)))
        when (relativeDay) {
            RelativeDay.YESTERDAY -> stringResource(ResourceIds.yesterdayAt, time)
            RelativeDay.TOMORROW -> stringResource(ResourceIds.tomorrowAt, time)
            else -> stringResource(ResourceIds.todayAt, time)
        }
    }
}

/**
 * produceState starts with an empty list and runs again whenever commentUsers or the repository
 * changes. The ids are deduplicated through a HashSet, so each user is looked up once. Lookups
 * that return null are dropped, and the result follows the set's iteration order, not the input
 * order.
 */
@Composable
fun loadUsers(commentUsers: List<Long>): State<List<User>> {
    val userRep: UserRepository = localDI().direct.instance()
    return produceState(initialValue = emptyList<User>(), commentUsers, userRep) {
        val userIds = HashSet<Long>()
        userIds.addAll(commentUsers)
        // Repository lookups run on the IO dispatcher; the state value is assigned back in the
        // producer's own context.
        value = withContext(Dispatchers.IO) {
            userIds.mapNotNull { userRep.getUserByJalvolorId(it) }
        }
    }
}

/**
 * Each of these five helpers forwards one fixed TimelineFilter value to the callback.
 */
private fun selectAllFilter(onFilterSelect: (TimelineFilter) -> Unit) {
    onFilterSelect(TimelineFilter.ALL)
}
private fun selectActivitiesFilter(onFilterSelect: (TimelineFilter) -> Unit) {
    onFilterSelect(TimelineFilter.ACTIVITIES)
}
private fun selectNotesFilter(onFilterSelect: (TimelineFilter) -> Unit) {
    onFilterSelect(TimelineFilter.NOTES)
}
private fun selectEmailsFilter(onFilterSelect: (TimelineFilter) -> Unit) {
    onFilterSelect(TimelineFilter.EMAILS)
}
private fun selectFilesFilter(onFilterSelect: (TimelineFilter) -> Unit) {
    onFilterSelect(TimelineFilter.FILES)
}

/**
 * Delegates to preferences.formatToSpanned with the flag set to true and keeps only the content
 * part of its result.
 */
fun formatNoteContent(context: Context, content: String, viewModel: TimelineViewModel): Spanned =
    viewModel.preferences.formatToSpanned(
        context,
        content,
        true
    ).content

/**
 * Copies the text and turns bold, italic, underline and mention spans into SpanStyles; any other
 * span type is ignored. As a side effect, each mention's colours and range are added to the
 * caller's list, so callers pass a fresh list each time.
 */
@Composable
fun Spanned.toAnnotatedString(mentionList: MutableList<MentionRender>): AnnotatedString {
    val spanned = this
    // A one-for-one character swap keeps the length unchanged, so span offsets from the original
    // Spanned still line up with the copied text.
    val cleanedText = spanned.toString().replace("\n", " ")
    val builder = AnnotatedString.Builder()
    builder.append(cleanedText)
    val spans = spanned.getSpans(0, spanned.length, Any::class.java)
    spans?.forEach {
        val start = spanned.getSpanStart(it)
        val end = spanned.getSpanEnd(it)

        // This when is a statement, so a StyleSpan with any other style value adds nothing.
        when (it) {
            is StyleSpan -> when (it.style) {
                Typeface.BOLD -> builder.addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                Typeface.ITALIC -> builder.addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                Typeface.BOLD_ITALIC -> builder.addStyle(
                    SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), start, end
                )
            }

            is UnderlineSpan -> builder.addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
            is MentionSpanForRendering -> {
                // Only the text colour is applied here. The background colour reaches the caller
                // only through the MentionRender entry.
                mentionList.add(MentionRender(Color(it.textColor), Color(it.backgroundColor), start, end))
                builder.addStyle(SpanStyle(color = Color(it.textColor)), start, end)
            }
        }
    }

    return builder.toAnnotatedString()
}

/**
 * Builds an activity row. The relative day comes from the start seconds and the all-day flag, and
 * the icon is looked up from the type's keys without logging.
 */
@Composable
fun TimelineItemActivity(
    activity: Activity,
    viewModel: TimelineViewModel,
    navigator: AppNavigator
) {
    val relativeDay = DueDates.statusOf(activity.activityStartInSeconds, activity.isAllDay)
    val type = activity.type
    val iconRes = IconMapper.getImageResourceId(
        iconKey = type?.iconKey,
        keyString = type?.keyString,
        shouldLogType = false
    )
    // Legacy HTML mode separates paragraphs with blank lines. Turning "\n\n" into a space keeps
    // the note compact, and an empty result becomes null so the subtitle skips it.
    val note = Regex("\\n\\n").replace(Html.fromHtml(activity.note ?: "", Html.FROM_HTML_MODE_LEGACY).toString(), " ")
        .ifEmpty { null }
    // A missing id shows as 0, but both callbacks act only when the id is present. The subtitle
    // joins person, organization and note, skipping nulls, e.g. "Ann, Acme, call back"; if all
    // three are null it becomes null.
    TimelineActivityItem(
        activity.id ?: 0L,
        title = activity.subject ?: "",
        startDate = getNewDateString(
            activity.isDone,
            viewModel.localization,
            relativeDay,
            activity.activityStartInSeconds
        ),
        startTime = null,
        endTime = null,
        iconRes = iconRes,
        subtitle = listOfNotNull(activity.person?.name, activity.organization?.name, note).joinToString(", ").ifEmpty { null },
        checked = activity.isDone,
        isOverdue = relativeDay.isPastDue(),
        isDone = relativeDay == RelativeDay.TODAY,
        onCheckChange = { done -> activity.id?.let { viewModel.setActivityDone(it, done, navigator) } },
        onClick = { activity.id?.let { navigator.navigateToActivityEditor(it, viewModel.searchQuery) } },
    )
}

/**
 * One colour drives both the dashed border and the icon: primary when enabled, the disabled colour
 * otherwise. Taps are ignored while disabled.
 */
@Composable
fun TimelineItemAdd(
    enableAddButton : Boolean,
    onClick : () -> Unit
) {
    val normalTextColor = if (enableAddButton) ComposeTheme.colors.primary else ComposeTheme.colors.disabled
    Box(modifier = Modifier
        .fillMaxWidth(1f)
        .padding(horizontal = 16.dp, vertical = 14.dp)
        .height(48.dp)
        .dashedBorder(1.dp, normalTextColor, 4.dp)
        .clickable(enabled = enableAddButton, onClick = onClick)) {
        Icon(
            ImageVector.vectorResource(DrawableIds.add),
            null,
            Modifier.align(Alignment.Center),
            tint = normalTextColor
        )
    }
}

/**
 * Icon priority is audio, then image, then generic. Opening goes through the shared launcher, so
 * the result returns to the screen's handler. Delete only marks the file as pending and logs the
 * tap; the dialog does the rest.
 */
@Composable
fun TimelineItemFile(
    file: LinkedFile,
    activityDone: Long,
    viewModel: TimelineViewModel,
    navigator: AppNavigator,
    activityForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    fileToDelete: MutableState<LinkedFile?>
) {
    val fileIcon = if (file.isAudio()) {
        DrawableIds.audioFile
    } else if (file.isImage()) {
        DrawableIds.imageFile
    } else {
        DrawableIds.files
    }

    // activityDone is in epoch seconds. Today and yesterday give words, and any other day gives a
    // full date after converting to milliseconds.
    val date = when {
        DueDates.isTodayEpoch(activityDone) -> {
            stringResource(ResourceIds.today)
        }

        DueDates.isYesterdayEpoch(activityDone) -> {
            stringResource(ResourceIds.yesterday)
        }

        else -> {
            viewModel.localization.formatFullDate(Date(TimeUnit.SECONDS.toMillis(activityDone)))
        }
    }
    TimelineFileItem(
        titleTest = file.name ?: "",
        startDate = date,
        onClick = { file.id?.let { navigator.navigateToFileOpenForResult(it, activityForResult) } },
        icon = fileIcon,
        isSelected = file.url == null,
        onClickDelete = {
            fileToDelete.value = file
            viewModel.analytics.pipelineEvents.trackFileDeleteTapped()
        }
    )
}

/**
 * Builds a note row from formatted content, a day label and comment details. A note with null
 * content gets an empty title.
 */
@Composable
fun TimelineItemNote(
    note: Note,
    activityDone: Long,
    viewModel: TimelineViewModel,
    navigator: AppNavigator
) {
    val content = note.getNoteContent()
    val formatted: Spanned? = when (content) {
        null -> null
        else -> formatNoteContent(LocalContext.current, content, viewModel)
    }

    val date = when {
        DueDates.isTodayEpoch(activityDone) -> {
            stringResource(ResourceIds.today)
        }

        DueDates.isYesterdayEpoch(activityDone) -> {
            stringResource(ResourceIds.yesterday)
        }

        else -> {
            viewModel.localization.formatFullDate(Date(TimeUnit.SECONDS.toMillis(activityDone)))
        }
    }
    // A fresh list for each composition. toAnnotatedString fills it while the titleTest argument
    // is built, and the same reference is passed as mentions.
    val annotatedString: MutableList<MentionRender> = mutableListOf()
    // Built on every composition. A missing remote note id becomes 0, and the related record ids
    // may each be null.
    val commentForNote = CommentsForNoteInitArgs(
        note.jalvolorId ?: 0L,
        note.getOwnerJalvolorId(),
        note.getDeal()?.localId,
        note.getLead()?.id,
        note.getPerson()?.id,
        note.getOrganization()?.id
    )

    val commentForNoteAnalyticsArgs = CommentForNoteAnalyticsArgs(note.jalvolorId ?: 0L, viewModel.searchQuery)
    TimelineNoteItem(
        titleTest = formatted?.toAnnotatedString(annotatedString) ?: AnnotatedString.Builder().toAnnotatedString(),
        startDate = date,
        endDate = null,
        dueDate = null,
        commentCount = note.getCommentsCount(),
        commentUsers = note.getCommentedUsersIds(),
        onClick = {
            note.id?.let { navigator.openNote(it, viewModel.searchQuery) }
        },
        onCommentClick = {
            if (note.id != null) {
                // Runs only when the local id is non-null, although the arguments carry the remote
                // id.
                navigator.navigateToCommentsForNote(commentForNote, commentForNoteAnalyticsArgs)
            }
        },
        mentions = annotatedString,
        loadUsers = { commentUsers -> loadUsers(commentUsers) }
    )
}

/**
 * "No results" message with a button; the caller supplies the reset action.
 */
@Composable
fun TimelineItemResetFilter(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Text(
            stringResource(ResourceIds.filterNoResults),
            Modifier.align(Alignment.CenterHorizontally),
            color = ComposeTheme.colors.textSecondary,
            style = ComposeTheme.typography.body
        )
        PipedriveCTAButton(
            onClick,
            stringResource(ResourceIds.resetFilter),
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(16.dp)
        )
    }
}

/**
 * A true isArchived shows the planned title and hides the filter selector. Otherwise the history
 * title shows next to the current filter's label and icon, tinted with the accent colour whenever
 * a filter other than ALL is active.
 */
@Composable
fun TimelineItemTitle(isArchived: Boolean, filter: TimelineFilter, onFilterClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth(1f)
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Text(
            if (isArchived) stringResource(ResourceIds.timelineTitlePlanned) else stringResource(ResourceIds.timelineTitleHistory),
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.title
        )
        if (!isArchived) {
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .background(ComposeTheme.colors.background)
                    .clickable(onClick = onFilterClick)
            ) {
                // An exhaustive when over the enum with no else, so adding a TimelineFilter value
                // will not compile until it gets a label and icon here.
                val pair = when (filter) {
                    TimelineFilter.ALL -> ResourceIds.filterAll to DrawableIds.all
                    TimelineFilter.ACTIVITIES -> ResourceIds.filterActivities to DrawableIds.activities
                    TimelineFilter.NOTES -> ResourceIds.filterNotes to DrawableIds.notes
                    TimelineFilter.EMAILS -> ResourceIds.filterEmails to DrawableIds.emails
                    TimelineFilter.FILES -> ResourceIds.filterFiles to DrawableIds.files
                }
                val titleRes = pair.first
                val iconRes = pair.second
                val filterColor = if (filter == TimelineFilter.ALL) {
                    ComposeTheme.colors.textPrimary
                } else {
                    ComposeTheme.colors.accent
                }
                Text(
                    stringResource(titleRes),
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 16.dp, end = 8.dp),
                    color = filterColor,
                    style = ComposeTheme.typography.label
                )
                Icon(
                    painterResource(iconRes),
                    null,
                    Modifier.align(Alignment.CenterVertically),
                    tint = filterColor
                )
            }
        }
    }
}

/**
 * Subject and sender fall back to resource strings when null or empty. The sender line uses only
 * the first from entry's name, while the senders and recipients lines are parsed from JSON
 * strings. The attachment icon shows only when hasAttachments equals 1.
 */
@Composable
fun TimelineItemEmail(
    email: EmailMessage,
    navigator: AppNavigator,
    viewModel: TimelineViewModel
) {
    val subject = email.subject.takeUnless { it.isNullOrEmpty() }
        ?: stringResource(ResourceIds.noSubject)
    val sender = email.from?.firstOrNull()?.name.takeUnless { it.isNullOrEmpty() }
        ?: stringResource(ResourceIds.noSender)
    val senders = buildSendersDisplayString(email.senderString)
    val recipient = buildRecipientDisplayString(email.recepientsString)
    val hasAttachments = email.hasAttachments == 1

    TimelineEmailItem(
        titleTest = subject,
        summaryText = sender,
        from = senders,
        to = recipient,
        showIcon = hasAttachments,
        onClick = { openEmailThread(email, navigator, viewModel) }
    )
}

/**
 * Navigates only for emails that have a remote id; otherwise the tap does nothing. The second
 * argument to the detail args is always null here.
 */
private fun openEmailThread(
    email: EmailMessage,
    navigator: AppNavigator,
    viewModel: TimelineViewModel
) {
    email.jalvolorId?.let { remoteMessageId ->
        val messageInitArguments = MailDetailInitArgs(
            viewModel.searchQuery,
            null,
            remoteMessageId
        )
        navigator.navigateToMailDetail(messageInitArguments)
    }
}

/**
 * A null item, such as a page placeholder, renders nothing. Known item types go to their row
 * composables, and any other type falls back to a plain row.
 */
@Composable
private fun TimelineRow(
    timelineItem: TimelineItem?,
    viewModel: TimelineViewModel,
    navigator: AppNavigator,
    timelineUiState: TimelineUIState,
    activityForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    deleteFile: MutableState<LinkedFile?>,
    filter: TimelineFilter,
    onClick: () -> Unit
) {
    if (timelineItem != null) {
        when (timelineItem) {
            is ActivityTimelineItem -> TimelineItemActivity(timelineItem.activity, viewModel, navigator)
            is FilterTimelineItem -> {
                Column {
                    // isWaitingForFirstPage fills TimelineItemTitle's isArchived parameter, so
                    // while waiting the planned title shows with no filter selector.
                    TimelineItemTitle(timelineItem.isWaitingForFirstPage, filter, onClick)
                    // The add button appears only while waiting for the first page and the item's
                    // action flag is set. The reset-filter prompt below needs the same flag but
                    // not waiting.
                    if (timelineItem.isWaitingForFirstPage && timelineItem.isActionOnFirstRequest) {
                        // Adding is disabled while the timeline is archived.
                        TimelineItemAdd(enableAddButton = !timelineUiState.isArchived) {
                            viewModel.onEvent(TimelineEvent.AddActivity)
                        }
                    }
                    if (!timelineItem.isWaitingForFirstPage && timelineItem.isActionOnFirstRequest) {
                        TimelineItemResetFilter {
                            viewModel.onEvent(TimelineEvent.FilterSelected(TimelineFilter.ALL))
                        }
                    }
                }
            }

            is EmailTimelineItem -> TimelineItemEmail(timelineItem.email, navigator, viewModel)
            is FileTimelineItem -> TimelineItemFile(timelineItem.file, timelineItem.timestamp, viewModel, navigator, activityForResult, deleteFile)
            is NoteTimelineItem -> TimelineItemNote(timelineItem.note, timelineItem.timestamp, viewModel, navigator)
            is EmptyTimelineItem -> HorizontalDivider(color = ComposeTheme.colors.divider)
            is OfflineTimelineItem -> OfflineRowItem(Modifier.fillMaxWidth())
            else -> {
                // Date here takes the timestamp directly as milliseconds, and toString formats it
                // in the default time zone.
                val date = Date(timelineItem.timestamp).toString()
                // The empty click lambda makes the fallback row non-interactive.
                SimpleRowItem(AnnotatedString(timelineItem.title), date, {})
            }
        }
    }
}
