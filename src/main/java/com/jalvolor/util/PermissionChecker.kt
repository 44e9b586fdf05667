/*
 * Declares checks for the contacts permission, for overall granted permissions, and for whether an
 * activity should show a permission rationale.
 */
package com.jalvolor.util

import android.app.Activity
import android.content.Context

interface PermissionChecker {
    fun hasContactsPermission(context: Context): Boolean
    fun arePermissionsGranted(context: Context): Boolean
    fun shouldShowRationale(activity: Activity, permissions: Array<out String>): Boolean
}
