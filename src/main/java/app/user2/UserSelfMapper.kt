/*
 * Turns the company, billing, feature, suite and settings data of a UserSession into a
 * CurrentCompanyModel. mapUserSelf reads each nullable part with safe calls and falls back to
 * empty strings, zero, false, or 100 notes per deal. startedPayingTime and seatsQuota feed both
 * the top-level fields and BillingDetailsModel. Private helpers turn suite flags into a list of
 * names and parse the follow-up pipeline setting into a scope plus an id list.
 */
package app.user2

import app.company2.BillingDetailsModel
import app.company2.CompanyFeatures
import app.company2.CompanySettings
import app.company2.CompanyUser
import app.company2.CurrentCompanyModel
import app.company2.FollowUpActivityDisabledPipelineField
import app.company2.PipelineScope
import app.user.UserSession
import app.user.UserSuites

object UserSelfMapper {

 fun mapUserSelf(userSelf: UserSession): CurrentCompanyModel {
  // userCount is always 0 here. The second and third CompanyFeatures arguments are always false.
  // Arguments are positional, so their order must follow the constructor's parameters.
  return CurrentCompanyModel(
   id = userSelf.company?.id?.toLong() ?: 0L,
   status = userSelf.company?.status ?: "",
   createdTime = userSelf.company?.addTime ?: "",
   startedPayingTime = userSelf.companyBilling?.startedPayingTime ?: "",
   userCount = 0,
   seatsQuota = userSelf.companyBilling?.seatsQuota ?: 0,
   features = CompanyFeatures(
    userSelf.companyFeatures?.products ?: false, false, false,
    userSelf.companyFeatures?.freeFormLostReasons ?: false,
    userSelf.companyFeatures?.teams ?: false,
    userSelf.companyFeatures?.webToMobileCalling ?: false,
    userSelf.companyFeatures?.dealsUsageCapping ?: false,
    userSelf.companyFeatures?.dealsLeadsUsageCapping ?: false),
   billingDetails = BillingDetailsModel(
    userSelf.companyBilling?.title ?: "",
    userSelf.companyBilling?.billingCycle ?: "",
    userSelf.companyBilling?.tierCode ?: "",
    userSelf.companyBilling?.startedPayingTime ?: "",
    userSelf.companyBilling?.seatsQuota ?: 0),
   user = CompanyUser(
    suites = mapSuites(userSelf.userSuites)),
   settings = CompanySettings(
    followupActivityDisabledPipelines = parseDisabledPipelines(userSelf.companySettings?.followupActivityDisabledPipelines),
    notesPerDeal = userSelf.companySettings?.notesPerDeal ?: 100))
 }

 /**
  * Adds a name only for flags that are true; a null UserSuites or a null or false flag adds
  * nothing, so the list may be empty. Names keep the order of the checks, so billing and sales
  * both true give [BILLING, SALES].
  */
 private fun mapSuites(userSelfSuites: UserSuites?): MutableList<String> {
  val suites = mutableListOf<String>()
  if (userSelfSuites?.billing == true) suites.add("BILLING")
  if (userSelfSuites?.companySettings == true) suites.add("COMPANY_SETTINGS")
  if (userSelfSuites?.leads == true) suites.add("LEADS")
  if (userSelfSuites?.sales == true) suites.add("SALES")
  if (userSelfSuites?.security == true) suites.add("SECURITY")
  if (userSelfSuites?.userManagement == true) suites.add("USER_MANAGEMENT")
  return suites
 }

 /**
  * Splits on commas and drops pieces that are not valid Longs, so "3,x,7" gives [3, 7] and null
  * gives an empty list. Pieces are not trimmed, so " 7" is dropped.
  */
 private fun parseIdList(line: String?): List<Long> {
  return line
   ?.split(",")
   ?.mapNotNull { it.toLongOrNull() }
   ?: emptyList()
 }

 /**
  * An empty string maps to EMPTY and "*" to ALL; anything else, including null, maps to
  * PARTICULAR. Ids come from parseIdList, so "*" and null yield no ids, while "4,9" gives
  * PARTICULAR with [4, 9].
  */
 private fun parseDisabledPipelines(followupActivityDisabledPipelines: String?): FollowUpActivityDisabledPipelineField {
  return FollowUpActivityDisabledPipelineField(
   status = when (followupActivityDisabledPipelines) {
    "" -> PipelineScope.EMPTY
    "*" -> PipelineScope.ALL
    else -> PipelineScope.PARTICULAR
   },
   pipelinesIds = parseIdList(followupActivityDisabledPipelines))
 }

}
