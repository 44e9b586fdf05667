package reactbridge

import com.facebook.react.bridge.ReadableMap

/**
 * The outcome of the React Native template picker, posted on the default EventBus for the screen
 * that hosts it.
 */
sealed class EmailTemplateEvent {
    object Cancelled : EmailTemplateEvent()

    /**
     * The chosen template as the script sent it.
     */
    class TemplateSelected(val data: ReadableMap?) : EmailTemplateEvent()
}
