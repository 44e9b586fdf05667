/*
 * Supplies one shared composable lambda that draws a half-dp horizontal divider in the theme's
 * divider colour.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

object ContactsListToolbarComposables {

    /**
     * The colour is read inside the lambda, so it is taken from ComposeTheme each time the lambda
     * is composed, not when the object is created.
     */
    val toolbarDividerLambda: @Composable () -> Unit =
        {
            val dividerColor = ComposeTheme.colors.divider
            HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
        }
}
