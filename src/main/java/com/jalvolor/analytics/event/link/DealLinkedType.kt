/*
 * String values that MessageLinkedToDeal reports as deal_type, one per constant.
 */
package com.jalvolor.analytics.event.link

internal enum class DealLinkedType(val value: String) {
    OPEN("open"), WON("won"), LOST("lost"), SUGGESTED("suggested"), NEW("new")
}
