/*
 * Provides three reusable lazy-list item lambdas for a stage screen: an offline notice row, a
 * loading row and a blank spacer.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.list.LoadingRowItem as loadingRow
import app.ui.list.renderOfflineRow

object StageScreenComposables {

    val stageLambda170: @Composable LazyItemScope.() -> Unit = {
        renderOfflineRow()
    }

    val stageLambda174: @Composable LazyItemScope.() -> Unit = {
        loadingRow()
    }

    /**
     * An empty item 80 dp tall that only adds vertical space to the list.
     */
    val stageLambda178: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(80.dp))
    }
}
