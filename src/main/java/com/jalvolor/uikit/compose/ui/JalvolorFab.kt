package com.jalvolor.uikit.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The screens' floating action button. With [onClick] it is one button showing [icon], or [content]
 * when no icon is given; without it, a pill holding [content], whose own buttons handle the clicks.
 */
@Composable
fun JalvolorFab(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    if (onClick == null) {
        MultiButtonFab(modifier = modifier, content = content)
    } else {
        AppFab(onClick = onClick, modifier = modifier, content = icon ?: content)
    }
}
