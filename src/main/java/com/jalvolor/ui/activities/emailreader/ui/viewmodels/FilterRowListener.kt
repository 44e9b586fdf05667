/*
 * Callback through which one filter row's selection is switched on or off.
 */
package com.jalvolor.ui.activities.emailreader.ui.viewmodels

import com.jalvolor.ui.activities.emailreader.ui.threads.filter.EmailFilterRow

interface FilterRowListener {
    fun toggleFilter(filterRowType: EmailFilterRow)
}
