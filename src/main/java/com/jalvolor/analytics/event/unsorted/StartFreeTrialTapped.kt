/*
 * Analytics event named start_free_trial.tapped, sent with no extra properties.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

internal class StartFreeTrialTapped : BaseEvent("start_free_trial.tapped")
