/*
 * Supplies the content for the modal drawer: ScaffoldContent wraps it with c_2.b under key
 * -766998645. On each run it calls t_2.a with the array from t0_2.j().c(q_2.Ltr) and a
 * ContactsListDrawerInner that receives this object's view model and dirty bits unchanged.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.c_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.t_2
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.t0_2
import t0.q_2

internal class ModalDrawerContent(
    private val viewModel: ContactsListViewModel,
    private val dirty: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        modalDrawerContainer: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // The mask here is 0x51 and the compared value 16. Changed 0x10 reaches composer.i(),
        // while 0x11 or 0x50 masks to a value other than 16 and runs the body.
        if ((changed and 0x00000051) != 16 || !composer.i()) {
            if (isTraceInProgress()) {
                traceEventStart(-766998645, changed, -1, "com.jalvolor.contactslist.presentation.ContactsListScreen.<anonymous>.<anonymous>.<anonymous> (ContactsListScreen.kt:154)")
            }
            // The key 55810763 given to c_2.b equals the trace key that ContactsListDrawerInner
            // uses. The final 56 is a constant, not derived from changed or dirty.
            t_2.a(
                arrayOf(
                    t0_2.j().c(q_2.Ltr),
                ),
                c_2.b(composer, 55810763, true, ContactsListDrawerInner(viewModel = viewModel, dirty = dirty)),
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
