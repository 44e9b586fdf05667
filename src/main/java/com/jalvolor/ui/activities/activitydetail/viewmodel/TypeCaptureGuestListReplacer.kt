/*
 * Kodein TypeReference subclass that keeps the GuestListReplacer type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.GuestListReplacer
import org.kodein.type.TypeReference

class TypeCaptureGuestListReplacer : TypeReference<GuestListReplacer>() {

}
