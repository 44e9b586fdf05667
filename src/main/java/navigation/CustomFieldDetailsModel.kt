package navigation

import app.customfield2.CustomField
import router.args.CustomFieldDetailsArgs
import router.args.toDetailsModel as toFieldDetailsArgs

/**
 * The custom field editor's arguments for [this] field, with [value] in place of the field's own
 * value when one is given.
 */
fun CustomField.toDetailsModel(value: String?): CustomFieldDetailsArgs =
    toFieldDetailsArgs().let { args -> if (value == null) args else args.copy(value = value) }
