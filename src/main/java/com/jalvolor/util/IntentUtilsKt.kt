/*
 * Opens addresses, links and SMS in other apps through ACTION_VIEW intents, first checking that
 * some activity can handle each intent. When none can, the map and URL helpers show a short toast,
 * while openSmsApp only returns false.
 */
package com.jalvolor.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import com.jalvolor.common.util.ClipboardUtils
import app.resources3.ResourceIds

internal fun Context.canResolveIntent(intent: Intent): Boolean {
    return intent.resolveActivity(getPackageManager()) != null
}

fun Context.openMapAddress(address: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.setData(ClipboardUtils.getMapUriForAddress(address))
    if (canResolveIntent(intent)) {
        startActivity(intent)
    } else {
        showNoAppToast()
    }
}

internal fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (canResolveIntent(intent)) {
        startActivity(intent)
    } else {
        showNoAppToast()
    }
}

fun Context.openUrlResource(@StringRes url: Int) {
    openUriString(getResources().getString(url))
}

private fun Context.startViewIntent(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // NEW_TASK lets this be started from a non-activity context such as the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    if (canResolveIntent(intent)) {
        startActivity(intent)
    } else {
        showNoAppToast()
    }
}

internal fun Context.openUriString(url: String) {
    val uri = Uri.parse(url)
    startViewIntent(uri)
}

fun Context?.openSmsApp(phoneNumber: String?): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:${phoneNumber}"))
    // Returns true only when all checks pass and the activity was started; a null receiver, a
    // missing or empty number, or an unresolvable intent gives false without a toast.
    if (this != null && phoneNumber != null && phoneNumber.isNotEmpty() && canResolveIntent(intent)) {
        startActivity(intent)
        return true
    }

    return false
}

private fun Context.showNoAppToast() {
    Toast.makeText(this, ResourceIds.noAppFound, Toast.LENGTH_SHORT).show()
}
