/*
 * Wraps a tapped PdActivity so it can be posted on the EventBus.
 */
package com.jalvolor.ui.activities.calendar.agenda

import activity.PdActivity

class ActivityEvent(
        val activity: PdActivity)
