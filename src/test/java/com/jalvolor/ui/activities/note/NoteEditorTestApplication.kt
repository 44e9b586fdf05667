package com.jalvolor.ui.activities.note

import com.jalvolor.ui.activities.gating.GatingTestApplication

/**
 * GatingTestApplication; what the note editor resolves (the mention style, parser and counter, the
 * note formatter, the user search, the permitted-user records, the comments summary load and save,
 * the comments' pages, add, update and delete) is bound by the program's di2/UtilModuleKt and
 * app/di/usecases/UseCasesKt.
 */
open class NoteEditorTestApplication : GatingTestApplication()
