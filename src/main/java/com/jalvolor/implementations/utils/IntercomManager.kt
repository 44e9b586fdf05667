/*
 * Sends the signed-in user's identity and account details to the Intercom SDK and maps the
 * PollingController calls onto Intercom actions. refreshOnce is the main path. Unless the
 * FeatureToggle is enabled, it sets a user hash from UserNameSource, then logs in either an
 * identified user built from SelfStorage values and the session, or an unidentified user when the
 * session's expiryTime is Long.MIN_VALUE. buildUserAttributes gathers name, email, locale, signup
 * time and a nested company from buildCompany. Both of those builders turn stored date strings
 * into epoch seconds through parseTimestampSeconds. start, stop and reset each make one Intercom
 * client call, and all dependencies are resolved lazily from the Kodein container.
 */
package com.jalvolor.implementations.utils

import app.session.SessionDependencies
import app.filters.UserNameSource
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.utils.FeatureToggle
import com.jalvolor.utils.PollingController
import app.relativedate.DateFormatter
import app.i18n.LocaleManager
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomSpace
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import java.text.ParseException
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class IntercomManager(override val di: DI) : PollingController, DIAware {

    private val intercomUseCase: UserNameSource by instance()
    private val sessionTools: SessionDependencies by instance()
    private val testUtils: FeatureToggle by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    val userSelfStorageHelper: SelfStorage by instance()

    private fun buildCompany(session: SessionDependencies, userSelfStorageHelper: SelfStorage): Company {
        val companyId = session.lastActivityTime
        // Long.MIN_VALUE in lastActivityTime yields a Company with no id or attributes; otherwise
        // the id is that value in decimal, so 42 becomes "42".
        if (companyId == Long.MIN_VALUE) {
            return Company.Builder().build()
        }

        val builder = Company.Builder()
            .withCompanyId(companyId.toString())

        builder.withCustomAttribute("company_status", userSelfStorageHelper.getString("company.status"))
        builder.withCustomAttribute("seat_count", userSelfStorageHelper.getInt("company.seats.quota"))
        builder.withCustomAttribute("company_plan", userSelfStorageHelper.getString("company.plan.title"))
        // Sent as epoch seconds, so an empty or unparseable stored date sends 0.
        builder.withCustomAttribute(
            "started_paying_at",
            parseTimestampSeconds(userSelfStorageHelper.getString("company.started.paying.time"))
        )
        return builder.build()
    }

    /**
     * Parses a date string to a Unix timestamp in seconds.
     * Returns 0 if the date is invalid or empty.
     */
    private fun parseTimestampSeconds(date: String?): Long {
        if (date.isNullOrEmpty()) {
            return 0L
        }

        return try {
            // Dividing milliseconds by 1000 truncates, so 1700000000999 ms gives 1700000000, and a
            // null parse result gives 0. Only ParseException is caught; any other exception
            // propagates to the caller.
            val parsedDate = DateFormatter.dateFormat.parse(date)
            (parsedDate?.time ?: 0L) / 1000
        } catch (e: ParseException) {
            0L
        }
    }

    private fun buildUserAttributes(session: SessionDependencies, userSelfStorageHelper: SelfStorage): UserAttributes {
        val name = userSelfStorageHelper.getString("user.name")
        val emailAddress = userSelfStorageHelper.getString("user.email")

        val builder = UserAttributes.Builder()
            .withName(name)
            .withEmail(emailAddress)
            .withLanguageOverride(LocaleManager.getCurrentLocale().language)
            .withSignedUpAt(parseTimestampSeconds(userSelfStorageHelper.getString("user.created.time")))
            .withCompany(buildCompany(session, userSelfStorageHelper))

        // company_id is sent even when lastActivityTime is Long.MIN_VALUE, as the string of that
        // value, although the nested Company is then empty.
        builder.withCustomAttribute("company_id", session.lastActivityTime.toString())

        //Add signup_flow_variation custom attribute to UserAttributes, if enabled in the session prefs
        if (sharedSessionPrefs.isAndroidSignup) {
            builder
                .withCustomAttribute("signup_flow_variation", "android")
        }

        return builder.build()
    }

    override fun start() {
        Intercom.client().present(IntercomSpace.Messages)
    }

    override fun stop() {
        Intercom.client().logout()
    }

    override suspend fun refreshOnce() {
        // With the toggle on, nothing reaches Intercom: no hash is set and no login is made.
        if (testUtils.isEnabled) {
            return
        }

        val sessionTools = sessionTools
        val userHash = intercomUseCase.fetchUserName(sessionTools.expiryTime)

        val intercom = Intercom.client()
        intercom.setUserHash(userHash)
        val companyId = sessionTools.expiryTime
        // expiryTime serves as the user id, and Long.MIN_VALUE selects the unidentified login
        // instead of a registration.
        if (companyId != Long.MIN_VALUE) {
            val registration = Registration.create().withUserId(companyId.toString())
                .withUserAttributes(buildUserAttributes(sessionTools, userSelfStorageHelper))
            intercom.loginIdentifiedUser(registration)
        } else {
            intercom.loginUnidentifiedUser()
        }
    }

    override fun reset() {
        Intercom.client().displayMessageComposer()
    }
}
