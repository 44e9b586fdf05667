/*
 * Lays out the contacts screen body as an outer node that holds a column, with ContactsTabPager
 * composed before ContactsListContent inside it. ScaffoldBodyContent builds this object, and its
 * captured navigator, view model, tab list, pager state, coroutine scope and sheet state flow
 * straight into those two child calls. Both children receive the same pagerState instance. Every
 * opening call made on composer while building the two nodes is closed in reverse order at the end
 * of the body.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.a1_2
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.h_2
import androidx.compose.foundation.layout.l_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.h2_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.j3_2
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.x_2
import androidx.compose.ui.node.ComposeUiNode
import kotlinx.coroutines.CoroutineScope
import navigation.ScreenNavigator

internal class ContactsPagerContent(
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
        // Changed 0xb masks to 0xb, so the body runs. Changed 2 leaves the choice to composer.i(),
        // and a true result leads to composer.I().
        if (((changed and 0x0000000b) != 2 || !composer.i())) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2093988110,
                    changed,
                    -1,
                    "com.jalvolor.contactslist.presentation.ContactsListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ContactsListScreen.kt:159)",
                )
            }
            // Outer box
            composer.y(733328855)
            val modifier = Modifier
            val alignment = Alignment
            // The steps from the measure policy through the materializer call are repeated below
            // for the column, using measurePolicy2, columnModifier and their own key hash. Both
            // copies keep the same order.
            val measurePolicy = f_2.h(alignment.o(), false, composer, 0)
            composer.y(-1323940314)
            val compositeKeyHash = i_2.a(composer, 0)
            val localMap = composer.q()
            val uiNode = ComposeUiNode
            val factory = uiNode.a()
            val materializerOf = x_2.b(modifier)
            // When composer.k() is not an Applier, i_2.c() is called before any node is created.
            if (composer.k() !is Applier<*>) {
                i_2.c()
            }
            composer.F()
            // composer.f() chooses between C(factory) and r(). The updater writes that follow run
            // in both cases.
            if (composer.f()) {
                composer.C(factory)
            } else {
                composer.r()
            }
            val updater = j3_2.a(composer)
            j3_2.b(updater, measurePolicy, uiNode.e())
            j3_2.b(updater, localMap, uiNode.g())
            val setCompositeKeyHash = uiNode.b()
            // The key hash is written only when updater.f() is true or updater.z() differs from
            // it. With an unchanged hash and f() false, both calls are skipped.
            if (updater.f() || updater.z() != compositeKeyHash) {
                updater.s(compositeKeyHash)
                updater.j(compositeKeyHash, setCompositeKeyHash)
            }
            materializerOf.invoke(h2_2.a(h2_2.b(composer)), composer, 0)
            composer.y(2058660585)
            val boxScopeInstance = h_2.a
            // Column filling the box
            val columnModifier = a1_2.f(modifier, 0.0f, 1, null)
            composer.y(-483455358)
            val measurePolicy2 = l_2.a(Arrangement.g(), alignment.k(), composer, 0)
            composer.y(-1323940314)
            val compositeKeyHash2 = i_2.a(composer, 0)
            val localMap2 = composer.q()
            val factory2 = uiNode.a()
            val materializerOf2 = x_2.b(columnModifier)
            if (composer.k() !is Applier<*>) {
                i_2.c()
            }
            composer.F()
            if (composer.f()) {
                composer.C(factory2)
            } else {
                composer.r()
            }
            val updater2 = j3_2.a(composer)
            j3_2.b(updater2, measurePolicy2, uiNode.e())
            j3_2.b(updater2, localMap2, uiNode.g())
            val setCompositeKeyHash2 = uiNode.b()
            if (updater2.f() || updater2.z() != compositeKeyHash2) {
                updater2.s(compositeKeyHash2)
                updater2.j(compositeKeyHash2, setCompositeKeyHash2)
            }
            materializerOf2.invoke(h2_2.a(h2_2.b(composer)), composer, 0)
            composer.y(2058660585)
            val columnScopeInstance = n_2.a
            // Keeps only bits 4–6 of dirty, so dirty 0x7f gives 0x70. The same three bits reach
            // ContactsListBody through the drawer branch, shifted to bits 1–3 there.
            val forwardedDirty = dirty and 0x00000070
            // With dirty 0x7f, the pager receives 0x70 or 8 = 0x78.
            ContactsTabPager(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                tabs = tabs,
                pagerState = pagerState,
                composer = composer,
                changed = forwardedDirty or 8,
            )
            // Adds 0x208 (bits 3 and 9) and ModalBottomSheetState.f shifted left by 9. Dirty 0x7f
            // gives 0x278 before that shifted term is ORed in.
            ContactsListContent(
                composeNavigator = composeNavigator,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                modalSheetState = modalSheetState,
                pagerState = pagerState,
                composer = composer,
                changed = forwardedDirty or 0x00000208 or (ModalBottomSheetState.f shl 9),
            )
            // Each of these eight calls closes one opening call in reverse order: every P pairs
            // with one of the six y calls, and every t with one of the two F calls. A layout step
            // added or removed above needs a matching change here.
            composer.P()
            composer.t()
            composer.P()
            composer.P()
            composer.P()
            composer.t()
            composer.P()
            composer.P()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.I()
        }
    }
}
