/*
 * An analytics event with no fields of its own.
 */
package com.jalvolor.util.analytics.events

import com.jalvolor.analytics.event.BaseEvent

class LinkADealOpened : BaseEvent()
