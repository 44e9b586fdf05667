/*
 * Supplies the body for the o0_2.a call in ScaffoldContent, which wraps it with c_2.b under key
 * 1318212530. On each run it calls t_2.a with the same t0_2.j().c(q_2.Ltr) array that
 * ModalDrawerContent uses and a composable built from ContactsPagerContent. All seven captured
 * values, the dirty bits included, pass to that ContactsPagerContent unchanged, so this class only
 * relays them.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.c_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.t_2
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.t0_2
import kotlinx.coroutines.CoroutineScope
import navigation.ScreenNavigator
import t0.q_2

internal class ScaffoldBodyContent(
    private val composeNavigator: ScreenNavigator,
    private val viewModel: ContactsListViewModel,
    private val tabs: List<Int>,
    private val pagerState: PagerState,
    private val dirty: Int,
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Changed 0xb masks to 0xb and runs the body. Changed 2 runs it only when composer.i() is
        // false; otherwise composer.I() is called.
        if (((changed and 0x0000000b) != 2 || !composer.i())) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1318212530,
                    changed,
                    -1,
                    "com.jalvolor.contactslist.presentation.ContactsListScreen.<anonymous>.<anonymous>.<anonymous> (ContactsListScreen.kt:158)",
                )
            }
            // A new ContactsPagerContent is built on every run, and the key -2093988110 matches
            // its trace key. The trailing 56 is a constant.
            t_2.a(
                arrayOf(
                    t0_2.j().c(q_2.Ltr),
                ),
                c_2.b(
                    composer,
                    -2093988110,
                    true,
                    ContactsPagerContent(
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
                56,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.I()
        }
    }
}
