/*
 * Flattens one activity into the fields a list row shows. The values are read when the item is
 * built, and any of them can be overridden by argument. The item reports itself as an ACTIVITY row
 * keyed by the activity id.
 */
package com.jalvolor.activity.presentation.list

import app.activity5.Activity2 as Activity
import app.relativedate.DueDates

internal class ActivityItem(
    val activity: Activity,
    val formattedStartDateTime: String?,
    val localId: Long? = activity.getId(),
    var type: String? = activity.type?.keyString,
    var iconKey: String? = activity.type?.iconKey,
    var subject: String? = activity.subject,
    val personName: String? = activity.person?.name,
    val organizationName: String? = activity.organization?.name,
    val done: Boolean = activity.isDone,
    val isOverdue: Boolean = DueDates.isBeforeToday(activity) && !activity.isDone,
    val isDueToday: Boolean = DueDates.isToday(activity),
    val note: String? = activity.note,
    override val groupedItemType: Int = ActivityListItemType.ACTIVITY.typeIntValue,
    override val groupedItemId: Long? = activity.getId(),
    val priorityLabel: String?,
) : ListUiState()
