package app.consent

import com.jalvolor.sharedpreferences.main.PreferencesStorage

/**
 * Asking and recording are separate calls; the prompt keeps being offered in a session until
 * markConsentPrompted is called.
 */
interface ConsentPolicy {

    /**
     * Should the consent for data gathering be asked or not.
     *
     * Consent should be asked once per session.
     *
     * @param sessionPrefs optional parameter - the session preferences the session key is built from; the injected ones are used when `null`
     * @return `true`  if consent should be asked, otherwise `false`
     */
    fun shouldAskAboutDataGatheringConsent(
        sessionPrefs: PreferencesStorage? = null
    ): Boolean

    /**
     * Let the system know that consent was asked for the current session
     */
    fun markConsentPrompted()
}
