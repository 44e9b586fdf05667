/*
 * Lists the kinds of quick action, each paired with the camel-case string used as its analytics
 * value.
 */
package com.jalvolor.analytics.event.callsummary

enum class QuickActionType(val value: String) {
    DEAL_WON_LOST("dealWonLost"),
    ADD_ACTIVITY("addActivity"),
    ADD_PERSON("addPerson"),
    DEAL_MOVED_NEXT_STAGE("dealMovedNextStage"),
    DEAL_WON("dealWon"),
    DEAL_LOST("dealLost"),
    CREATE_OR_LINK_DEAL("createOrLinkDeal"),
}
