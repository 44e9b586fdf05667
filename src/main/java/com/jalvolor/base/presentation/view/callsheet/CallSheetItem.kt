package com.jalvolor.base.presentation.view.callsheet

import app.models.organization.Person
import model.communication.Email
import model.communication.PhoneNumber
import router.args.CallEmailArgs

/**
 * Each of this Item shown in a lazy column. Depending on the type, it's shown as an option for a certain action.
 */
sealed class CallSheetItem {
    class PhoneOption(
        val phone: PhoneNumber,
    ): CallSheetItem()

    class PersonOption(
        val person: Person,
    ): CallSheetItem()

    class EmailOption(
        val email: Email,
        val callEmailArgs: CallEmailArgs,
    ): CallSheetItem()

    /**
     * This option and EmailOption both carry callEmailArgs, which the actions read for entity ids.
     * PhoneOption carries only the number.
     */
    class PhoneCallOption(
        val phone: PhoneNumber,
        val callEmailArgs: CallEmailArgs,
    ): CallSheetItem()

    class PersonHeader(
        val person: Person,
    ): CallSheetItem()

    class PersonFooter(
        val person: Person,
    ): CallSheetItem()

    class MessageTitle(
        val person: Person,
    ): CallSheetItem()

    companion object {
        /** A number the user typed, offered in the call sheet (the deal details' custom call item). */
        fun Custom(phone: PhoneNumber, callEmailArgs: CallEmailArgs): PhoneCallOption = PhoneCallOption(phone, callEmailArgs)
    }
}
