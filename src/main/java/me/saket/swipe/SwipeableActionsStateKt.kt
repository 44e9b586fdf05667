/*
 * Keeps one SwipeableActionsState per call site across recompositions through remember.
 */
package me.saket.swipe

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
public fun rememberSwipeableActionsState(): SwipeableActionsState {

    return remember {
        SwipeableActionsState()
    }

}
