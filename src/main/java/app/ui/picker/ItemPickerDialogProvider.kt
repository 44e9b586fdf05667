/*
 * Supplies an ItemPickerDialog on request through getDialog.
 */
package app.ui.picker

interface ItemPickerDialogProvider {
    fun getDialog(): ItemPickerDialog
}
