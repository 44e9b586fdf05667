/*
 * Pulls the signed-in user's profile, companies and company data from a remote source and copies
 * them into local storage: company rows go through a transactional repository, and user,
 * permission, role and company fields go into a key-value store. shouldMigrate drives the full
 * sync: companies first, then user data, then company data, then session preferences, and finally
 * analytics identity. The private store helpers share one storage instance and overwrite its keys
 * on each run. clearCache refreshes only the company rows, and refreshAll refreshes only the
 * unread mail count.
 */
package com.jalvolor.repositories.impl

import android.content.Context
import android.content.Intent

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.SubscriptionInfo
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.repositories.LocalStorageController
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.utils.LocaleManager as LanguageUtils

import app.filters.SettingsRemoteSource

import app.company2.CompanyFeatures
import app.company2.CompanySettings
import app.company2.LanguageModel
import app.company2.AccountPermissions as JalvolorPermissions
import app.company2.RoleSettingsModel
import app.company2.UserSelfModel

import analytics.AnalyticsFacade
import analytics.IdentityEvents

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

import java.util.Locale

import app.serialization.GsonProvider

import analytics3.CrashReporter

/**
 * The public methods catch the generic Exception type, which this suppression allows.
 */
@Suppress("TooGenericExceptionCaught")
class SessionDataSynchronizer (override val di: DI) : LocalStorageController, DIAware {

    /**
     * Each dependency is resolved lazily from the DI container on first access, so a missing
     * binding fails at first use rather than at construction.
     */
    private val sessionPrefs by instance<PreferencesStorage>()
    private val transactionManager by instance<TransactionRunner>()
    private val companyRepository by instance<LocalEntityRepository>()
    private val userSelfStorageHelper by instance<SelfStorage>()
    private val languageUtils by instance<LanguageUtils>()
    private val jalvolorAnalytics by instance<IdentityEvents>()
    private val userSelfRemoteRESTDatasource by instance<SettingsRemoteSource>()
    private val analyticsManager by instance<AnalyticsFacade>()

    /**
     * Writes the current company's status and billing fields, then its feature flags, then its
     * settings, all from the one model passed in.
     */
    private fun storeCompanyData(context: Context, userModel: UserSelfModel) {
        val company = userModel.currentCompany

        // Lowercasing with Locale.ENGLISH keeps the stored status independent of the device
        // locale; a default-locale lowercase can change letters such as 'I' on some locales.
        userSelfStorageHelper.putString("company.status", company.status.lowercase(Locale.ENGLISH))

        userSelfStorageHelper.putString("company.plan.title", company.billingDetails.planTitle)
        userSelfStorageHelper.putString("company.plan.billing.cycle", company.billingDetails.billingCycle)
        userSelfStorageHelper.putString("company.plan.tier.code", company.billingDetails.tierCode)
        userSelfStorageHelper.putString("company.started.paying.time", company.billingDetails.startedPayingTime)
        userSelfStorageHelper.putInt("company.seats.quota", company.billingDetails.seatsQuota)

        // Features
        storeCompanyFeatures(context, company.features)

        // Settings
        storeCompanySettings(company.settings)
    }

    /**
     * Writes each feature flag as a boolean and then broadcasts that features are ready.
     */
    private fun storeCompanyFeatures(context: Context, features: CompanyFeatures) {
        userSelfStorageHelper.putBoolean("products.enabled", features.productsEnabled)
        userSelfStorageHelper.putBoolean("products.price.variation.enabled", features.productsPriceVariationsEnabled)
        userSelfStorageHelper.putBoolean("products.duration.enabled", features.productDurationEnabled)
        userSelfStorageHelper.putBoolean("free.form.lost.reason.enabled", features.freeFormLostReasonEnabled)
        userSelfStorageHelper.putBoolean("teams.enabled", features.teamsEnabled)
        userSelfStorageHelper.putBoolean("web.call.to.mobile.enabled", features.webCallToMobileEnabled)
        userSelfStorageHelper.putBoolean("deals.usage.capping", features.dealsUsageCappingEnabled)
        userSelfStorageHelper.putBoolean("deals_leads.usage.capping", features.dealsLeadsUsageCappingEnabled)

        // The broadcast is sent only after all eight flags are written, so a receiver that reads
        // them sees this run's values. Company settings are written after this call returns, so
        // they may not be stored yet when the broadcast goes out.
        context.sendBroadcast(Intent("com.jalvolor.ACTION_COMPANY_FEATURES_READY"))
    }

