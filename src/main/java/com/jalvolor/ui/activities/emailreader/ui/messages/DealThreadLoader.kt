package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.models.Deal

/**
 * Loads the deal for the thread, falling back to a placeholder deal when none is found,
 * and hands it to the deal merger.
 *
 * @param dealJalvolorId Deal identifier to load for the thread.
 */
internal suspend fun EmailThreadViewModel.loadDealThread(dealJalvolorId: Long) {
    // When no deal is found, a placeholder with the same id still reaches the merger.
    val deal = emailReaderDealsUsecase.getDealByJalvolorId(dealJalvolorId)
        ?: Deal.create(dealJalvolorId, null, 0)
    dealMerger.merge(deal)
}
