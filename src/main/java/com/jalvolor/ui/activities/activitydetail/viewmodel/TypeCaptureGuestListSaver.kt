/*
 * Captures GuestListSaver as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.GuestListSaver
import org.kodein.type.TypeReference

class TypeCaptureGuestListSaver : TypeReference<GuestListSaver>() {

}
