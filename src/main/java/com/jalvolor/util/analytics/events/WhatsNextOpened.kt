/*
 * An event with seven per-day counters in its companion and another seven in each instance, plus a
 * daysLoaded counter. None of these fields carry @Expose.
 */
package com.jalvolor.util.analytics.events

import com.jalvolor.analytics.event.BaseEvent

class WhatsNextOpened : BaseEvent() {

    /**
     * Companion variables exist once and are shared by every WhatsNextOpened instance.
     */
    companion object {
        private const val WEEK = 7
        private const val ACTIVITY_AND_DEALS_COUNT_COMBINED = 14

        private var itemsCountDay1 = 0
        private var itemsCountDay2 = 0
        private var itemsCountDay3 = 0
        private var itemsCountDay4 = 0
        private var itemsCountDay5 = 0
        private var itemsCountDay6 = 0
        private var itemsCountDay7 = 0

        private var daysLoaded = 0
    }

    /**
     * These instance fields share names with the companion ones. Inside instance code, the
     * unqualified name refers to these fields.
     */
    private var itemsCountDay1 = 0
    private var itemsCountDay2 = 0
    private var itemsCountDay3 = 0
    private var itemsCountDay4 = 0
    private var itemsCountDay5 = 0
    private var itemsCountDay6 = 0
    private var itemsCountDay7 = 0

}
