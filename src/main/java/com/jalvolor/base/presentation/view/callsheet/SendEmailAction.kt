/*
 * Caller-selection action for a phone call row. When a caller is picked, it packs the row's phone
 * and callEmailArgs together with the caller's name and type into OnPhoneClickData marked as a
 * CALL. It passes that data to callUtils.handlePhoneClick with the activity, then dismisses the
 * sheet.
 */
package com.jalvolor.base.presentation.view.callsheet

import android.app.Activity
import app.calling.CallerInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.utils.OnPhoneClickData
import router.args.ContactMethod

internal class SendEmailAction(
    private val callUtils: CallActionsProvider,
    private val activity: Activity,
    private val item: CallSheetItem.PhoneCallOption,
    private val sheet: BottomSheetDialogFragment,
) : (caller: CallerInterface) -> Unit {
    override fun invoke(caller: CallerInterface) {
        callUtils.handlePhoneClick(
            activity = activity,
            onPhoneClickData = with(item.callEmailArgs) {
                // isFetchingExtraDataRequired is fixed to false, and the opening context comes
                // from callEmailArgs.callContext rather than from the sheet's own context string.
                OnPhoneClickData(
                    callEmailPerson = emailPerson,
                    phone = item.phone.value ?: "",
                    openedFromContext = callContext,
                    contactMethod = ContactMethod.CALL,
                    callerName = caller.callerName,
                    callerType = caller.callerType,
                    isFetchingExtraDataRequired = false,
                    activityLocalId = activityLocalId,
                    dealLocalId = dealLocalId,
                    orgLocalId = orgLocalId,
                    leadLocalId = leadLocalId,
                )
            },
        )

        sheet.dismiss()
    }
}
