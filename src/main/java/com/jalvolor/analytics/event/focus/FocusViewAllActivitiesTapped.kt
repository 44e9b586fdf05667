/*
 * Payload-free analytics event whose name focus_view_all_activities.tapped goes to BaseEvent.
 */
package com.jalvolor.analytics.event.focus

import com.jalvolor.analytics.event.BaseEvent

class FocusViewAllActivitiesTapped : BaseEvent("focus_view_all_activities.tapped")
