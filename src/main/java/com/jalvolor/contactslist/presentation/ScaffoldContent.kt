/*
 * Sets up the contacts screen's outer layout by calling o0_2.a with the filter drawer state, a
 * ModalDrawerContent as the first argument and a ScaffoldBodyContent as the tenth. The view model
 * and dirty bits go to both branches. The navigator, tab list, pager state, coroutine scope and
 * sheet state go only to the ScaffoldBodyContent branch, which relays them down to
 * ContactsPagerContent.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.DrawerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.o0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.c_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import navigation.ScreenNavigator

internal class ScaffoldContent(
    private val filterDrawer: DrawerState,
    private val viewModel: ContactsListViewModel,
    private val dirty: Int,
    private val composeNavigator: ScreenNavigator,
    private val tabs: List<Int>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        composerChanged: Int,
    ) {
        // Composer changed 0xb masks to 0xb, so the body runs. At exactly 2, composer.i() decides,
        // and a true result leads to composer.I().
        if ((composerChanged and 0x0000000b) != 2 || !composer.i()) {
            if (isTraceInProgress()) {
                traceEventStart(
                    150628040,
                    composerChanged,
                    -1,
                    "com.jalvolor.contactslist.presentation.ContactsListScreen.<anonymous>.<anonymous> (ContactsListScreen.kt:153)",
                )
            }
            // Keys -766998645 and 1318212530 equal the trace keys of ModalDrawerContent and
            // ScaffoldBodyContent. The last two integers, 805309446 and 498, are constants that
            // change with neither composerChanged nor dirty.
            o0_2.a(
                c_2.b(composer, -766998645, true, ModalDrawerContent(viewModel = viewModel, dirty = dirty)),
                null,
                filterDrawer,
                false,
                null,
                0.0f,
                0L,
                0L,
                0L,
                c_2.b(
                    composer,
                    1318212530,
                    true,
                    ScaffoldBodyContent(
                        composeNavigator = composeNavigator,
                        viewModel = viewModel,
                        tabs = tabs,
                        pagerState = pagerState,
                        dirty = dirty,
                        coroutineScope = coroutineScope,
                        modalSheetState = modalSheetState,
                    ),
                ),
                composer,
                805309446,
                498,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.I()
        }
    }
}
