/*
 * A single-method callback through which Activity2 objects are handed back to the caller one by
 * one.
 */
package app.data.repository

import app.activity5.Activity2

interface ActivityListener {
    fun onActivityRetrieved(activity: Activity2)
}
