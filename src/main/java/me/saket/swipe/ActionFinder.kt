package me.saket.swipe

import kotlin.math.absoluteValue

internal data class ActionFinder(
  val left: List<SwipeAction>,
  val right: List<SwipeAction>
) {

  // Each action covers a share of the width proportional to its weight.
  private fun findAction(
    actions: List<SwipeAction>,
    offset: Float,
    totalWidth: Int
  ): SwipeAction? {
    if (actions.isEmpty()) {
      return null
    }
    var start = 0.0

    val totalWeight = actions.sumOf { it.weight.toDouble() }
    actions.forEach {
      // Weights 1 and 3 over width 200: the first action ends at 50, so offset 40 picks it.
      val end = start + ((it.weight / totalWeight) * totalWidth)

      if (offset <= end) {
        return it
      }

      start = end
    }

    error("Couldn't find any swipe action. Width=$totalWidth, offset=$offset, actions=$actions")
  }

  fun resolve(offset: Float, totalWidth: Int): FoundAction? {
    // A zero offset reveals neither side, so no action.
    if (offset == 0f) {
      return null
    }
    // A negative offset reveals the actions on the right side.
    val isLeft = offset < 0f
    val action = findAction(
      if (isLeft) right else left,
      offset.absoluteValue.coerceAtMost(totalWidth.toFloat()),
      totalWidth,
    )
    return action?.let {
      FoundAction(
        action = action,
        isLeft = isLeft,
      )
    }
  }
}
