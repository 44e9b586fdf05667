/*
 * Orders activity types ascending by order value; ties return zero, so sortedWith keeps their
 * existing order.
 */
package com.jalvolor.repositories.impl

import app.activity5.ActivityTypeModel

class ActivityTypeOrderComparator : Comparator<ActivityTypeModel> {

    override fun compare(
        o1: ActivityTypeModel,
        o2: ActivityTypeModel,
    ): Int {
        return compareValues(o1.order, o2.order)
    }
}
