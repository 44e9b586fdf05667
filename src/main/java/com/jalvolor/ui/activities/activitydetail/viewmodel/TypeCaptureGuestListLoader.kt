/*
 * Captures GuestListLoader as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.GuestListLoader
import org.kodein.type.TypeReference

class TypeCaptureGuestListLoader : TypeReference<GuestListLoader>() {

}
