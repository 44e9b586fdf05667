package app.velririx

import app.customfield2.CustomField
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.PersonFieldOption
import kotlinx.coroutines.flow.Flow

/**
 * Abstraction over deals, their pipelines, stages, custom fields and titles.
 */
interface DealRepository {

    /**
     * Get the default fields configuration as a flow.
     */
    fun observeDefaultFields(): Flow<DefaultFieldsDeclaration>

    /**
     * Create a new deal
     * @param dealLocalId Optional local id
     * @param stageId The stage id
     * @param personLocalId Optional local person id
     * @param organizationLocalId Optional local organization id
     * @param titleProvided The title provided by user
     * @return The created deal
     */
    suspend fun createDeal(
        dealLocalId: Long?,
        stageId: Long?,
        personLocalId: Long?,
        organizationLocalId: Long?,
        titleProvided: String?
    ): Deal

    /**
     * Fetch pipeline by id
     * @param pipelineId The pipeline id
     * @return Pipeline
     */
    suspend fun fetchPipeline(pipelineId: Long): Pipeline?

    /**
     * Get all stage IDs for a pipeline
     * @param pipelineId The pipeline ID
     * @return List of stage IDs
     */
    suspend fun getStageIds(pipelineId: Long): List<Long>

    /**
     * Get all stages for a pipeline
     * @param pipelineId The pipeline ID
     * @return List of pipeline stages
     */
    suspend fun getStagesForPipeline(pipelineId: Long): List<PipelineStage>

    /**
     * Deletes the given [deal]
     */
    suspend fun deleteDeal(deal: Deal)

    /**
     * Saves the given [deal]
     */
    suspend fun saveDeal(deal: Deal)

    /**
     * Get the custom fields of the given [deal]
     */
    suspend fun getDealCustomFields(deal: Deal?): List<CustomField>

    /**
     * Get deal field values
     */
    suspend fun getDealFieldValues(deal: Deal?): List<CustomField>

    /**
     * Fetch local deals
     */
    suspend fun fetchLocalDeals(): List<PersonFieldOption>

    /**
     * Move a deal to a different stage (and optionally update status).
     * @param deal The deal to move
     * @param newStage The target pipeline stage
     * @param newStatus The new deal status
     * @return true if the move was successful, false otherwise
     */
    suspend fun moveDealToStage(deal: Deal, newStage: Long?, newStatus: DealStatus?): Boolean

    /**
     * Fetch currency information by currency code
     */
    suspend fun fetchCurrency(currencyCode: String): Currency?

    /**
     * Check if the deal lacks a label while its stage requires the label field
     */
    fun isRequiredLabelMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean

    /**
     * Check if the deal lacks an expected close date while its stage requires one
     */
    fun isRequiredExpectedCloseDateMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean

    /**
     * Check if the deal has no value while its stage requires the value field
     */
    fun isRequiredValueMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean

    /**
     * Check if the deal lacks an organization while its stage requires one
     */
    fun isRequiredOrganizationMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean

    /**
     * Check if the deal lacks a person while its stage requires one
     */
    fun isRequiredPersonMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean

    /**
     * Check if the deal lacks a probability while its stage requires one
     */
    fun isRequiredProbabilityMissing(defaultFieldsDeclaration: DefaultFieldsDeclaration, deal: Deal?): Boolean

    /**
     * Check if any custom field has a value
     */
    fun hasCustomFieldValues(deal: Deal?, customFields: List<CustomField>): Boolean

    /**
     * Check if title matches the generated title from template
     */
    fun matchesTitleTemplate(dealTitleTemplate: String, deal: Deal?): Boolean

    /**
     * Check if title can be generated based on deal fields and custom fields.
     *
     * @param deal The deal to check
     * @param customFields List of custom fields
     * @return True if title can be generated
     */
    fun canGenerateTitle(
        dealTitleTemplate: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration
    ): Boolean

    /**
     * Checks whether the given [deal]'s title can be updated based on:
     * - [CustomField] list [customFields]
     * - title template [dealTitleTemplate]
     * - default fields declaration [defaultFieldsDeclaration]
     */
    fun canUpdateTitle(
        dealTitleTemplate: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration
    ): Boolean
}
