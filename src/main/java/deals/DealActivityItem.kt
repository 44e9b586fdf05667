/*
 * Wraps one activity as an entry in the deal list.
 */
package deals

import app.activity5.Activity2 as Activity

/**
 * Grouped type defaults to ACTIVITY's code and grouped id to the activity's id.
 */
class DealActivityItem @JvmOverloads constructor(
    var activity: Activity, open val groupedItemType: Int = DealItemType.ACTIVITY
        .typeIntValue, open val groupedItemId: Long? = activity.id
) : DealListItem()
