package option

import customfield.CustomFieldVisibilityOption

internal interface OptionListener {

    /**
     * Called once for each option the user chooses.
     */
    fun onOptionSelected(option: CustomFieldVisibilityOption)
}
