/*
 * Each button carries a value string distinct from its constant name, e.g. SKIP_TEN_SEC_BACK
 * carries Skip10sBack.
 */
package com.jalvolor.analytics.event.unsorted

enum class AudioNotePlayerButton(val value: String) {
    SKIP_TEN_SEC_FORWARD("Skip10sForward"),
    SKIP_TEN_SEC_BACK("Skip10sBack"),
    PAUSE("Pause"),
    CONTINUE("Continue"),
    SKIP_TO_BEGINNING("SkipToBeginning"),
}
