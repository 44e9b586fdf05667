/*
 * Holds one shared TimeDuration, built as TimeDuration(1, 0), for use as a default.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import app.activity5.TimeDuration

object ConstantHolder {

    val defaultValue = TimeDuration(1, 0)
}
