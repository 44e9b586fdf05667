/*
 * Analytics event with no fields of its own, marking a cancelled deal edit.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class DealEditingCancelled : BaseEvent() {
}
