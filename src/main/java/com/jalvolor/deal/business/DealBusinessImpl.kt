/*
 * Builds, reads and checks deals for the deal screens, sitting between the UI-facing DealBusiness
 * interface and the local repositories, session preferences and user self storage. New deals come
 * from the private createDeal, which stamps defaults, attaches the organization, person, stage and
 * pipeline, and falls back to the first pipeline and its first stage. The custom field methods
 * copy values between the deal's own field values and the pipeline's field definitions, changing
 * both objects in place. The isRequired*Missing checks read the stage rules from one
 * DefaultFieldsDeclaration emitted by observeDefaultFields, and canGenerateTitle combines them
 * with the title template.
 */
package com.jalvolor.deal.business

import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfield2.FieldSecondaryValue
import app.customfield2.FieldValue
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import app.velririx.DealRepository as DealBusiness
import app.velririx.DefaultFieldsDeclaration
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.base.business.data.session.SessionTools
import app.models.organization.Organization
import app.models.organization.Person
import analytics3.CrashReporter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonField
import com.jalvolor.models.PersonFieldOption
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.StageRepository as PipelineStagesRepository
import com.jalvolor.repositories.SyncRepository as PipelinesRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.utils.TextHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import remoteconfig.RemoteConfig
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Every dependency is a Kodein delegate resolved from di on first access, so a missing binding
 * fails only when a method first touches that property.
 */
internal class DealBusinessImpl(override val di: DI) : DealBusiness, DIAware {

    private val dealRepository: DealRepository by instance()
    private val currencyRepo: CurrencyRepository by instance()
    private val customFieldsRepository: CustomFieldsRepository by instance()
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val personRepository: PersonRepository by instance()
    private val orgRepository: OrganizationRepository by instance()
    private val pipelinesRepository: PipelinesRepository by instance()
    private val pipelineStagesRepository: PipelineStagesRepository by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val session: SessionTools by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Organization name wins over person name: with template "%s deal", organization "Acme" and
     * person "Ann" give "Acme deal". A template without a format specifier is returned unchanged,
     * because String.format ignores extra arguments.
     */
    private fun buildDealTitle(dealTitleTemplate: String, deal: Deal?): String? =
        if (deal?.organization?.name.isNullOrEmpty().not()) {
            String.format(dealTitleTemplate, deal?.organization?.name)
        } else if (deal?.person?.name.isNullOrEmpty().not()) {
            String.format(dealTitleTemplate, deal?.person?.name)
        } else {
            null
        }

    /**
     * Returns false only for a null deal. For any other deal it returns true and rewrites
     * deal.title as a side effect, even when the title does not change.
     */
    private fun applyDealTitle(dealTitleTemplate: String, deal: Deal?): Boolean = if (deal != null) {
        // The elvis operator makes currentTitle non-null, so a null title is handled the same way
        // as an empty one.
        val currentTitle: String? = deal.title ?: ""
        val suggestedTitle: String? = buildDealTitle(dealTitleTemplate, deal)

        // A blank title takes the suggestion. If both are blank, the title becomes null. A
        // non-blank title is never replaced: "Old" stays "Old" even when the organization name
        // gives "Acme deal".
        deal.title = if (TextHelper.isBlank(currentTitle) && !TextHelper.isBlank(suggestedTitle)) {
            suggestedTitle
        } else if (TextHelper.isBlank(currentTitle) && TextHelper.isBlank(suggestedTitle)) {
            null
        } else {
            currentTitle
        }

        true
    } else {
        false
    }

