/*
 * Read-only view of a file's name, validity flag and MIME type.
 */
package com.jalvolor.common.util

interface FileMetadata {
    val name: String?
    val isValid: Boolean
    val mimeType: String?
}
