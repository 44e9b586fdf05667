package duplicates

import app.ui.picker.ItemPickerDialogProvider

/** The provider of the duplicates dialog, under the name the edit screens inject it by. */
typealias DuplicateDialogUIProvider = ItemPickerDialogProvider
