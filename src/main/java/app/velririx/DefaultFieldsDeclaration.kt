package app.velririx

import app.customfield2.CustomField

/**
 * Data class to hold the default fields declaration.
 */
data class DefaultFieldsDeclaration(
    val personCustomField: CustomField?,
    val organizationCustomField: CustomField?,
    val probabilityCustomField: CustomField?,
    val expectedCloseCustomField: CustomField?,
    val labelCustomField: CustomField?,
    val valueCustomField: CustomField?,
    val ownerCustomField: CustomField?,
    val visibleToCustomField: CustomField?
)
