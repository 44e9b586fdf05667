/*
 * Kodein TypeReference subclass that keeps the ActivityGuestsLoader type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.ActivityGuestsLoader
import org.kodein.type.TypeReference

class TypeCaptureActivityGuestsLoader : TypeReference<ActivityGuestsLoader>() {

}
