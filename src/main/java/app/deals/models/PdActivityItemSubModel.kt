/*
 * Holds one activity row for display. The start time, formatted times, duration, date and overdue
 * and today flags are vars, so they can be reassigned after construction while the other fields
 * stay fixed.
 */
package app.deals.models

import app.activity5.ActivityTypeModel
import app.activity5.TimeDuration

data class PdActivityItemSubModel(
    val localId: Long,
    val subject: String,
    val isDone: Boolean,
    var activityStartInSeconds: Long,
    var startTime: String?,
    var endTime: String?,
    var duration: TimeDuration?,
    val isAllDay: Boolean,
    val personName: String?,
    val orgName: String?,
    val personWithNumberCount: Int,
    val type: ActivityTypeModel,
    var isOverdue: Boolean,
    var isToday: Boolean,
    var date: String?
)
