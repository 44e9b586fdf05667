/*
 * Models the call sheet as either hidden or shown with its callers, cellular caller and contacts.
 */
package com.jalvolor.focus.presentation.viewmodel

import android.content.Context
import app.calling.CallerInterface
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem

/**
 * Represents the visibility/data state of the call sheet.
 */
sealed class CallSheetState {
    object Hidden : CallSheetState()
    /**
     * Callers are built from a Context given when the sheet is shown, and there are none by
     * default.
     */
    data class CallSheet(
        val callers: (context: Context) -> List<CallerInterface> = { context -> emptyList() },
        val cellular: CallerInterface? = null,
        val contacts: List<CallSheetItem> = emptyList(),
    ) : CallSheetState()
}
