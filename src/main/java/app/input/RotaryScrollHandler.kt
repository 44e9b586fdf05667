/*
 * Adds two rotary scroll callbacks on top of j_2, a pre one and a main one, each returning a
 * Boolean.
 */
package app.input

import androidx.compose.ui.node.j_2

interface RotaryScrollHandler : j_2 {
    fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean

    fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean
}
