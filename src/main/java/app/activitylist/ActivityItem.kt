/*
 * Wraps an activity entity as a list row, copying each display field from the entity by default
 * and working out the overdue and due-today flags with DueDates.
 */
package app.activitylist

import activity.PdActivity as ActivityEntity
import app.relativedate.DueDates

/**
 * Default values are evaluated once, when the item is built, so the fields keep the entity's state
 * at that moment; only type, iconKey and subject can be reassigned later.
 */
class ActivityItem(
    val activity: ActivityEntity,
    val formattedStartDateTime: String?,
    val localId: Long? = activity.getId(),
    var type: String? = activity.type?.keyString,
    var iconKey: String? = activity.type?.iconKey,
    var subject: String? = activity.subject,
    val personName: String? = activity.person?.name,
    val organizationName: String? = activity.organization?.name,
    val done: Boolean = activity.isDone,
    val isOverdue: Boolean = DueDates.isBeforeToday(activity),
    val isDueToday: Boolean = DueDates.isToday(activity),
    val note: String? = activity.note,
    val groupedItemType: Int = ListItemType.ACTIVITY.typeIntValue, // or 0 but clear
    val groupedItemId: Long? = activity.getId()
) : ListItem()
