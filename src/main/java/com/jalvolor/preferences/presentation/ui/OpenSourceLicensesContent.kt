/*
 * Shows the open source license list in a full-width column that keeps the caller's padding, and
 * colours the list with the app theme.
 */
package com.jalvolor.preferences.presentation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.mikepenz.aboutlibraries.ui.compose.m3.LibrariesContainer
import com.mikepenz.aboutlibraries.ui.compose.m3.libraryColors
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import theme2.ComposeTheme

object OpenSourceLicensesContent {

    @Composable
    fun renderContent(paddingValues: PaddingValues) {

        // The caller's padding is applied before fillMaxWidth, so the list is first inset by that
        // padding and then fills the remaining width.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The two theme colours are passed to libraryColors by position, so swapping them
            // swaps the slot each one fills.
            LibrariesContainer(
                colors = LibraryDefaults.libraryColors(
                    ComposeTheme.colors.transparent,
                    ComposeTheme.colors.textPrimary,
                )
            )
        }
    }
}
