/*
 * Captures TimedGuestUpdater as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.TimedGuestUpdater
import org.kodein.type.TypeReference

class TypeCaptureTimedGuestUpdater : TypeReference<TimedGuestUpdater>() {

}
