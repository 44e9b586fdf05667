/*
 * Compose modifier element that builds a DraggableNode from its drag settings and callbacks, later
 * pushes changed settings into that same node, and lists them for inspection.
 */
package me.saket.swipe

import G.f_2
import a0.y_2
import androidx.compose.foundation.gestures.p_2
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import kotlinx.coroutines.CoroutineScope

internal data class DraggableElement(
  private val state: p_2,
  private val enabled: Boolean,
  private val startDragImmediately: () -> Boolean,
  private val onDragStarted: suspend CoroutineScope.(startedPosition: f_2) -> Unit,
  private val onDragStopped: suspend CoroutineScope.(velocity: y_2) -> Unit,
) : ModifierNodeElement<DraggableNode>() {

  override fun create() =
    DraggableNode(
      state = state,
      enabled = enabled,
      startDragImmediately = startDragImmediately,
      onDragStarted = onDragStarted,
      onDragStopped = onDragStopped,
    )

  /**
   * Compose calls this when the new element is not equal to the old one; data-class equality
   * compares all five properties, so a fresh lambda instance triggers it.
   */
  override fun update(node: DraggableNode) {
    node.update(
      state = state,
      enabled = enabled,
      startDragImmediately = startDragImmediately,
      onDragStarted = onDragStarted,
      onDragStopped = onDragStopped,
    )
  }

  /**
   * Named values shown for this modifier in layout inspection tools.
   */
  override fun InspectorInfo.inspectableProperties() {
    name = "draggable"
    properties["enabled"] = enabled
    properties["startDragImmediately"] = startDragImmediately
    properties["onDragStarted"] = onDragStarted
    properties["onDragStopped"] = onDragStopped
    properties["state"] = state
  }

}
