/*
 * Exposes an optional styled description as observable LiveData, plus a presence check.
 */
package app.description

import android.text.Spanned
import androidx.lifecycle.LiveData

interface SpannedDescribable {
    val description: LiveData<Spanned?>

    fun hasDescription(): Boolean
}
