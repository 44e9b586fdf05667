/*
 * Holds two composable lambdas as fields of one object, so each is created once and can be passed
 * to any slot that wants a list item or an icon. Neither lambda takes arguments or reads state
 * beyond the theme.
 */
package com.jalvolor.mails.presentation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import resources.Drawables
import theme2.ComposeTheme

internal object ComposableSingletons {
    // Empty space item at the end of the mail list
    val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(72.dp))
    }

    /**
     * The icon gets an empty content description and the theme's icon tint.
     */
    val actionIcon: @Composable () -> Unit = {
        Icon(
            painterResource(Drawables.actionIcon),
            "",
            tint = ComposeTheme.colors.iconTint
        )
    }
}
