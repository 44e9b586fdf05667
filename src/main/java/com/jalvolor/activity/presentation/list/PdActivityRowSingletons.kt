/*
 * Keeps composable lambdas in an object so each is built once and the same instance is reused; one
 * draws the activity row icon in the theme's icon color, the other lays out sample rows on the
 * theme background.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

object PdActivityRowSingletons {
    private val rowIconLambda: @Composable () -> Unit = {
        Icon(
            painterResource(Icons.activityRowIcon),
            null,
            Modifier.padding(16.dp),
            ComposeTheme.colors.iconColor
        )
    }
    /**
     * Exposes the private lambda through a getter so callers always get the same stored instance.
     */
    val rowIcon: @Composable () -> Unit
        get() = rowIconLambda

    // Sample list content: two headers, one activity and the empty state
    private val sampleRowsLambda: @Composable () -> Unit = {
        Column(
            Modifier.background(ComposeTheme.colors.backgroundColor),
            Arrangement.Top,
            Alignment.Start
        ) {
            // Rows are stacked top to bottom in the order written: a header, an activity item with
            // low priority, a second header, then the empty state.
            ActivityRow(
                HeaderItem(15, 0)
            )
            ActivityRow(
                ActivityItem(
                    sampleActivity(),
                    "Start Date Time",
                    priority = "Low"
                )
            )
            ActivityRow(
                HeaderItem(11, 1)
            )
            ActivityRow(
                Empty
            )
        }
    }
}
