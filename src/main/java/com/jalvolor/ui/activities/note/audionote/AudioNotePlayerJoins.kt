package com.jalvolor.ui.activities.note.audionote

import app.files.LinkedFile
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.util.guests.PdfFileResolver
import com.jalvolor.util.guests.PdfFileUriCounter
import java.io.File

// The audio player's calls in the forms it makes them, for members declared under other
// parameter names or types.

/** Whether the user holds [permission] (the player asks for the right to delete an audio note). */
internal fun SelfStorage.canModifyOwnerFor(permission: Permission): Boolean = hasPermission(permission)

internal suspend fun PdfFileResolver.resolvePdfFile(linkedFile: LinkedFile?): File? = resolvePdfFile(pdFile = linkedFile)

internal suspend fun PdfFileUriCounter.countPdfFileByUri(fileUri: File?): Int = countPdfFileByUri(file = fileUri)
