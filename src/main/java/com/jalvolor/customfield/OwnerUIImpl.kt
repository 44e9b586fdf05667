package com.jalvolor.customfield

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.navigation.AppNavigator

/**
 * Adapts the OwnerSelectionContent contract to OwnerViewImpl, passing arguments by name so their
 * order can differ from the interface's.
 */
class OwnerUIImpl : OwnerSelectionContent {

    @Composable
    override fun OwnerView(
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
            navigator = navigator,
            modifier = modifier,
            enabled = enabled,
        )
    }
}
