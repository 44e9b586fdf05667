/*
 * Functional interface, so callers can pass a lambda that receives the selected ids.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

fun interface IdsSelectionCallback {

    fun onIdsSelected(selectedIdsList: List<Long>)
}
