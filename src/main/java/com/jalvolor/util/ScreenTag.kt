package com.jalvolor.util

/** Tags of screens another screen can go back to by name. */
enum class ScreenTag(val tag: String) {
    DEAL_ADDED("deal_added"),
}
