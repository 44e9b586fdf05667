/*
 * Holds the editable widget list for the Focus configuration screen, loaded at construction from
 * the widget store together with a remote-config flag. Toggle and move events rewrite the list
 * directly in the state flow, while settings changes are applied on a background dispatcher.
 * Finish compares the stored list with the edited one to log analytics, saves the edited list,
 * then sends a one-shot back navigation through the channel.
 */
package com.jalvolor.focus.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import app.navigation.NavigationEvent
import com.google.gson.Gson
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.HomeSection
import com.jalvolor.models.SettingsListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import remoteconfig.RemoteConfig
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetMetadataStore

class FocusConfigViewModel(override val di: DI) : ViewModel(), DIAware {

    private val getWidgetListUseCase by instance<WidgetMetadataStore>()
    private val analyticsManager by instance<AnalyticsManager>()
    private val remoteConfig by instance<RemoteConfig>()

    // Channel for one-shot effects
    private val eventChannel = Channel<NavigationEvent>()

    private val uiStateFlow: MutableStateFlow<FocusConfigUiState>

    /**
     * The channel is rendezvous by default, so sending suspends until a collector takes the event,
     * and each event reaches only one collector.
     */
    val effects = eventChannel.receiveAsFlow()

    val uiState: StateFlow<FocusConfigUiState>

    init {
        val widgetList = getWidgetListUseCase.getWidgets().toMutableList()
        // The flag is read once here, so later remote-config changes do not affect this screen
        // instance.
        val isNewFocusWidgetsEnabled = remoteConfig.isEnabled("android_enable_new_focus_widgets")
        uiStateFlow = MutableStateFlow(
            FocusConfigUiState(
                widgets = widgetList,
                newFocusFeaturesEnabled = isNewFocusWidgetsEnabled,
            )
        )

        uiState = uiStateFlow.asStateFlow()
    }

    /**
     * Widgets are matched by type, so an old widget that is absent gives index -1 and logs both a
     * show/hide and a reorder. Example: old [A,B] and new [B,A] log a reorder for both. Widgets
     * missing from the new list log nothing.
     */
    private fun compareWidgets(oldWidgetList: List<HomeSection>, newWidgetList: List<HomeSection>) {
        newWidgetList.forEachIndexed { newIndex, widget ->
            val oldItem = oldWidgetList.find { it.type == widget.type }
            val oldIndex = oldWidgetList.indexOf(oldItem)
            if (oldItem == null || widget.isVisible != oldItem.isVisible) {
                analyticsManager.widgetTracker().logContentAction(
                    widget.type.toString(),
                    if (widget.isVisible) "show" else "hide"
                )
            }
            if (newIndex != oldIndex) {
                analyticsManager.widgetTracker().logContentAction(widget.type.toString(), "reorder")
            }
        }
    }

    private suspend fun updateWidgetSettings(event: FocusEvent.SettingsChanged) {
        // update reapplies this lambda if the state changed in the meantime, so the lambda must
        // stay free of side effects.
        uiStateFlow.update { state ->
            val updatedWidgets = state.widgets.mapIndexed { i, widget ->
                if (i == event.index) {
                    val gson = Gson()
                    // The new item keeps the widget's type, order and visibility and stores the
                    // settings both as JSON text and as the object. An index outside the list
                    // leaves every widget unchanged.
                    SettingsListItem(
                        type = widget.type,
                        orderN = widget.orderN,
                        isVisible = widget.isVisible,
                        settings = gson.toJson(event.settings),
                        settingsData = event.settings,
                    )
                } else {
                    widget
                }
            }
            state.copy(widgets = updatedWidgets.toMutableList())
        }
    }

    /**
     * Handle all user events
     */
    fun onEvent(event: FocusEvent) {
        when (event) {
            is FocusEvent.Finish -> launchWithDefaultHandler(viewModelScope) {
                // This must be read before saving, or the comparison would treat the edited list
                // as the old one.
                val oldWidgetList = getWidgetListUseCase.getWidgets()
                compareWidgets(oldWidgetList, uiStateFlow.value.widgets)
                getWidgetListUseCase.saveWidgets(uiStateFlow.value.widgets)

                // Sent after saveWidgets returns, so navigation follows the save.
                eventChannel.send(NavigationEvent.NavigateBack)
            }
            is FocusEvent.WidgetToggled -> {
                val updatedWidgets = uiStateFlow.value.widgets.mapIndexed { i, widget ->
                    val isVisible = if (i == event.index) {
                        !widget.isVisible
                    } else {
                        widget.isVisible
                    }
                    // withVisibility is applied to every widget, but only the one at event.index
                    // is flipped, and an out-of-range index flips none.
                    widget.withVisibility(isVisible)
                }

                uiStateFlow.value = uiStateFlow.value.copy(
                    widgets = updatedWidgets.toMutableList(),
                )
            }
            is FocusEvent.WidgetMoved -> {
                val updatedWidgets = uiStateFlow.value.widgets.toMutableList()
                // The target index applies to the list after removal: moving from 0 to 2 in
                // [A,B,C] gives [B,C,A]. Indices outside the list throw.
                updatedWidgets.add(event.to, updatedWidgets.removeAt(event.from))
                uiStateFlow.value = uiStateFlow.value.copy(widgets = updatedWidgets)
            }
            is FocusEvent.SettingsChanged -> {
                // Runs off the main thread, so the JSON serialization does not block the UI.
                launchOnDispatcherWithDefaultHandler(viewModelScope, Dispatchers.Default) {
                    updateWidgetSettings(event)
                }
            }
        }
    }
}
