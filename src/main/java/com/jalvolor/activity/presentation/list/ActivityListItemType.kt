/*
 * Integer codes for the three row kinds in the grouped activity list.
 */
package com.jalvolor.activity.presentation.list

enum class ActivityListItemType(val typeIntValue: Int) {
    HEADER(1),
    ACTIVITY(0),
    FOOTER(3)
}
