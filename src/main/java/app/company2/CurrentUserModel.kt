/*
 * Immutable snapshot of a user's profile, locale, language, permissions, role settings and access
 * list.
 */
package app.company2

data class CurrentUserModel(
        val id: Long,
        val name: String,
        val email: String,
        val ccEmail: String,
        val currency: String,
        val locale: String,
        val language: LanguageModel,
        val createdTime: String,
        val unreadInboxEmails: Int,
        val permissions: AccountPermissions,
        val roleSettings: RoleSettingsModel,
        val role: String,
        val promoCode: String,
        val access: List<UserAccess>
)
