package dialogs

/** The Material alert dialog builder, under the name the message dialog uses. */
typealias AlertDialogBuilder = com.google.android.material.dialog.MaterialAlertDialogBuilder