    /**
     * Reads one JSON object with Gson's streaming reader. Only id, key and options are used, and
     * every other name is skipped. For an object like
     * {"id":null,"key":"k","options":[{"label":"A"}]}, the id stays unset, the key is "k" and one
     * option is added.
     */
    private fun readCustomField(reader: JsonReader): PersonField {
        val result = PersonField()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> if (reader.peek() != JsonToken.NULL) {
                    result.setId(reader.nextInt())
                } else {
                    reader.skipValue()
                }
                "key" -> if (reader.peek() != JsonToken.NULL) {
                    result.setKey(reader.nextString())
                } else {
                    reader.skipValue()
                }
                "options" -> if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        result.addOption(readOption(reader))
                    }
                    reader.endArray()
                } else {
                    reader.skipValue()
                }
                else -> reader.skipValue()
            }
        }
        // endObject must match the beginObject above, or the reader throws and the caller's catch
        // takes over.
        reader.endObject()
        return result
    }

    /**
     * Reads the same way as readCustomField, one level down: null id, label or color values are
     * skipped rather than read, so those setters are not called for them.
     */
    private fun readOption(reader: JsonReader): PersonFieldOption {
        val result = PersonFieldOption()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> if (reader.peek() != JsonToken.NULL) {
                    result.setId(reader.nextInt())
                } else {
                    reader.skipValue()
                }
                "label" -> if (reader.peek() != JsonToken.NULL) {
                    result.setLabel(reader.nextString())
                } else {
                    reader.skipValue()
                }
                "color" -> if (reader.peek() != JsonToken.NULL) {
                    result.setColor(reader.nextString())
                } else {
                    reader.skipValue()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return result
    }

    /**
     * Mutates the template in place. The return value reports only whether a stored default
     * visibility was applied; currency, owner and product count are always set.
     */
    private suspend fun fillDealDefaults(inoutDealTemplate: Deal): Boolean {
        inoutDealTemplate.currencyCode = sessionPrefs.defaultCurrencyCode

        inoutDealTemplate.ownerJalvolorId = session.expiryTime
        inoutDealTemplate.ownerName = userSelfStorageHelper.getString("user.name")

        // Int.MIN_VALUE means that no default visibility is stored
        val ownerDefaultVisibility = userSelfStorageHelper.getInt("default.visibility.deal")
        // When nothing is stored, visibleTo keeps the value it already had, which createDeal sets
        // to 0.
        val visibilitySet = if (ownerDefaultVisibility != Int.MIN_VALUE) {
            inoutDealTemplate.visibleTo = ownerDefaultVisibility
            true
        } else {
            false
        }

        inoutDealTemplate.productCount = 0.0

        return visibilitySet
    }

    /**
     * The order of the steps matters. Defaults come first, then the title, then the organization,
     * then the person, and last the stage and pipeline, because later steps overwrite fields set
     * by earlier ones.
     */
    private suspend fun createDeal(
        stageId: Long?,
        personLocalId: Long?,
        organizationLocalId: Long?,
        titleProvided: String?
    ): Deal {
        val result = Deal(
            ModelData(null, null),
            value = 0.0,
            status = DealStatus.OPEN,
            customFields = emptyList(),
            visibleTo = 0,
            labelIds = null,
            undoneActivitiesCount = 0
        )
        fillDealDefaults(result)

        // A provided title is kept even when it is empty. Only null leaves the title from the
        // defaults.
        if (null != titleProvided) {
            result.title = titleProvided
        }

        organizationLocalId?.let {
            val org: Organization? = orgRepository.getByLocalId(it)
            result.organization = org
        }

        // A person whose organization is non-null replaces any organization chosen from
        // organizationLocalId on the lines above. A person without one leaves that choice in
        // place.
        personLocalId?.let {
            val person: Person? = personRepository.getByLocalId(it)
            result.person = person
            person?.organization?.let {
                result.organization = it
            }
        }

        // An unknown stage id leaves stage and pipeline unset, so the fallback below picks the
        // default pipeline instead.
        stageId?.let {
            pipelineStagesRepository.getStage(it)?.let {
                result.stage = it.jalvolorId
                result.pipelineId = it.pipelineId
            }
        }

        // This fallback runs whenever pipelineId is still null, and it also replaces any stage set
        // above. It takes the first model returned by loadModels(1) and the first stage of that
        // pipeline. With no pipelines, both pipelineId and stage end up null.
        result.pipelineId.takeIf { it != null } ?: kotlin.run {
            val pipelines = pipelinesRepository.loadModels(1)
            result.pipelineId = pipelines.firstOrNull()?.jalvolorId
            val stages = pipelineStagesRepository.getStagesByPipeline(result.pipelineId)
            result.stage = stages.firstOrNull()?.jalvolorId
        }
        userSelfStorageHelper.getInt("default.visibility.deal").takeIf { it != Int.MIN_VALUE }?.let { result.visibleTo = it }

        return result
    }

    override suspend fun fetchPipeline(pipelineId: Long): Pipeline? {
        return pipelinesRepository.findByRemoteId(pipelineId)
    }

    /**
     * Changes both the deal and the returned field objects. A deal with no field values is first
     * seeded with one value per field definition, and then every definition gets its value and
     * secondaryValue copied from the deal by key.
     */
    override suspend fun getDealCustomFields(deal: Deal?): List<CustomField> {
        if (deal == null) return listOf()

        val dealFields = customFieldsRepository.getDealFields(deal.pipelineId)
        if (deal.customFields.isEmpty()) {
            // A definition with a null key is stored under the key "", and a secondary entry is
            // added only when the field reports a secondary key suffix.
            deal.customFields = dealFields.map {
                FieldValue(
                    it.key ?: "",
                    it.value,
                    it.getSecondaryKeySuffix()?.let { suffix -> listOf(FieldSecondaryValue(suffix, it.value)) } ?: emptyList()
                )
            }
        }

        for (item in dealFields) {
            // find takes the first value with a matching key, so duplicate keys in
            // deal.customFields after the first are ignored. A definition with no matching value
            // gets null for both value and secondaryValue.
            val customFieldJson = deal.customFields.find { it.key == item.key }
            item.value = customFieldJson?.value
            item.secondaryValue = customFieldJson?.list?.firstOrNull()?.secondaryValue
        }

        // A field is kept if it is shown when adding, or if it is required in the deal's current
        // stage.
        return dealFields.filter { it.isAddVisible() || it.requiredStages.contains((deal.stage)) }
    }

    override suspend fun createDeal(
        dealLocalId: Long?,
        stageId: Long?,
        personLocalId: Long?,
        organizationLocalId: Long?,
        titleProvided: String?
    ): Deal {
        // An existing deal is returned as stored, and the stage, person, organization and title
        // arguments are ignored. A null id, or an id that finds nothing, builds a new deal.
        val existingDeal = dealLocalId?.let { dealRepository.getByLocalId(it) }
        return existingDeal ?: createDeal(stageId, personLocalId, organizationLocalId, titleProvided)
    }

    override fun isRequiredLabelMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean {
        // Counts as missing only when the label field is required for the stage, has type
        // MULTIPLE_OPTION, and the deal has no label ids. A null deal has null labelIds and so
        // counts as having none.
        return defaultFieldsDeclaration.labelCustomField?.isRequiredForStage(deal?.stage) == true
            && (deal?.labelIds.isNullOrEmpty() && defaultFieldsDeclaration.labelCustomField?.fieldType == CustomFieldType.MULTIPLE_OPTION)
    }

    override fun hasCustomFieldValues(deal: Deal?, customFields: List<CustomField>): Boolean {
        // Only the field definitions are checked, not any values: the result is true if at least
        // one non-system field is required in the deal's stage.
        return customFields.any { it.requiredStages.contains(deal?.stage) && !it.isSystemCustomField() }
    }

    override fun isRequiredValueMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean {

        // A value of exactly 0.0 counts as missing, the same as a null deal. A deal worth 0 in a
        // stage that requires value therefore fails this check.
        return defaultFieldsDeclaration.valueCustomField?.isRequiredForStage(deal?.stage) == true
            && (deal == null || deal.value == 0.0)
    }

    override fun matchesTitleTemplate(dealTitleTemplate: String, deal: Deal?): Boolean {
        // applyDealTitle runs first and may rewrite the title. Because of &&, the person and
        // organization check is reached only for a non-null deal.
        return applyDealTitle(dealTitleTemplate, deal) && (deal?.person != null || deal?.organization != null)
    }

    override suspend fun saveDeal(deal: Deal) {
        dealRepository.updateEntity(deal)
    }

    override fun observeDefaultFields(): Flow<DefaultFieldsDeclaration> {
        // The flow is cold: each collector re-reads the fields and receives exactly one emission.
        // Unmatched fields stay null in the declaration.
        return flow {
            val customFields = customFieldsRepository.getFieldsForPipeline(null)
            var personField: CustomField? = null
            var orgField: CustomField? = null
            var probabilityField: CustomField? = null
            var expectedCloseDate: CustomField? = null
            var labelField: CustomField? = null
            var valueCustomField: CustomField? = null
            var ownerCustomField: CustomField? = null
            var visibilityCustomField: CustomField? = null
            // If two fields share a key, the later one in the list wins.
            for (field in customFields) {
                if (field.key == "person_id") {
                    personField = field
                }
                if (field.key == "org_id") {
                    orgField = field
                }
                if (field.key == "probability") {
                    probabilityField = field
                }
                if (field.key == "expected_close_date") {
                    expectedCloseDate = field
                }
                if (field.key == "label") {
                    labelField = field
                }
                if (field.key == "value") {
                    valueCustomField = field
                }
                if (field.key == "user_id") {
                    ownerCustomField = field
                }
                if (field.key == "visible_to") {
                    visibilityCustomField = field
                }
            }
            // The arguments are positional, so their order must match the DefaultFieldsDeclaration
            // constructor.
            emit(
                DefaultFieldsDeclaration(
                    personField,
                    orgField,
                    probabilityField,
                    expectedCloseDate,
                    labelField,
                    valueCustomField,
                    ownerCustomField,
                    visibilityCustomField,
                )
            )
        }
    }

    override suspend fun fetchLocalDeals(): List<PersonFieldOption> {
        // The preference holds a single JSON object whose options are returned. A null preference,
        // or JSON that fails to parse, gives an empty list. A parse failure is also reported
        // through CrashReporter.
        sessionPrefs.contactsVisibilityFields?.let {
            try {
                // The return inside use exits the whole function after use has closed the reader.
                // The catch covers I/O and malformed-JSON errors, which both come from the reader.
                InputStreamReader(ByteArrayInputStream(it.toByteArray(Charset.forName("UTF-8"))), "UTF-8").use { input ->
                    return readCustomField(JsonReader(input)).options
                }
            } catch (e: Exception) {
                CrashReporter.logError(Throwable("Error parsing contact visibility values", e))
            }
        }
        return ArrayList()
    }

    override fun isRequiredExpectedCloseDateMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean {
        // A deal with no expected close date counts as missing only when the field is required in
        // the deal's stage.
        return defaultFieldsDeclaration.expectedCloseCustomField?.isRequiredForStage(deal?.stage) == true
            && deal?.expectedCloseDate == null
    }

    override suspend fun moveDealToStage(deal: Deal, newStage: Long?, newStatus: DealStatus?): Boolean {

        return customFieldsRepository.updateDealStage(deal, newStage, newStatus)
    }

    override suspend fun getStagesForPipeline(pipelineId: Long): List<PipelineStage> {
        return pipelineStagesRepository.getStagesByPipeline(pipelineId)
    }

    override suspend fun deleteDeal(deal: Deal) {
        dealRepository.saveEntity(deal)
    }

    override fun isRequiredOrganizationMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean {
        return defaultFieldsDeclaration.organizationCustomField?.isRequiredForStage(deal?.stage) == true && deal?.organization == null
    }

    override suspend fun getDealFieldValues(deal: Deal?): List<CustomField> {
        // A null deal, or a deal whose status is OPEN, gets an empty list without any repository
        // call. Other deals go through the same seed, copy and filter steps as
        // getDealCustomFields.
        if (deal == null || deal.status == DealStatus.OPEN) return listOf()

        val dealFields = customFieldsRepository.getDealFields(deal.pipelineId)
        if (deal.customFields.isEmpty()) {
            deal.customFields = dealFields.map {
                FieldValue(
                    it.key ?: "",
                    it.value,
                    it.getSecondaryKeySuffix()?.let { suffix -> listOf(FieldSecondaryValue(suffix, it.value)) } ?: emptyList()
                )
            }
        }

        for (item in dealFields) {
            val customFieldJson = deal.customFields.find { it.key == item.key }
            item.value = customFieldJson?.value
            item.secondaryValue = customFieldJson?.list?.firstOrNull()?.secondaryValue
        }

        return dealFields.filter { it.isAddVisible() || it.requiredStages.contains((deal.stage)) }
    }

    override fun isRequiredProbabilityMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean {
        return defaultFieldsDeclaration.probabilityCustomField?.isRequiredForStage(deal?.stage) == true && deal?.probability == null
    }

    /**
     * Every step must pass: the title template check, which may rewrite deal.title, then a
     * non-empty valueText on every custom field required in the stage, then all six
     * required-default-field checks.
     */
    override fun canGenerateTitle(
        dealTitleTemplate: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration
    ): Boolean {
        if (!matchesTitleTemplate(dealTitleTemplate, deal)) {
            return false
        }

        // Fields not required in the deal's stage are not checked, so an empty optional field does
        // not block the result.
        for (customField in customFields) {
            if (customField.requiredStages.contains(deal?.stage)) {
                if (customField.valueText.isNullOrEmpty().not()) {
                    continue
                }
                return false
            }
        }

        return !(isRequiredPersonMissing(defaultFieldsDeclaration, deal)
            || (isRequiredOrganizationMissing(defaultFieldsDeclaration, deal))
            || (isRequiredProbabilityMissing(defaultFieldsDeclaration, deal))
            || (isRequiredValueMissing(defaultFieldsDeclaration, deal))
            || (isRequiredExpectedCloseDateMissing(defaultFieldsDeclaration, deal))
            || (isRequiredLabelMissing(defaultFieldsDeclaration, deal)))
    }

    override fun isRequiredPersonMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean {
        // Both a null deal and a deal with no person count as missing once the person field is
        // required in the stage.
        return defaultFieldsDeclaration.personCustomField?.isRequiredForStage(deal?.stage) == true &&
            deal?.person == null
    }

    override suspend fun fetchCurrency(currencyCode: String): Currency? {
        return currencyRepo.getCurrencyByCode(currencyCode)
    }

    override suspend fun getStageIds(pipelineId: Long): List<Long> {
        // An unknown pipeline id gives an empty list rather than null.
        return pipelinesRepository.findByRemoteId(pipelineId)?.restrictedUsers ?: emptyList()
    }

    override fun canUpdateTitle(
        dealTitleTemplate: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration
    ): Boolean {
        // Uses the same rules as canGenerateTitle, including its side effect on deal.title.
        return canGenerateTitle(dealTitleTemplate, deal, customFields, defaultFieldsDeclaration)
    }
}
