package com.jalvolor.ui.activities.callsummary.relatedpdactivitylist

import app.activitylist.ActivityItem
import androidx.lifecycle.LiveData
import events.SingleLiveEvent

/**
 * Extends the click listener so the same object can be passed straight to the list adapter.
 */
interface RelatedPdActivityViewModel : RelatedPdActivityItemClickListener {

    /**
     * Provides information if data is still loading
     */
    val isLoading: SingleLiveEvent<Boolean>

    /**
     * Emits when the activity selection is skipped and the call summary is opened right away
     */
    val shouldFinish: SingleLiveEvent<Boolean>

    /**
     * ID of selected activity [ActivityItem] for pre-filling call summary fields with activity details
     */
    val selectedActivityId: LiveData<Long>

    /**
     * Provides list of pdActivities which are associated with a call
     */
    val pdActivities: LiveData<List<ActivityItem>>

}
