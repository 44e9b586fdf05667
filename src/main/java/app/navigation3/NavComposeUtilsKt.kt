package app.navigation3

import androidx.activity.BackEventCompat
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/**
 * A composable that hands the [BackEventCompat]s of a back gesture, as a [Flow], to [content]
 * by delegating to the activity [androidx.activity.compose.PredictiveBackHandler].
 *
 * @param enabled Whether or not this [PredictiveBackHandler] should receive events
 * @param content The callback that receives the flow of back events.
 */

@Composable
internal fun PredictiveBackHandler(
    enabled: Boolean = true,
    content: suspend (Flow<BackEventCompat>) -> Unit,
) = androidx.activity.compose.PredictiveBackHandler(enabled, content)

/**
 * Returns a random UUID in its 36-character hyphenated text form, so each call yields a
 * practically unique key.
 */
internal fun newUuidString() = UUID.randomUUID().toString()
