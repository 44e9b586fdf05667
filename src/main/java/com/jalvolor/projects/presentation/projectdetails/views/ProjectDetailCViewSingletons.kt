/*
 * Supplies lazy-list item content for the project detail view as lambdas kept in object fields, so
 * each read returns the same instance rather than a new lambda. Each lambda forwards to a nested
 * object's render extension, which needs a LazyItemScope receiver and so runs only inside a lazy
 * list item.
 */
package com.jalvolor.projects.presentation.projectdetails.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

// Shared lazy-list item content for the project detail view.
internal object ProjectDetailCViewSingletons {
    val spacerLambda: @Composable LazyItemScope.() -> Unit = { with(ProjectDetailCViewSpacer) { render() } }
    val placeholderLambda: @Composable LazyItemScope.() -> Unit = { with(ProjectDetailCViewPlaceholder) { render() } }

    object ProjectDetailCViewSpacer {
        @Composable
        fun LazyItemScope.render() {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    object ProjectDetailCViewPlaceholder {
        @Composable
        fun LazyItemScope.render() {
            // Unlike the 8 dp spacer, this fills the full width and paints the theme's placeholder
            // background over a fixed 100 dp height.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 100.dp)
                    .background(color = ComposeTheme.colors.placeholderBackground)
            )
        }
    }
}
