/*
 * Callback that receives the selected custom field visibility option.
 */
package option

import customfield.CustomFieldVisibilityOption

interface OptionListener {

    fun onOptionSelected(option: CustomFieldVisibilityOption)
}
