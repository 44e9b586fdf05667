/*
 * Builds the modal drawer sheet that holds the contacts filter, drawn on the theme's drawer
 * background.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import theme2.ComposeTheme

/**
 * Named lambda for rendering the filter drawer sheet.
 */
internal class DrawerScaffoldLambda(
    private val viewModel: ContactsListViewModel
) {
    @Composable
    fun renderDrawerContent() {
        // Zero window insets mean the sheet adds no padding for system bars.
        ModalDrawerSheet(
            modifier = Modifier.background(ComposeTheme.colors.drawerBackground),
            windowInsets = WindowInsets(0, 0, 0, 0)
        ) {
            // The filter is always laid out left to right, whatever direction the surrounding
            // screen uses.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                ContactsListFilter(viewModel)
            }
        }
    }
}
