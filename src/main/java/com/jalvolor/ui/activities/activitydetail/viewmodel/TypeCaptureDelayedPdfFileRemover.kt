/*
 * Kodein TypeReference subclass that keeps the DelayedPdfFileRemover type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.DelayedPdfFileRemover
import org.kodein.type.TypeReference

class TypeCaptureDelayedPdfFileRemover : TypeReference<DelayedPdfFileRemover>() {

}
