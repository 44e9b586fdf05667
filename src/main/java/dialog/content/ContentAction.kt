/*
 * Declares the sealed, parcelable actions that a dialog runs through perform(context).
 */
package dialog.content

import android.content.Context
import android.os.Parcelable

sealed interface ContentAction : Parcelable {

    fun perform(context: Context)
}
