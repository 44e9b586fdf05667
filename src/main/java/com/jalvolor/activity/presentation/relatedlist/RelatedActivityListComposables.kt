/*
 * Supplies the composable content for the related-activities section header in a lazy list: one
 * Text whose string comes from resources and whose colour and type style come from the theme's
 * section-header tokens.
 */
package com.jalvolor.activity.presentation.relatedlist

import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.l
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import icons.StringResources
import app.resources3.ResourceIds
import theme2.ComposeTheme
import unit.Dp

object RelatedActivityListComposables {

    /**
     * A single shared lambda with a LazyItemScope receiver, so it only runs inside a lazy list
     * item builder.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = StringResources.stringResource(ResourceIds.relatedActivitiesHeader),
            color = ComposeTheme.colors.sectionHeaderText,
            textAlign = TextAlign.a(),
            style = ComposeTheme.typography.sectionHeader,
            modifier = Modifier.h()
                .l(
                    Dp(16f),
                    Dp(24f),
                    Dp(16f),
                    Dp(16f),
                )
        )
    }
}
