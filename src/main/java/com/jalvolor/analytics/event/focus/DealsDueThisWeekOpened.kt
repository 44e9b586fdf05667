/*
 * Parameterless analytics event recorded under the name deals_due_this_week.opened.
 */
package com.jalvolor.analytics.event.focus

import com.jalvolor.analytics.event.BaseEvent

class DealsDueThisWeekOpened : BaseEvent("deals_due_this_week.opened")
