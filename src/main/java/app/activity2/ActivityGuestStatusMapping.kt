/*
 * Translates the JSON guest status to GuestStatus; a missing status (null) maps to PENDING, the
 * others one to one.
 */
package app.activity2

import app.activity5.GuestStatus

internal fun ActivityGuestStatus?.toDomainStatus(): GuestStatus =
    when (this) {
        null -> GuestStatus.PENDING
        ActivityGuestStatus.ACCEPTED -> GuestStatus.ACCEPTED
        ActivityGuestStatus.DECLINED -> GuestStatus.DECLINED
        ActivityGuestStatus.MAYBE -> GuestStatus.MAYBE
    }
