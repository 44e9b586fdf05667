/*
 * Caller-selection action for a phone message row: it asks callUtils.startCall to call the row's
 * number using the chosen caller's type, then dismisses the sheet; unlike SendEmailAction it
 * passes no caller name or call context.
 */
package com.jalvolor.base.presentation.view.callsheet

import android.app.Activity
import app.calling.CallerInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.base.presentation.utils.CallActionsProvider

internal class StartCallAction(
    private val callUtils: CallActionsProvider,
    private val activity: Activity,
    private val item: CallSheetItem.PhoneOption,
    private val sheet: BottomSheetDialogFragment,
) : (caller: CallerInterface) -> Unit {
    override fun invoke(caller: CallerInterface) {
        callUtils.startCall(
            activity = activity,
            phoneNumber = item.phone.value ?: "",
            callerType = caller.callerType,
        )

        sheet.dismiss()
    }
}
