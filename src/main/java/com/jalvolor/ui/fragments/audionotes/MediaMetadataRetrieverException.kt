/*
 * Carries a file's name, path, size and existence flag as an IllegalArgumentException whose
 * message repeats toString, listing all four values.
 */
package com.jalvolor.ui.fragments.audionotes

class MediaMetadataRetrieverException(
    private val filename: String,
    private val filePath: String,
    private val fileSize: Long,
    private val isExist: Boolean
) : IllegalArgumentException() {

    override val message: String
        get() = toString()

    override fun toString(): String {
        return "MediaMetadataRetrieverException(filename='$filename', filePath='$filePath', fileSize=$fileSize, " +
                "isExist=$isExist)"
    }
}
