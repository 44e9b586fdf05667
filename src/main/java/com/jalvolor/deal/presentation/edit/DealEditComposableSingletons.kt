/*
 * Holds shared composable lambdas for the deal edit list: a fixed spacer, a themed divider and a
 * preview that feeds visibleToBottomSheet a stub view model.
 */
package com.jalvolor.deal.presentation.edit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvolor.models.Deal
import com.jalvolor.models.PersonFieldOption
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.uikit.util.flowWithInitial
import composables.visibleToBottomSheet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme2.ComposeTheme

internal object DealEditComposableSingletons {
    private val previewLambda: @Composable () -> Unit = {
        visibleToBottomSheet(viewModel = object : DealEditViewModelStub() {

            // Builds a new list of four options with ids 1, 3, 5 and 7 on every read, since this
            // is a getter rather than a stored value.
            override val fieldOptions: FlowWithInitial<List<PersonFieldOption>>
                get() = flowWithInitial(
                    listOf(
                        PersonFieldOption().apply { id = 1 },
                        PersonFieldOption().apply { id = 3 },
                        PersonFieldOption().apply { id = 5 },
                        PersonFieldOption().apply { id = 7 },
                    )
                )
            // Each call returns a fresh MutableStateFlow holding the same sample deal, so an
            // update to one returned flow is not seen by the next call.
            override fun observeDealState(): StateFlow<Deal?> {
                return MutableStateFlow(Deal.create(11L, "Test", 3))
            }
        })
    }

    /**
     * Leaves 48dp of empty space as a list item.
     */
    val `spacerLambda`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(48.dp))
    }

    val `dividerLambda`: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(color = ComposeTheme.colors.divider)
    }
}
