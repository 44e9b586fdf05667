/*
 * Lists the possible home cards as a closed hierarchy, each with a string id equal to its own
 * class name.
 */
package app.home

import app.activity5.Activity2

sealed class HomeCard(
    val id: String
) {
    class FeedbackCard : HomeCard("FeedbackCard")

    class FinishOnboardingCard : HomeCard("FinishOnboardingCard")

    object NoCard : HomeCard("NoCard")

    class NotificationPermissionCard : HomeCard("NotificationPermissionCard")

    /**
     * This is the only card that carries data, and its activity may be null.
     */
    class TakeNotesCard(val activity: Activity2?) : HomeCard("TakeNotesCard")

    class UpdateCard : HomeCard("UpdateCard")

    class XiaomiCard : HomeCard("XiaomiCard")
}