    /**
     * Settings may be null; in that case the follow-up keys are left as they were and only the
     * notes-per-deal limit is written.
     */
    private fun storeCompanySettings(settings: CompanySettings?) {
        settings?.followupActivityDisabledPipelines?.let { followupActivity ->
            userSelfStorageHelper.putString(
                "company.settings.follow.up.activity.status",
                followupActivity.status.name,
            )
            // The pipeline ids are stored as a list of longs next to the status name, and both are
            // written only together.
            userSelfStorageHelper.putLongList(
                "company.settings.follow.up.activity.pipelines.ids",
                followupActivity.pipelinesIds,
            )
        }
        // This falls back to 100 when the settings or their notesPerDeal value is null, so the key
        // is written on every call.
        userSelfStorageHelper.putInt(
            key = "company.settings.notes.per.deal",
            value = settings?.notesPerDeal ?: TODO_ROLE_SETTINGS_FEATURES_LIMITATION_COMPANY_NOTES_PER_DEAL,
        )
    }

    /**
     * Stores the role's default visibility for organizations, people, deals and leads as raw
     * integers.
     */
    private fun storeRoleSettings(roleSettingsModel: RoleSettingsModel) {
        userSelfStorageHelper.putInt("default.visibility.organization", roleSettingsModel.organizationDefaultVisibility)
        userSelfStorageHelper.putInt("default.visibility.person", roleSettingsModel.personDefaultVisibility)
        userSelfStorageHelper.putInt("default.visibility.deal", roleSettingsModel.dealDefaultVisibility)
        userSelfStorageHelper.putInt("default.visibility.lead", roleSettingsModel.leadDefaultVisibility)
    }

    /**
     * The locale is applied through languageUtils with both the language code and the country
     * code; nothing is written to the key-value store here.
     */
    private fun storeLanguage(context: Context, languageModel: LanguageModel) {
        languageUtils.setLocale(
            context,
            languageModel.languageCode,
            languageModel.countryCode,
        )
    }

