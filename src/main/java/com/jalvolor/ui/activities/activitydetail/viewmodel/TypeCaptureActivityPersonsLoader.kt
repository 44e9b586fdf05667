/*
 * Kodein TypeReference subclass that keeps the ActivityPersonsLoader type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.ActivityPersonsLoader
import org.kodein.type.TypeReference

class TypeCaptureActivityPersonsLoader : TypeReference<ActivityPersonsLoader>() {

}
