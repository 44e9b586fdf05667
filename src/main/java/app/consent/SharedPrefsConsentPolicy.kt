package app.consent

import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage

class SharedPrefsConsentPolicy(
    private val sessionPrefsFromDI: PreferencesStorage,
    private val sharedSessionPrefs: FeatureFlagStore
) : ConsentPolicy {

    /**
     * The key is "<getTotalCount>:<getLastModified>", e.g. "12:345", so a change in either value
     * gives a new key and a new prompt.
     */
    private fun sessionKey(sessionPrefs: PreferencesStorage?) =
        "${(sessionPrefs ?: sessionPrefsFromDI).getTotalCount()}:${(sessionPrefs ?: sessionPrefsFromDI).getLastModified()}"

    override fun shouldAskAboutDataGatheringConsent(sessionPrefs: PreferencesStorage?): Boolean {
        val s = sessionKey(sessionPrefs)
        val sessions: List<String> = sharedSessionPrefs.getSelectedFilterIds()
        // a key containing Long.MIN_VALUE never asks for consent
        val containsMinValue = s.contains("-9223372036854775808")
        return !sessions.contains(s) && !containsMinValue
    }

    override fun markConsentPrompted() {
        val key: String = sessionKey(null)

        val previous: List<String> = sharedSessionPrefs.getSelectedFilterIds()
        // Appends without removing duplicates, so the stored list grows by one entry on every
        // call.
        sharedSessionPrefs.setSelectedFilterIds(previous + key)
    }
}
