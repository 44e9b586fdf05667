/*
 * Maps each linkable record kind to the string kept in its value.
 */
package com.jalvolor.analytics.event.callsummary

enum class LinkType(val value: String) {
    DEAL("deal"),
    ORG("org"),
    PERSON("person"),
}
