package com.jalvolor.uikit.compose.components.communication

import model.communication.CommunicationMedium

/**
 * Interface though which list of "communication items" communicates with the listener.
 */
interface CommunicationListener {
    /**
     * isPhone tells which list, phone or not, raised the event.
     */
    fun onMediumChanged(isPhone: Boolean, communicationMedium: CommunicationMedium)

    fun onAddClicked(isPhone: Boolean) = onPhoneAddClicked(isPhone)

    /** "Add" was tapped under the phone list ([isPhone]) or the email list. */
    fun onPhoneAddClicked(isPhone: Boolean) {}
}
