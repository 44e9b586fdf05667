/*
 * Kodein TypeReference subclass that keeps the DateFormatter type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.DateFormatter
import org.kodein.type.TypeReference

class TypeCaptureDateFormatter : TypeReference<DateFormatter>() {

}
