/*
 * Names the kind of record a link points to; LEAD_OR_DEAL covers both.
 */
package com.jalvolor.analytics.event.link

enum class LinkType(val value: String) {
    DEAL("deal"),
    LEAD_OR_DEAL("lead/deal"),
    ORG("org"),
    PERSON("person")
}
