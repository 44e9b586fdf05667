/*
 * Builds the focus configuration screen, where the user reorders, shows or hides, and configures
 * home widgets. The stateful entry point tints the status bar with the surface colour while the
 * screen is in front, then hands the view model's state flow and onEvent to a stateless overload.
 * That overload draws the widget list from the state flow. Every action (back, close, toggle, drag
 * reorder, checkbox change) becomes a FocusConfigEvent sent through onEvent. The list changes only
 * when the view model emits new state, so nothing here edits the widgets directly; only the
 * dragged index and pixel offset live locally.
 */
package com.jalvolor.focus.presentation.compose

import android.app.Activity
import android.content.res.Resources
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.jalvolor.focus.presentation.viewmodel.FocusEvent as FocusConfigEvent
import com.jalvolor.focus.presentation.viewmodel.FocusConfigUiState
import com.jalvolor.focus.presentation.viewmodel.FocusConfigViewModel
import com.jalvolor.models.HomeSection
import com.jalvolor.models.HomeSectionType
import com.jalvolor.models.SettingsListItem
import com.jalvolor.uikit.compose.components.JalvolorCheckboxWithTextWithCustomPadding
import com.jalvolor.uikit.util.OnLifecycleEvent
import com.jalvolor.R as IconsR
import com.jalvolor.R as IllustrationsR
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.StateFlow
import com.jalvolor.R
import app.navigation.AppNavigator
import app.navigation.NavigationHandler as handleNavigation
import theme2.ComposeTheme

/**
 * Stateful entry point: it connects the view model's effects to the navigator, manages the status
 * bar colour over the lifecycle, and renders the stateless overload below.
 */
@Composable
fun FocusConfigCScreen(navigator: AppNavigator, viewModel: FocusConfigViewModel) {
    handleNavigation(navigator, viewModel.effects, emptyMap())
    val view = LocalView.current
    val surfaceColor = ComposeTheme.colors.surface.toArgb()
    // Holds the window's status bar colour from before this screen tinted it, so that colour can
    // be put back on pause.
    var statusBarColor by remember { mutableIntStateOf(0) }
    // Stays false until the original colour is read, so a lifecycle event that arrives before the
    // effect runs does not write the initial 0 to the status bar.
    var colorCaptured by remember { mutableStateOf(false) }

    // Remember the original status bar color and tint it with the screen's surface color.
    LaunchedEffect(null) {
        // Requires the view's context to be an Activity; any other context makes this cast throw.
        val window = (view.context as Activity).window
        statusBarColor = window.statusBarColor
        // Set before the window is recoloured, so the pause handler only ever restores a colour
        // that was really captured.
        colorCaptured = true
        window.statusBarColor = surfaceColor
    }
    // Restore the original status bar color when the screen is paused.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Only restore once the original colour has been captured.
                if (colorCaptured) {
                    (view.context as Activity).window.statusBarColor = statusBarColor
                }
            }
            // Re-applies the surface tint after a pause, for example when the user returns from
            // another screen that had the original colour restored.
            Lifecycle.Event.ON_RESUME -> {
                if (colorCaptured) {
                    (view.context as Activity).window.statusBarColor = surfaceColor
                }
            }
            else -> Unit
        }
    }
    // All rendering goes through the stateless overload, which sees only the state flow and the
    // event callback.
    FocusConfigCScreen(viewModel.uiState, viewModel::onEvent)
}

/**
 * Uses the system display density, not the density of this view; with density 2.0, dpToPx(86f)
 * returns 172f pixels.
 */
fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

/**
 * Shows the settings checkboxes for a quick-action widget. Each click sends SettingsChanged with
 * the widget's list index and a copy of settingsData in which exactly one flag is inverted.
 */
