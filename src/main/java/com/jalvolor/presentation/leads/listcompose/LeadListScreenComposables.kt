/*
 * Supplies fixed composable lambdas for the lead list screen: one icon and three lazy list rows.
 * Each is built once as a val of an internal object, so the same instance is passed wherever it is
 * used inside this module.
 */
package com.jalvolor.presentation.leads.listcompose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import app.theme.Icons
import androidx.compose.ui.res.painterResource
import theme2.ComposeTheme
import androidx.compose.ui.unit.Dp
import app.ui.list.LoadingRowItem
import app.ui.list.renderOfflineRow

internal object LeadListScreenComposables {

    val iconLambda: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(Icons.leadListIcon),
            contentDescription = "",
            tint = ComposeTheme.colors.iconTint
        )
    }

    val spacerItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(
            modifier = Modifier
                .height(Dp(80f))
        )
    }

    val progressItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        LoadingRowItem()
    }

    /**
     * Draws renderOfflineRow; the LoadingRowItem row comes from progressItemLambda instead.
     */
    val loadingItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        renderOfflineRow()
    }
}
