/*
 * Holds two composable lambdas that are built once, when the object is initialized, and then
 * reused by every caller: an info icon tinted from the theme colors, and a fixed 72dp vertical
 * spacer.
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
import app.theme.Icons
import theme2.ComposeTheme

object MailDetailComposableSingletons {

    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.Info),
            contentDescription = "",
            tint = ComposeTheme.colors.infoIconColor,
        )
    }

    /**
     * The LazyItemScope receiver means this lambda can only run as item content inside a lazy
     * list.
     */
    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.height(72.dp)
        )
    }
}
