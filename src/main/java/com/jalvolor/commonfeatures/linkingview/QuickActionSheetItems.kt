package com.jalvolor.commonfeatures.linkingview

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickAddButton
import icons.painterStringResource
import app.navigation.AppNavigator
import router.args.LeadEditInitArgs
import kotlin.Unit

/**
 * Defines a specific item within the Quick Action Sheet (Bottom Sheet) for the linking view.
 * This class manages the visual representation of an action button and handles its specific
 * interaction logic based on the action type (e.g., Add Deal or Add Lead).
 *
 * - [items] The list of data models representing the currently displayed actions in this sheet.
 * - [columnScope] The scope of the parent column used to apply weight-based layouts.
 * - [onAction] A callback for broadcasting linking events.
 * - [appNavigator] The navigation controller used to transition to creation screens like Lead Edit.
 * - [launcher] The launcher used for receiving results from the Lead Edit flow.
 */
internal class QuickActionSheetItems(
    private val items: List<QuickAction>,
    private val columnScope: ColumnScope,
    private val onAction: (LinkingViewAction) -> Unit,
    private val appNavigator: AppNavigator,
    private val launcher: ManagedActivityResultLauncher<Intent, *>,
) {
    /**
     * Renders a single button inside the bottom sheet and assigns a click handler.
     * The function extracts metadata such as the label and icon from the item at the given [index],
     * then constructs a [QuickAddButton]. It uses the column's weight so the button
     * expands to fill the available space.
     *
     * - [scope] The scope from the parent lazy container.
     * - [index] The position of the item within the [items] list to be rendered.
     */
    @Composable
    public fun drawItem(scope: LazyItemScope, index: Int) {
        // Plain indexing throws IndexOutOfBoundsException for an index outside items. The lazy
        // container's item count must match items.size.
        val quickAction: QuickAction = items[index]
        // The label is stored in params as a resource and resolved to text here on each
        // composition.
        val label: String = painterStringResource(quickAction.params.label)
        val leadingIcon: Int = quickAction.params.icon
        val isPrimary: Boolean = quickAction.params.primary
        val isSecondary: Boolean = quickAction.params.secondary
        val isEnabled: Boolean = quickAction.params.enabled
        // Modifier.weight exists only inside ColumnScope, hence with(columnScope). The click
        // lambda hands the class's own fields to onItemClick.
        val modifier: Modifier = with(columnScope) { Modifier.weight(1.0f) }.clickable(enabled = isEnabled, onClick = {
            onItemClick(items, index, onAction, appNavigator, launcher)
        })

        // Primary, secondary and enabled are passed straight through from params. The button
        // decides how they look.
        QuickAddButton(
            title = label,
            icon = leadingIcon,
            primary = isPrimary,
            secondary = isSecondary,
            enabled = isEnabled,
            modifier = modifier
        )
    }

    /**
     * Processes user interactions with the quick action buttons and triggers the corresponding
     * navigation or action events.
     * Adding a deal goes through the [LinkingViewAction] callback, adding a lead
     * through the [AppNavigator].
     *
     * - [items] The collection of available actions in the sheet.
     * - [index] The position of the clicked item within the [items] list.
     * - [onAction] The callback used to emit [LinkingViewAction] events.
     * - [appNavigator] The navigation controller used to open Lead Edit.
     * - [launcher] The launcher that starts the Lead creation and receives its result.
     */
    private fun onItemClick(items: List<QuickAction>, index: Int, onAction: (LinkingViewAction) -> Unit, appNavigator: AppNavigator, launcher: ManagedActivityResultLauncher<Intent, *>): Unit {
        // This when has no else branch. A QuickAction other than AddDeal or AddLead triggers
        // nothing here, yet still reaches the hide step below.
        when {
            items[index] is QuickAction.AddDeal -> onAction(LinkingViewAction.CreateNewDealAction)
            // Lead creation is started through the navigator. Its result comes back to launcher,
            // and onExitOrigin carries the fixed "lead linking" value.
            items[index] is QuickAction.AddLead -> appNavigator.navigateToLeadEditForResult(
                LeadEditInitArgs(onExitOrigin = "lead linking"), launcher
            )
        }

        // Hide the bottom sheet after any click
        onAction(LinkingViewAction.ShowDealLeadBottomSheetAction(false))
    }
}
