package focus

import app.home.HomeCard

/** The cards shown above Focus's widgets; implemented by FocusCardsUseCase. */
interface FocusCardSource {
    suspend fun getFocusCards(activityCardDismissed: Boolean): List<HomeCard>
}
