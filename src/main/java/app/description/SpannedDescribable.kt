package app.description

import android.text.Spanned
import androidx.lifecycle.H_2

interface SpannedDescribable {
    /**
     * The wrapped Spanned may be null.
     */
    val description: H_2<Spanned?>

    fun hasDescription(): Boolean
}
