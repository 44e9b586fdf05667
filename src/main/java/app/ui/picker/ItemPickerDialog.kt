package app.ui.picker

import androidx.fragment.app.FragmentManager
import com.jalvolor.models.PersonDuplicate

/**
 * Dialog that shows a list of items to pick from.
 */
interface ItemPickerDialog {

    /**
     * Shows the dialog.
     */
    fun show(manager: FragmentManager, tag: String?)

    fun dismiss()

    /**
     * Supplies the items to show. The listener receives the remote id of the item the user picks.
     */
    fun showItems(data: List<PersonDuplicate>, listener: ItemSelectionListener)
}
