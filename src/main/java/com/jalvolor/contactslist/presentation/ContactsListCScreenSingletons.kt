/*
 * Holds three fixed composable item lambdas for a lazy list: a loading row, a 56 dp spacer and an
 * offline row. Because they are vals on an object, every access returns the same lambda instance.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.list.LoadingRow
import app.ui.list.OfflineRowItem

internal object ContactsListCScreenSingletons {
    val progressItemLambda: @Composable LazyItemScope.() -> Unit = {
        LoadingRow()
    }

    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(56.dp))
    }

    /**
     * Despite its name, this shows OfflineRowItem; progressItemLambda is the one that shows
     * LoadingRow.
     */
    val loadingItemLambda: @Composable LazyItemScope.() -> Unit = {
        OfflineRowItem()
    }
}
