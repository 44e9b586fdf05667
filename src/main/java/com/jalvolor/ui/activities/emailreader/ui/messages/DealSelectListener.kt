/*
 * Callback that receives the id of the chosen deal, which may be null.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

interface DealSelectListener {
    fun onDealSelected(id: Long?)
}
