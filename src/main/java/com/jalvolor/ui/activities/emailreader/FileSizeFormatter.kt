/*
 * Formats a file's byte count with decimal units: below 1000 as plain bytes, otherwise e.g.
 * 1,500,000 gives exp 2, prefix M and 1.5MB.
 */
package com.jalvolor.ui.activities.emailreader

import app.files.FileBase
import kotlin.math.pow

fun FileBase.formatFileSize(): String {
    val bytes: Long = this.fileSize
    if (bytes < 1000) return bytes.toString() + " B"
    val exp = (Math.log(bytes.toDouble()) / Math.log(1000.0)).toInt()
    val pre = ("kMGTPE")[exp - 1]
    return String.format("%.1f%sB", bytes / 1000.0.pow(exp.toDouble()), pre)
}
