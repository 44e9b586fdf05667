/*
 * Declares a screen contract: an implementation renders itself when given a navigator and a list
 * scroll state.
 */
package com.jalvolor.uikit.compose.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator

interface FieldsListScreen {

    @Composable
    fun show(
        navigator: AppNavigator,
        lazyListState: LazyListState
    )

}
