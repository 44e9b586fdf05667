/*
 * Returns a new DuplicateDialog each time an ItemPickerDialog is requested.
 */
package com.jalvolor.commonfeatures.duplicatecheck

import app.ui.picker.ItemPickerDialog
import app.ui.picker.ItemPickerDialogProvider

class DuplicateDialogFactory : ItemPickerDialogProvider {
    override fun getDialog(): ItemPickerDialog = DuplicateDialog()
}
