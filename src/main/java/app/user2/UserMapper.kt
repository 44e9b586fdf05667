/*
 * Combines a user response, session data and a few separate values into one CurrentUserModel.
 * Absent strings become empty text, and permission mapping is delegated to PermissionsMapper.
 */
package app.user2

import app.api.model.UserResponse
import app.company2.CurrentUserModel
import app.company2.LanguageModel
import app.company2.RoleSettingsModel
import app.company2.UserAccess
import app.user.UserSession

object UserMapper {

 fun mapUser(
  currentUser: UserResponse,
  userSelf: UserSession,
  unreadInboxEmailsCount: Int,
  roleSettingsModel: RoleSettingsModel,
  legacyEmail: String?,
  promoCode: String?,
 ): CurrentUserModel {
  // Fallbacks: id 0, currency USD, and an empty role when roleId is null. ccEmail and promoCode
  // come from the separate arguments, not from the session.
  return CurrentUserModel(
   id = userSelf.user?.id?.toLong() ?: 0L,
   name = userSelf.user?.name ?: "",
   email = userSelf.user?.email ?: "",
   ccEmail = legacyEmail ?: "",
   currency = currentUser.defaultCurrency ?: "USD",
   locale = userSelf.user?.locale ?: "",
   language = parseLocale(userSelf.user?.language),
   createdTime = userSelf.user?.addTime ?: "",
   unreadInboxEmails = unreadInboxEmailsCount,
   permissions = PermissionsMapper.mapPermissions(userSelf.userPermissions),
   roleSettings = roleSettingsModel,
   role = currentUser.roleId?.toString() ?: "",
   promoCode = promoCode ?: "",
   access = userSelf.userAccess.mapNotNull {
    // Returning null from the elvis branch makes mapNotNull drop any access entry whose app is
    // null, so the list keeps only entries that have an app.
    UserAccess(
     admin = it.admin,
     app = it.app ?: return@mapNotNull null)
   })
 }

 /**
  * Splits on hyphens and uses the parts only when there are exactly two, so "en-GB" gives language
  * en and country GB, while "en", "zh-Hant-TW" or null fall back to EN and US.
  */
 private fun parseLocale(language: String?): LanguageModel {
  val elements = language?.split("-")
  return if (elements?.size == 2) LanguageModel(countryCode = elements[1], languageCode = elements[0]) else LanguageModel(
   countryCode = "US", languageCode = "EN")
 }

}
