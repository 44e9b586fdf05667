/*
 * Bundles the screen's UI state source, the navigator and three per-page states, so a pager only
 * has to pass a page index; drawPage forwards every captured value unchanged to pagerContent.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.lazy.B_2
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailUIState
import kotlinx.coroutines.flow.P_2

// Page content of the horizontal pager, rendering the page for the given index.
internal class PagerContentLambda(
    private val uiState: P_2<PersonDetailUIState>,
    private val navigator: AppNavigator,
    private val pageState1: B_2,
    private val pageState2: B_2,
    private val pageState3: B_2,
) {
    /**
     * As a PagerScope extension, drawPage can only be called where a PagerScope receiver is in
     * scope.
     */
    @Composable
    fun PagerScope.drawPage(page: Int) {
        pagerContent(
            page = page,
            uiState = uiState,
            navigator = navigator,
            pageState1 = pageState1,
            pageState2 = pageState2,
            pageState3 = pageState3,
        )
    }
}
