/*
 * Wraps a call to ContactsListBody in a two-argument composable function object that holds the
 * view model and a dirty bit set from its creator; ModalDrawerContent builds it and hands it to
 * c_2.b.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ContactsListDrawerInner(
    private val viewModel: ContactsListViewModel,
    private val dirty: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // When the masked bits differ from 2 (for example, changed 0 or 0xb), the body runs. At
        // exactly 2, a true composer.i() sends control to composer.I() instead.
        if ((changed and 0x0000000b) != 2 || !composer.i()) {
            if (isTraceInProgress()) {
                traceEventStart(55810763, changed, -1, "com.jalvolor.contactslist.presentation.ContactsListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ContactsListScreen.kt:155)")
            }
            // Passes bits 4–6 of dirty moved down to bits 1–3; dirty 0x30 gives (0x30 shr 3) and
            // 0xe = 6.
            ContactsListBody(
                viewModel = viewModel,
                composer = composer,
                changed = (dirty shr 3) and 0x0000000e,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.I()
        }
    }
}
