package reactbridge

/**
 * What a React Native screen tells its host about navigation, posted on the default EventBus.
 */
sealed class NavigationEvent {
    object ScreenClosed : NavigationEvent()
}
