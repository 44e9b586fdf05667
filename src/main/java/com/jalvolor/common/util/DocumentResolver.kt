/*
 * Reads a document's display name, size and MIME type from a URI. Content URIs go through a
 * ContentResolver type lookup and a query, and file-like URIs go through a File obtained from
 * StreamUtils. Any other URI yields an empty DocumentInfo, and every field may be null.
 */
package com.jalvolor.common.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import app.text.StreamUtils

object DocumentResolver {
    private fun queryDocumentInfo(documentContentProviderUri: Uri, context: Context): DocumentInfo {
        val resolver = context.contentResolver
        val mimeType = resolver.getType(documentContentProviderUri)
        var fileName: String? = null
        var fileSize: Long? = null
        // A query with every argument null returns all columns. use closes the cursor, and a null
        // cursor leaves name and size null while the MIME type still applies.
        resolver.query(documentContentProviderUri, null, null, null, null, null)?.use { cursor ->
            val hasCursorItem = cursor.moveToFirst()
            val nameColumnId = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // The size is read only when a row and the name column both exist, and then only if
            // its own column is present and non-null.
            if (hasCursorItem && nameColumnId >= 0) {
                fileName = cursor.getString(nameColumnId)
                val fileSizeColumnIndex =
                    cursor.getColumnIndex(OpenableColumns.SIZE)
                fileSize = if (fileSizeColumnIndex >= 0 && !cursor.isNull(fileSizeColumnIndex)) {
                    cursor.getLong(fileSizeColumnIndex)
                } else {
                    null
                }
            }
        }
        return DocumentInfo(fileName, fileSize, mimeType)
    }

    fun getDocumentInfo(document: Uri, context: Context): DocumentInfo {
        // Content is matched on the URI scheme; file is a substring check on the whole URI string.
        val isContent = document.scheme == "content"
        val isFile = TextUtils.indexOf(document.toString(), "file") != -1

        // Content is tested first, so a content URI whose text contains file still takes the query
        // path.
        return when {
            isContent -> queryDocumentInfo(document, context)
            isFile -> {
                val info = DocumentInfo()
                // When no File is found, the empty DocumentInfo is returned, and fileType is never
                // set on this path.
                StreamUtils.getFile(document)?.let { file ->
                    info.fileSizeInBytes = file.length()
                    info.documentName = file.name
                }
                info
            }
            else -> DocumentInfo()
        }
    }

    class DocumentInfo(var documentName: String? = null, var fileSizeInBytes: Long? = null, var fileType: String? = null)
}
