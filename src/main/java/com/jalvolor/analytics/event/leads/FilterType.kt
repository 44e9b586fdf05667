/*
 * Filter kinds whose value strings LeadFilterUsed writes as filter_type.
 */
package com.jalvolor.analytics.event.leads

enum class FilterType(val value: String) {
    FILTER("filter"),
    USER("user"),
    TEAM("team"),
    UNDEFINED(""),
    ;
}