@Composable
fun QuickActionSettingsUI(
    widget: HomeSection,
    onEvent: (FocusConfigEvent) -> Unit,
    index: Int,
    state: StateFlow<FocusConfigUiState>,
) {
    // The collected state is only read for isNearbyAvailable; the widget's own flags come from the
    // widget argument.
    val uiState by state.collectAsState()
    // A widget of quick-action type that is not a SettingsListItem renders nothing here.
    if (widget !is SettingsListItem) return
    Column {
        val settings = widget.settingsData
        val checkboxStart = 8.dp
        val checkboxEnd = 16.dp
        // When the widget is hidden, its checkboxes are shown but disabled.
        val enabled = widget.isVisible
        // The click handler inverts the flag from the same widget.settingsData the checkbox
        // displays, so a click always sends the opposite of what is shown.
        JalvolorCheckboxWithTextWithCustomPadding(
            text = stringResource(R.string.focus_config_show_network_errors),
            checked = settings.shouldShowNetworkErrors,
            vPadding = checkboxStart,
            hPadding = checkboxEnd,
            onClick = {
                onEvent(FocusConfigEvent.SettingsChanged(index,
                    widget.settingsData.copy(shouldShowNetworkErrors = !widget.settingsData.shouldShowNetworkErrors)))
            },
            enabled = enabled
        )
        JalvolorCheckboxWithTextWithCustomPadding(
            text = stringResource(R.string.focus_config_show_emails),
            checked = settings.shouldShowEmails,
            vPadding = checkboxStart,
            hPadding = checkboxEnd,
            onClick = { onEvent(FocusConfigEvent.SettingsChanged(index, widget.settingsData.copy(shouldShowEmails = !widget.settingsData.shouldShowEmails))) },
            enabled = widget.isVisible
        )
        JalvolorCheckboxWithTextWithCustomPadding(
            text = stringResource(R.string.focus_config_show_leads),
            checked = settings.shouldShowLeads,
            vPadding = checkboxStart,
            hPadding = checkboxEnd,
            onClick = { onEvent(FocusConfigEvent.SettingsChanged(index, widget.settingsData.copy(shouldShowLeads = !widget.settingsData.shouldShowLeads))) },
            enabled = widget.isVisible
        )
        JalvolorCheckboxWithTextWithCustomPadding(
            text = stringResource(R.string.focus_config_show_insights),
            checked = settings.shouldShowInsights,
            vPadding = checkboxStart,
            hPadding = checkboxEnd,
            onClick = { onEvent(FocusConfigEvent.SettingsChanged(index, widget.settingsData.copy(shouldShowInsights = !widget.settingsData.shouldShowInsights))) },
            enabled = widget.isVisible
        )
        JalvolorCheckboxWithTextWithCustomPadding(
            text = stringResource(R.string.focus_config_show_mentions),
            checked = settings.shouldShowMentions,
            vPadding = checkboxStart,
            hPadding = checkboxEnd,
            onClick = { onEvent(FocusConfigEvent.SettingsChanged(index, widget.settingsData.copy(shouldShowMentions = !widget.settingsData.shouldShowMentions))) },
            enabled = widget.isVisible
        )
        // The nearby option is shown only when the state reports it available. Its stored flag in
        // settingsData is kept either way and is carried along unchanged by the other checkboxes'
        // copies.
        if (uiState.isNearbyAvailable) {
            JalvolorCheckboxWithTextWithCustomPadding(
                text = stringResource(R.string.focus_config_show_nearby),
                checked = settings.shouldShowNearby,
                vPadding = checkboxStart,
                hPadding = checkboxEnd,
                onClick = { onEvent(FocusConfigEvent.SettingsChanged(index, widget.settingsData.copy(shouldShowNearby = !widget.settingsData.shouldShowNearby))) },
                enabled = widget.isVisible
            )
        }
    }
}

/**
 * Chooses the settings area below a widget's header by type. Only QUICK_ACTION gets checkboxes;
 * every other type renders nothing.
 */
@Composable
fun SettingsView(widget: HomeSection, onEvent: (FocusConfigEvent) -> Unit, index: Int, state: StateFlow<FocusConfigUiState>) {
    when (widget.type) {
        HomeSectionType.QUICK_ACTION -> QuickActionSettingsUI(widget, onEvent, index, state)
        else -> Unit
    }
}

/**
 * Maps each widget type to its display title. The when has no else branch, so a new
 * HomeSectionType will not compile until it gets a string here.
 */
@Composable
fun getWidgetName(type: HomeSectionType): String = stringResource(
    when (type) {
        HomeSectionType.AGENDA -> R.string.focus_config_agenda
        HomeSectionType.ATTENTION_NEEDED -> R.string.focus_config_attention_needed
        HomeSectionType.EXPECTED_DEALS -> R.string.focus_config_expected_deals
        HomeSectionType.QUICK_ACTION -> R.string.focus_config_quick_action
    }
)

/**
 * Stateless screen: it renders the header, close button, title and the draggable widget list, and
 * emits events only through onEvent.
 */
