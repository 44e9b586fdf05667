/*
 * Drag gesture steps: start point, per-move delta, release velocity, or cancellation.
 */
package me.saket.swipe

import G.f_2
import a0.y_2

private sealed class DragEvent {
  class DragStart(val startPoint: f_2) : DragEvent()
  class DragDelta(val delta: f_2) : DragEvent()
  class DragVelocity(val velocity: y_2) : DragEvent()
  data object DragCancelled : DragEvent()
}
