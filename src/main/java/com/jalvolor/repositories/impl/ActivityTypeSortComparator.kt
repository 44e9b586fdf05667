/*
 * Compares activity types by ascending order value, exactly as ActivityTypeOrderComparator does;
 * loadTypes sorts its filtered results with it.
 */
package com.jalvolor.repositories.impl

import app.activity5.ActivityTypeModel

class ActivityTypeSortComparator : Comparator<ActivityTypeModel> {

    override fun compare(
        o1: ActivityTypeModel,
        o2: ActivityTypeModel,
    ): Int {
        return compareValues(o1.order, o2.order)
    }
}
