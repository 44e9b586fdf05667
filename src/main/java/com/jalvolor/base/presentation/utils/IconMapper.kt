/*
 * Resolves an icon key string to a drawable resource id through one fixed table of lowercase keys,
 * and checks whether a resource id is in that table. getImageResourceId picks one key from its two
 * optional inputs and looks it up, while isValidIconResId searches the same table's values.
 */
package com.jalvolor.base.presentation.utils

import com.jalvolor.common.util.IconResolver
import app.theme.Icons

/**
 * Maps icon keys to icon drawable resources, falling back to the task icon.
 */
object IconMapper : IconResolver {

    override fun getImageResourceId(
        iconKey: String?,
        keyString: String?,
        shouldLogType: Boolean,
    ): Int {
        // iconKey wins unless it is null or empty, then keyString, then "task"; e.g. iconKey null
        // with keyString "car" gives "car", and both empty gives "task".
        val key = iconKey.orEmpty().ifEmpty { keyString.orEmpty().ifEmpty { "task" } }
        // The lookup is exact and case-sensitive, so "Car" or any unlisted key also yields
        // Icons.task.
        return iconKeyToResId[key] ?: Icons.task
    }

    override fun isValidIconResId(iconResId: Int): Boolean {
        // Scans every value of the table, so Icons.task and any other listed id return true.
        return iconKeyToResId.containsValue(iconResId)
    }

    private val iconKeyToResId = mapOf(
        "addressbook" to Icons.addressbook,
        "bell" to Icons.bell,
        "brush" to Icons.brush,
        "bubble" to Icons.bubble,
        "bulb" to Icons.bulb,
        "calendar" to Icons.calendar,
        "call" to Icons.call,
        "camera" to Icons.camera,
        "car" to Icons.car,
        "cart" to Icons.cart,
        "checkbox" to Icons.checkbox,
        "clip" to Icons.clip,
        "deadline" to Icons.deadline,
        "document" to Icons.document,
        "downarrow" to Icons.downarrow,
        "email" to Icons.email,
        "finish" to Icons.finish,
        "key" to Icons.key,
        "linegraph" to Icons.linegraph,
        "loop" to Icons.loop,
        "lunch" to Icons.lunch,
        "meeting" to Icons.meeting,
        "padlock" to Icons.padlock,
        "picture" to Icons.picture,
        "plane" to Icons.plane,
        "presentation" to Icons.presentation,
        "pricetag" to Icons.pricetag,
        "scissors" to Icons.scissors,
        "search" to Icons.search,
        "shuffle" to Icons.shuffle,
        "signpost" to Icons.signpost,
        "smartphone" to Icons.smartphone,
        "sound" to Icons.sound,
        "suitcase" to Icons.suitcase,
        "task" to Icons.task,
        "tool" to Icons.tool,
        "truck" to Icons.truck,
        "uparrow" to Icons.uparrow,
        "wifi" to Icons.wifi,
        "world" to Icons.world,
    )
}
