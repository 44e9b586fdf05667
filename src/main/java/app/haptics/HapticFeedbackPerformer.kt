/*
 * Turns a raw integer haptic type into at most one performHapticFeedback call on the wrapped view.
 * Callers reach it through the AuthApiClient override performHaptic. The Int is compared against
 * the twelve HapticType companion constants, each branch forwarding one fixed
 * HapticFeedbackConstants value. A number that matches no constant falls to the empty else branch
 * and produces no feedback.
 */
package app.haptics

import android.view.HapticFeedbackConstants
import android.view.View

class HapticFeedbackPerformer(private val view: View) : AuthApiClient {
    /**
     * Takes a plain Int rather than a HapticType, so any number can arrive here. For example, a
     * value equal to none of the twelve constants passes every branch test and does nothing.
     */
    override fun performHaptic(hapticFeedbackType: Int) {
        // Branches are tested top to bottom, so if two HapticTypeValues entries ever share a
        // number, only the earlier branch fires. The Boolean that performHapticFeedback returns is
        // ignored in every branch.
        when {
            hapticFeedbackType == HapticType.confirm -> {
                view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
            }

            hapticFeedbackType == HapticType.contextClick -> {
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }

            hapticFeedbackType == HapticType.textHandleMove -> {
                view.performHapticFeedback(HapticFeedbackConstants.GESTURE_END)
            }

            hapticFeedbackType == HapticType.segmentTick -> {
                view.performHapticFeedback(HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE)
            }

            hapticFeedbackType == HapticType.longPress -> {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }

            hapticFeedbackType == HapticType.reject -> {
                view.performHapticFeedback(HapticFeedbackConstants.REJECT)
            }

            hapticFeedbackType == HapticType.gestureStart -> {
                view.performHapticFeedback(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK)
            }

            hapticFeedbackType == HapticType.toggleOn -> {
                view.performHapticFeedback(HapticFeedbackConstants.SEGMENT_TICK)
            }

            hapticFeedbackType == HapticType.keyboardTap -> {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
            }

            hapticFeedbackType == HapticType.clockTick -> {
                view.performHapticFeedback(HapticFeedbackConstants.TOGGLE_OFF)
            }

            hapticFeedbackType == HapticType.keyboardRelease -> {
                view.performHapticFeedback(HapticFeedbackConstants.TOGGLE_ON)
            }

            hapticFeedbackType == HapticType.virtualKey -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }

            else -> {}
        }
    }
}
