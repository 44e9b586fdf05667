/*
 * Parcelable activity arguments carrying an optional description for the editor.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize

@Parcelize
data class DescriptionEditorArgs(val description: String? = null) : ParcelableActivityArgs
