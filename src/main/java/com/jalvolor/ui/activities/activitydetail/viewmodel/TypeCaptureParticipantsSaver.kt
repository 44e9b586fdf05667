/*
 * Kodein TypeReference subclass that keeps the ParticipantsSaver type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.ParticipantsSaver
import org.kodein.type.TypeReference

class TypeCaptureParticipantsSaver : TypeReference<ParticipantsSaver>() {

}