    /**
     * Copies each permission group into storage, one putPermission call per flag and keyed by the
     * Permission enum. Every call overwrites the previous value, so a flag that turns false is
     * stored as false and not left over.
     */
    private fun storePermissions(permissionsModel: JalvolorPermissions) {
        permissionsModel.visibilityPermissions.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_SEE_OTHER_USERS_STATISTICS, it.canSeeOtherUsersStatistics)
                putPermission(Permission.CAN_SEE_COMPANY_WIDE_STATISTICS, it.canSeeCompanyWideStatistics)
                putPermission(Permission.CAN_FOLLOW_OTHER_USERS, it.canFollowOtherUsers)
                putPermission(Permission.CAN_SEE_OTHER_USERS, it.canSeeOtherUsers)
                putPermission(Permission.CAN_SEE_HIDDEN_ITEMS_NAMES, it.canSeeHiddenItemsNames)
                putPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS, it.canChangeVisibilityOfItems)
                putPermission(Permission.CAN_SEE_DEALS_LIST_SUMMARY, it.canSeeDealsListSummary)
            }
        }

        permissionsModel.dataManagementPermissions.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_ADD_CUSTOM_FIELDS, it.canAddCustomFields)
                putPermission(Permission.CAN_EDIT_CUSTOM_FIELDS, it.canEditCustomFields)
                putPermission(Permission.CAN_DELETE_CUSTOM_FIELDS, it.canDeleteCustomFields)
                putPermission(Permission.CAN_USE_IMPORT, it.canUseImport)
            }
        }

        permissionsModel.organizationPermissions.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_ADD_ORGANIZATIONS, it.canAddOrganizations)
                putPermission(Permission.CAN_EDIT_OTHER_USERS_ORGANIZATIONS, it.canEditOtherUsersOrganizations)
                putPermission(Permission.CAN_MODIFY_OWNER_FOR_ORGANIZATIONS, it.canModifyOwnerForOrganizations)
                putPermission(Permission.CAN_DELETE_ORGANIZATIONS, it.canDeleteOrganizations)
                putPermission(Permission.CAN_MERGE_ORGANIZATIONS, it.canMergeOrganizations)
            }
        }

        permissionsModel.peoplePermissions.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_ADD_PEOPLE, it.canAddPeople)
                putPermission(Permission.CAN_EDIT_OTHER_USERS_PEOPLE, it.canEditOtherUsersPeople)
                putPermission(Permission.CAN_MODIFY_OWNER_FOR_PEOPLE, it.canModifyOwnerForPeople)
                putPermission(Permission.CAN_DELETE_PEOPLE, it.canDeletePeople)
                putPermission(Permission.CAN_MERGE_PEOPLE, it.canMergePeople)
            }
        }

        permissionsModel.productsPermission.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_ADD_PRODUCTS, it.canAddProducts)
                putPermission(Permission.CAN_EDIT_PRODUCTS, it.canEditProducts)
                putPermission(Permission.CAN_DELETE_PRODUCTS, it.canDeleteProducts)
                putPermission(Permission.CAN_DELETE_PRODUCT_VARIATIONS, it.canDeleteProductVariations)
            }
        }

        permissionsModel.activitiesPermissions.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_MODIFY_OWNER_FOR_ACTIVITIES, it.canModifyOwnerForActivities)
                putPermission(Permission.CAN_DELETE_ACTIVITIES, it.canDeleteActivities)
            }
        }

        permissionsModel.dealsPermissions.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_ADD_DEALS, it.canAddDeals)
                putPermission(Permission.CAN_EDIT_OTHER_USERS_DEALS, it.canEditOtherUsersDeals)
                putPermission(Permission.CAN_MODIFY_OWNER_FOR_DEALS, it.canModifyOwnerForDeals)
                putPermission(Permission.CAN_DELETE_DEALS, it.canDeleteDeals)
                putPermission(Permission.CAN_CONVERT_DEALS_TO_LEADS, it.canConvertDealsToLeads)
                putPermission(Permission.CAN_MERGE_DEALS, it.canMergeDeals)
                putPermission(Permission.CAN_EDIT_DEALS_CLOSED_DATE, it.canEditDealsClosedDate)
            }
        }

        permissionsModel.leadsPermissions.let {
            userSelfStorageHelper.apply {
                putPermission(Permission.CAN_ADD_LEADS, it.canAddLeads)
                putPermission(Permission.CAN_EDIT_OTHER_USERS_LEADS, it.canEditOtherUsersLeads)
                putPermission(Permission.CAN_MODIFY_OWNER_FOR_LEADS, it.canModifyOwnerForLeads)
                putPermission(Permission.CAN_MERGE_LEADS, it.canMergeLeads)
            }
        }
    }

    /**
     * Compares the stored role id with the new one. If a non-empty stored id differs, the marker
     * is stored in place of the id. For example, stored "3" and new "5" stores the marker, while
     * an empty stored value or stored "5" stores "5". Once the marker is stored, any later id
     * differs from it, so the marker stays until the key is changed elsewhere.
     */
    private fun storeRoleId(roleId: String) {
        val old = userSelfStorageHelper.getString("user.role.id")
        userSelfStorageHelper.putString(
            "user.role.id",
            if (old.isNotEmpty() && old != roleId) {
                VISIBILITY_CHANGED
            } else {
                roleId
            },
        )
    }

    /**
     * Writes the user's identity and contact fields, then applies the language, permissions, role
     * settings and role id, in that order.
     */
    private fun storeUserData(context: Context, userModel: UserSelfModel) {
        val user = userModel.currentUser
        userSelfStorageHelper.putLong("user.id", user.id)
        userSelfStorageHelper.putString("user.name", user.name)
        userSelfStorageHelper.putString("user.email", user.email)
        userSelfStorageHelper.putString("user.cc.email", user.ccEmail)
        userSelfStorageHelper.putString("user.created.time", user.createdTime)
        userSelfStorageHelper.putString("user.promo.code", user.promoCode)
        // The access object is kept as a single JSON string made by the shared Gson instance, so
        // readers must parse it back with a compatible type.
        userSelfStorageHelper.putString("user.access", GsonProvider.getGson().toJson(user.access))
        userSelfStorageHelper.putInt("count.unread.inbox.emails", user.unreadInboxEmails)

        storeLanguage(context, user.language)

        // Permissions
        storePermissions(user.permissions)

        // Role settings
        storeRoleSettings(user.roleSettings)

        // Role id
        storeRoleId(user.role)
    }

    /**
     * Passes the remote profile straight through; this method catches no exceptions, so any
     * failure reaches the caller.
     */
    override suspend fun getCurrentUser(): SubscriptionInfo? {
        return userSelfRemoteRESTDatasource.getUserProfile()
    }

    /**
     * Despite its name, this fetches the user's company list and saves it locally; it removes
     * nothing. Any failure is logged and swallowed.
     */
    override suspend fun clearCache() {
        // Fetches the user's companies and saves them locally
        try {
            val companies = userSelfRemoteRESTDatasource.getUserSelfList()
            // All companies are saved inside one transaction call rather than one by one.
            transactionManager.runInTransaction {
                companyRepository.saveAll(companies.companies.map { it.toCompany() })
            }
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }
    }

    /**
     * Runs the full sync and reports success. It returns true only when the remote model is
     * non-null and every store step completes. A null model returns false with nothing written,
     * and any exception returns false after logging.
     */
    override suspend fun shouldMigrate(context: Context): Boolean {
        return try {
            val userSelfModel = userSelfRemoteRESTDatasource.getUserData()
            if (userSelfModel == null) {
                false
            } else {
                // Saves the user's companies locally
                transactionManager.runInTransaction {
                    // Companies are saved before the key-value writes, so if a later step throws,
                    // the company rows are already stored while some keys may still hold old
                    // values.
                    companyRepository.saveAll(userSelfModel.companies.map { it.toCompany() })
                }
                storeUserData(context, userSelfModel)
                storeCompanyData(context, userSelfModel)

                // Locale, currency and unread mail count also go into session preferences,
                // alongside the copies written to the key-value store above.
                sessionPrefs.setDefaultLocale(userSelfModel.currentUser.locale)
                sessionPrefs.defaultCurrencyCode = userSelfModel.currentUser.currency
                sessionPrefs.setUnreadMailCount(userSelfModel.currentUser.unreadInboxEmails)

                // Identity is updated after the user and company data have been stored, and it
                // receives the same storage helper those steps just filled.
                jalvolorAnalytics.updateIdentity(
                    companyCreatedTime = userSelfModel.currentCompany.createdTime,
                    userCreatedTime = userSelfModel.currentUser.createdTime,
                    userSelfStorageHelper = userSelfStorageHelper
                )

                // The storage helper is handed to the analytics facade only after all store steps
                // above have run.
                analyticsManager.saveUserSelfStorage(userSelfStorageHelper)
                true
            }
        } catch (e: Exception) {
            CrashReporter.logError(e)
            false
        }
    }

    /**
     * Failures are logged and swallowed, and the unread mail count keeps its previous value.
     */
    override suspend fun refreshAll() {
        try {
            // Only the current user's unread inbox count is used from this response.
            val counts = userSelfRemoteRESTDatasource.getUsersCount()
            sessionPrefs.setUnreadMailCount(counts.currentUser.unreadInboxEmails)
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }
    }

    companion object {
        /**
         * Stored under the role id key in place of an id when the role id changes.
         */
        private const val VISIBILITY_CHANGED = "VISIBILITY CHANGED"
        /**
         * The notes-per-deal value used when the company settings do not provide one.
         */
        private const val TODO_ROLE_SETTINGS_FEATURES_LIMITATION_COMPANY_NOTES_PER_DEAL = 100
    }
}
