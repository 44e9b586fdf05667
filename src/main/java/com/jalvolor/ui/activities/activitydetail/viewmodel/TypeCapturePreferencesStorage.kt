/*
 * Kodein TypeReference subclass that keeps the PreferencesStorage type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.sharedpreferences.main.PreferencesStorage
import org.kodein.type.TypeReference

class TypeCapturePreferencesStorage : TypeReference<PreferencesStorage>() {

}
