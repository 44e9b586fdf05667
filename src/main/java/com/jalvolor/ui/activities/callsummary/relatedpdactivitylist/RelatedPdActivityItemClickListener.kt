/*
 * Declares the callback for a tapped related activity row, which receives its id.
 */
package com.jalvolor.ui.activities.callsummary.relatedpdactivitylist

interface RelatedPdActivityItemClickListener {

    fun onItemClick(id: Long)
}
