/*
 * Converts a stored deal entity into a Deal model. The formatted value string is split into a
 * currency code and a numeric amount. Stage, pipeline, organization and person are filled from
 * repositories and from the user's stored visibility defaults. The currency symbol is extracted
 * first because both the currency lookup and the number parsing depend on it.
 */
package com.jalvolor.ui.activities.emailreader

import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.StageRepository
import com.jalvolor.util.formatter.LocaleNumberFormatter
import com.jalvolor.utils.LanguageUtils
import app.models.organization.Organization
import contacts.Person
import entities.DealEntity
import strings.removeMatches
import strings.removeSubstring

class DealMapper(
    private val currencyRepository: CurrencyRepository,
    private val pipelineStagesRepository: StageRepository,
    private val userSelf: SelfStorage,
    private val languageUtils: LanguageUtils
) {

    /**
     * Returns null when the entity has no jalvolorId. Visibility for the deal, organization and
     * person comes from the user's stored defaults.
     */
    suspend fun mapDealEntity(dealEntity: DealEntity): Deal? {
        if (dealEntity.jalvolorId == null) {
            return null
        }
        val deal = dealEntity.jalvolorId?.let {
            Deal.create(
                it.toLong(), dealEntity.title, userSelf.getInt("default.visibility.deal")
            )
        } ?: return null
        // Matches digits, dots, commas and minus signs, which are the characters stripped to
        // isolate the symbol.
        val pattern = Regex("[\\d.,-]")
        if (dealEntity.title == null) {
            deal.count = 0
        }
        // An unrecognized status leaves the deal's existing status unchanged.
        DealStatus.from(dealEntity.status)?.let {
            deal.status = it
        }
        // Removing digits and separators leaves only the currency symbol
        val currencySymbol =
            dealEntity.formattedValue?.removeMatches(pattern)?.trim()?.toString().orEmpty()
        deal.currencyCode = currencyRepository.getCurrencyCodeBySymbol(currencySymbol)
        // For example, "$ 1,234.50" loses its spaces to become "$1,234.50", then loses "$" to
        // become "1,234.50", which goes to the locale parser. A null parser or a null parse result
        // gives 0.0.
        deal.value = LocaleNumberFormatter(languageUtils).parser?.parse(
            dealEntity.formattedValue?.filterNot { it == ' ' }
                ?.removeSubstring(currencySymbol)?.trim()?.toString()
                .orEmpty()
        )?.toDouble() ?: 0.0
        deal.nextActivityDateStr = dealEntity.nextActivityDate
        deal.nextActivityTime = dealEntity.nextActivityTime
        deal.stage = dealEntity.stageId
        deal.formattedValue = dealEntity.formattedValue
        deal.updateTime = dealEntity.updateTime
        // The pipeline comes from the stage record, so it stays null when the entity has no stage
        // or the stage lookup finds nothing.
        deal.pipelineId = dealEntity.stageId?.let { stageId ->
            pipelineStagesRepository.getStage(stageId)?.pipelineId
        }
        // Organization and person are built only when their ids exist. Their names may still be
        // null.
        deal.organization = dealEntity.orgId?.let {
            Organization.create(
                it, dealEntity.orgName, userSelf.getInt("default.visibility.organization")
            )
        }
        deal.person = dealEntity.personId?.let {
            Person.create(
                it, dealEntity.personName, userSelf.getInt("default.visibility.person")
            )
        }
        return deal
    }
}
