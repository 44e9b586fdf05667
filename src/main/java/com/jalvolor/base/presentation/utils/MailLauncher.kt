package com.jalvolor.base.presentation.utils

import android.app.Activity
import router.args.MailEntityIds
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import app.navigation.AppNavigator
import app.navigation2.ScreenNavigator

/**
 * Common helper methods for mail
 */
interface MailLauncher {

    /**
     * Same as the navigator variant, except navigation goes through ScreenNavigator.
     */
    fun launchMailWithRouter(
            router: ScreenNavigator,
            activity: Activity,
            sessionPrefs: PreferencesStorage,
            to: String,
            bcc: String,
            mailEntityIds: MailEntityIds
    )

    fun launchMailWithNavigator(
            navigator: AppNavigator,
            activity: Activity,
            sessionPrefs: PreferencesStorage,
            to: String,
            bcc: String,
            mailEntityIds: MailEntityIds
    )

    fun launchMailIntent(activity: Activity, to: String, bcc: String, subject: String, content: String)

    /**
     * The deal id and company mail may both be null, but a non-null address string is always
     * returned.
     */
    fun buildDealMailAddress(dealRemoteId: Long?, companyMail: String?, sessionPrefs: PreferencesStorage): String

}
