/*
 * Adapts the edit screens' owner-selection contract to the owner cell composable: show normalizes
 * its arguments and passes them to OwnerView, which forwards them unchanged to OwnerViewImpl.
 */
package com.jalvolor.customfield

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.navigation.AppNavigator

class OwnerUIImpl : OwnerSelectionContent {

    /** The owner cell as the edit screens show it through [OwnerSelectionContent]. */
    @Composable
    override fun show(
        ownerSelector: OwnerSelector,
        onOwnerSelected: (Long?, String?) -> Unit,
        ownerIds: List<Long>?,
        composeNavigator: AppNavigator,
        isEditable: Boolean,
        modifier: Modifier
    ) {
        // A null ownerIds list reaches the cell as an empty list, and onOwnerSelected accepts
        // nullable values, so it can stand where a non-null (Long, String) callback is expected.
        OwnerView(
            ownerViewContract = ownerSelector,
            onOwnerPick = onOwnerSelected,
            restrictedUsersIds = ownerIds.orEmpty(),
            navigator = composeNavigator,
            enabled = isEditable,
            modifier = modifier,
        )
    }

    /**
     * Adds no logic of its own and passes every argument straight through to OwnerViewImpl.
     */
    @Composable
    fun OwnerView(
        ownerViewContract: OwnerSelector,
        onOwnerPick: (Long, String) -> Unit,
        restrictedUsersIds: List<Long>,
        navigator: AppNavigator,
        enabled: Boolean,
        modifier: Modifier,
    ) {
        OwnerViewImpl(
            ownerViewContract = ownerViewContract,
            onOwnerPick = onOwnerPick,
            restrictedUsersIds = restrictedUsersIds,
            navigator = navigator,
            modifier = modifier,
            enabled = enabled,
        )
    }
}