@Composable
fun FocusConfigCScreen(state: StateFlow<FocusConfigUiState>, onEvent: (FocusConfigEvent) -> Unit) {
    val uiState by state.collectAsState()
    // Intercepts system back so that closing always goes through the same Finish event as the
    // close button.
    BackHandler { onEvent(FocusConfigEvent.Finish) }
    Box(modifier = Modifier.fillMaxSize().background(ComposeTheme.colors.background)) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Fills the status bar area with the surface colour so it joins the tinted header
            // illustration below it.
            Box(modifier = Modifier.fillMaxWidth().background(ComposeTheme.colors.surface)) {
                Spacer(modifier = Modifier.windowInsetsPadding(WindowInsets.statusBars))
            }
            // The header drawable is tinted entirely with the surface colour and scaled to full
            // width, so it acts as a coloured backdrop shape.
            Image(
                painter = painterResource(IllustrationsR.drawable.focus_config_header),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                colorFilter = ColorFilter.tint(ComposeTheme.colors.surface),
                contentScale = ContentScale.FillWidth
            )
        }
        // Padding by the system bars keeps the close button, title and list clear of the status
        // and navigation bars.
        Box(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)) {
            IconButton(onClick = { onEvent(FocusConfigEvent.Finish) }, modifier = Modifier.size(48.dp)) {
                Icon(painter = painterResource(IconsR.drawable.ic_close), contentDescription = null)
            }
            Text(
                text = stringResource(R.string.focus_config_title),
                color = ComposeTheme.colors.textPrimary,
                style = ComposeTheme.typography.title,
                modifier = Modifier.padding(top = 12.dp).align(Alignment.TopCenter)
            )
            // Index of the widget being dragged, or null when no drag is active; only that item
            // receives the drag offset.
            var draggedItemIndex by remember { mutableStateOf<Int?>(null) }
            // Accumulated vertical drag in pixels since the start or the last slot change. It is
            // reset to zero when the drag ends or is cancelled.
            var dragOffset by remember { mutableFloatStateOf(0f) }
            // The 64dp top padding places the list below the 48dp close button and the title.
            LazyColumn(modifier = Modifier.fillMaxSize().padding(top = 64.dp)) {
                // Items have no key, so they are tracked by position. This is why the content is
                // re-read from uiState.widgets by index inside the item.
                itemsIndexed(uiState.widgets) { index, _ ->
                    val isDragging = draggedItemIndex == index
                    val itemOffset = if (isDragging) dragOffset else 0f
                    // The offset applies in the layout phase, so the item follows the finger
                    // without changing the size of the list.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .heightIn(min = 70.dp)
                            .padding(8.dp)
                            .offset { IntOffset(0, itemOffset.roundToInt()) }
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .shadow(8.dp)
                                .background(ComposeTheme.colors.cardBackground, RoundedCornerShape(4.dp))
                        ) {
                            val widget = uiState.widgets[index]
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                val iconTint = if (widget.isVisible) ComposeTheme.colors.iconPrimary else ComposeTheme.colors.iconSecondary
                                val textColor = if (widget.isVisible) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textSecondary
                                Icon(
                                    modifier = Modifier
                                        .padding(start = 16.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
                                        .size(24.dp)
                                        .pointerInput(Unit) {
                                            // Only the drag handle icon starts a reorder, and only
                                            // after a long press, so ordinary scrolling of the
                                            // list still works.
                                            detectDragGesturesAfterLongPress(
                                                onDragStart = { draggedItemIndex = index },
                                                onDragEnd = { draggedItemIndex = null; dragOffset = 0f },
                                                onDragCancel = { draggedItemIndex = null; dragOffset = 0f },
                                                onDrag = { change, amount ->
                                                    change.consume()
                                                    dragOffset += amount.y
                                                    val currentIndex = draggedItemIndex
                                                    if (currentIndex != null) {
                                                        // Move the dragged widget by one slot per 86dp of vertical drag.
                                                        val newIndex = (currentIndex + (dragOffset / dpToPx(86f)).roundToInt()).coerceIn(0, uiState.widgets.size - 1)
                                                        // Worked example at density 2.0: one slot is 172px.
                                                        // A dragOffset of 90px gives 90/172 ≈ 0.52, which
                                                        // rounds to 1, so the move happens just past half a
                                                        // slot. A large offset gathered in one event can
                                                        // jump several slots at once, clamped to the list
                                                        // bounds.
                                                        if (newIndex != currentIndex && newIndex in uiState.widgets.indices) {
                                                            // The view model moves the widget in a new list.
                                                            onEvent(FocusConfigEvent.WidgetMoved(currentIndex, newIndex))
                                                            // The drag now follows the widget into its new slot,
                                                            // so the next offsets apply to the item that was
                                                            // moved.
                                                            draggedItemIndex = newIndex
                                                            // Rather than returning to zero, the offset restarts
                                                            // 20dp on the side the finger came from. After a
                                                            // downward move the item sits 20dp above its new
                                                            // slot, and after an upward move 20dp below it.
                                                            dragOffset = if (dragOffset < 0f) dpToPx(20f) else dpToPx(-20f)
                                                        }
                                                    }
                                                }
                                            )
                                        },
                                    painter = painterResource(IconsR.drawable.ic_drag_handle),
                                    contentDescription = null,
                                    tint = iconTint
                                )
                                // Long widget names are cut to one line with an ellipsis; the
                                // weight lets the name take the space between the two icons.
                                Text(
                                    text = getWidgetName(widget.type),
                                    modifier = Modifier.padding(end = 8.dp).weight(1f),
                                    color = textColor,
                                    style = ComposeTheme.typography.body,
                                    fontWeight = FontWeight.Medium,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Tapping the eye icon sends WidgetToggled for this position. The
                                // view model's new state then flips the icon, the tints, and
                                // whether the checkboxes are enabled.
                                Icon(
                                    modifier = Modifier
                                        .padding(end = 16.dp)
                                        .size(24.dp)
                                        .clickable { onEvent(FocusConfigEvent.WidgetToggled(index)) },
                                    painter = if (widget.isVisible) {
                                        painterResource(IconsR.drawable.ic_visible)
                                    } else {
                                        painterResource(IconsR.drawable.ic_hidden)
                                    },
                                    contentDescription = null,
                                    tint = iconTint
                                )
                            }
                            // Settings are drawn inside the same card as the header, so they move
                            // with the card while it is dragged.
                            SettingsView(widget, onEvent, index, state)
                        }
                    }
                }
            }
        }
    }
}
