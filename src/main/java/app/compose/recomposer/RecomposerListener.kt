package app.compose.recomposer

import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.o_2

/**
 * Callbacks that receive a [Recomposer] together with one of its compositions.
 */
interface RecomposerListener {
    fun onRegistered(recomposer: Recomposer, composition: o_2)
    fun onUnregistered(recomposer: Recomposer, composition: o_2)
}
