/*
 * Holds three composable lambdas as properties of a singleton object: a lazy-list item spacer, the
 * tinted action icon, and a full screen preview wired to a fresh nav controller and the preview
 * view-model.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import app.navigation.NavControllerNavigator
import resources.R
import theme2.ComposeTheme

/**
 * Hosts the activity list slot lambdas so each is allocated once as a static singleton instead of per recomposition.
 */
object ActivityListComposables {
    /**
     * The LazyItemScope receiver lets this be passed as a lazy list item block; it reserves a 72
     * dp square and draws nothing.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(72.dp))
    }

    /**
     * The icon is given an empty content description.
     */
    val iconContent: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_action),
            "",
            tint = ComposeTheme.colors.highlightColor,
        )
    }

    /**
     * rememberNavController is called inside the lambda, so it runs each time the preview is
     * composed; members the view-model inherits from the stub throw when called.
     */
    val previewContent: @Composable () -> Unit = {
        PdActivityListCScreen(
            navigator = NavControllerNavigator(rememberNavController()),
            viewModel = ActivityListPreviewViewModel(),
        )
    }
}
