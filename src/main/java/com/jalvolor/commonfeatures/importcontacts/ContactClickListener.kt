/*
 * Callback contract that hands the id of a clicked contact to its implementer.
 */
package com.jalvolor.commonfeatures.importcontacts

internal interface ContactClickListener {
    fun onContactClicked(id: Long)
}
