/*
 * One screen update: an error or the full grouped guest list, each as a ConsumableEvent, null when
 * absent.
 */
package com.jalvolor.ui.activities.activitydetail.guests

import app.common.event.ConsumableEvent
import app.grouping.GroupedItem

data class GuestsUIModel(
    val showError: ConsumableEvent<Exception>?,
    val showSelectedGuestList: ConsumableEvent<List<GroupedItem>>?
)
