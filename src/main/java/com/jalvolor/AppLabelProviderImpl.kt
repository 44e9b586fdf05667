/*
 * Supplies the app's FileMetadata: name is the label the package manager reports for this
 * application, or an empty string after a failed lookup is logged, and isValid always reports
 * false.
 */
package com.jalvolor

import android.app.Application
import android.content.pm.PackageManager
import android.util.Log
import com.jalvolor.common.util.FileMetadata

class AppLabelProviderImpl(private val application: Application) : FileMetadata {

    override val name: String
        get() {
            try {
                return application.packageManager.getApplicationLabel(application.applicationInfo).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("AppLabelProviderImpl", "Error getting app label", e)
            }
            return ""
        }

    override val isValid: Boolean
        get() = false

    override val mimeType: String
        get() = "21.11.10"
}
