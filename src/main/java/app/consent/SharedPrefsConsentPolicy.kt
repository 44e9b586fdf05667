package app.consent

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage

class SharedPrefsConsentPolicy(
    private val sessionPrefsFromDI: PreferencesStorage,
    private val sharedSessionPrefs: FeatureFlagStore
) : ConsentPolicy {

    /**
     * The key is "<currentUserId>:<currentCompanyId>", e.g. "12:345", so a change in either value
     * gives a new key and a new prompt.
     */
    private fun sessionKey(sessionPrefs: PreferencesStorage?) =
        "${(sessionPrefs ?: sessionPrefsFromDI).currentUserId}:${(sessionPrefs ?: sessionPrefsFromDI).currentCompanyId}"

    override fun shouldAskAboutDataGatheringConsent(sessionPrefs: PreferencesStorage?): Boolean {
        val s = sessionKey(sessionPrefs)
        val sessions: List<String> = sharedSessionPrefs.dataGatheringConsentInfo
        // a key containing Long.MIN_VALUE never asks for consent
        val containsMinValue = s.contains("-9223372036854775808")
        return !sessions.contains(s) && !containsMinValue
    }

    override fun markConsentPrompted() {
        val key: String = sessionKey(null)

        val previous: List<String> = sharedSessionPrefs.dataGatheringConsentInfo
        // Appends without removing duplicates, so the stored list grows by one entry on every
        // call.
        sharedSessionPrefs.dataGatheringConsentInfo = previous + key
    }
}
