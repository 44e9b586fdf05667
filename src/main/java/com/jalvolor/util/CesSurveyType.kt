package com.jalvolor.util

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import app.relativedate.DueDates
import app.resources3.ResourceIds

/**
 * Enumerates the types of surveys we show to the user,
 * each with an associated [getTag].
 */
enum class CesSurveyType {
    INSIGHTS,
    BUSINESS_CARD,
    DEAL_ADDED,
    LEAD_ADDED,
    LEAD_TO_DEAL,
    TEMPLATE_EMAIL_SENT,
    EMAIL_LINKED,
    ;

    /**
     * Minimum time in seconds (120 days) between two showings of this CES;
     * `null` means it is never shown again.
     */
    private fun getFrequency(): Int? =
        when (this) {
            // Shown once: after its first showing, the null frequency blocks it permanently.
            INSIGHTS -> null
            // 120 days × 86,400 seconds = 10,368,000.
            BUSINESS_CARD, LEAD_ADDED, LEAD_TO_DEAL, DEAL_ADDED, TEMPLATE_EMAIL_SENT, EMAIL_LINKED -> 10368000
        }

    /**
     * Returns true once enough time has passed since the last capping dialog:
     * 60 days if its stored flag is set, 30 days otherwise.
     */
    private fun shouldShowAnyCES(sharedSessionPrefs: FeatureFlagStore): Boolean {
        // The flag picks the wait: when set, the window doubles from 30 to 60 days.
        val (dirty, timestamp) = sharedSessionPrefs.lastCappingDialog
        val deltaLastDayCappingDialog = DueDates.currentUnixSeconds() - timestamp
        return if (dirty) {
            // 86,400 × 60 = 5,184,000 seconds; strictly greater, so exactly 60 days is not enough.
            deltaLastDayCappingDialog > (60 * 60 * 24) * 60
        } else {
            // 86,400 × 30 = 2,592,000 seconds.
            deltaLastDayCappingDialog > (60 * 60 * 24) * 30
        }
    }
    /**
     * Determines if a survey should be shown given the last time it has tried to show.
     */
    private fun shouldShowThisCES(lastSeen: Long?): Boolean {
        val frequency = getFrequency()
        return when {
            // Checked before frequency, so a never-shown INSIGHTS survey still shows once.
            lastSeen == null -> {
                // Show CES right away
                true
            }
            frequency == null -> {
                // Never show again
                false
            }
            else -> {
                val delta = DueDates.currentUnixSeconds() - lastSeen
                // Inclusive: exactly 120 days since the last showing is enough.
                delta >= frequency
            }
        }
    }
    /**
     * This tag is the key for the stored last-shown time, so changing it resets that survey's
     * history.
     */
    fun getTag(): String =
        when (this) {
            INSIGHTS -> "mobile-insights-customer-effort-score"
            BUSINESS_CARD -> "business_card_scanner"
            LEAD_ADDED -> "lead_added"
            LEAD_TO_DEAL -> "lead_to_deal_conversion"
            DEAL_ADDED -> "deal_added"
            TEMPLATE_EMAIL_SENT -> "template_email_sent"
            EMAIL_LINKED -> "email_linked"
        }

    fun getTitleString(): Int =
        when (this) {
            INSIGHTS -> ResourceIds.cesTitleInsights
            BUSINESS_CARD -> ResourceIds.cesTitleBusinessCard
            // LEAD_ADDED and DEAL_ADDED share one title.
            LEAD_ADDED -> ResourceIds.cesTitleItemAdded
            LEAD_TO_DEAL -> ResourceIds.cesTitleLeadToDeal
            DEAL_ADDED -> ResourceIds.cesTitleItemAdded
            TEMPLATE_EMAIL_SENT -> ResourceIds.cesTitleTemplateEmailSent
            EMAIL_LINKED -> ResourceIds.cesTitleEmailLinked
        }

    /**
     * Always true for every survey type.
     */
    fun shouldRecordUsage(): Boolean = true

    /**
     * Returns true if enough time has passed both since any CES and since this survey was last shown.
     */
    fun shouldShow(sharedSessionPrefs: FeatureFlagStore): Boolean = shouldShowAnyCES(sharedSessionPrefs) && shouldShowThisCES(sharedSessionPrefs.getCesLastShownTime(getTag()))
}
