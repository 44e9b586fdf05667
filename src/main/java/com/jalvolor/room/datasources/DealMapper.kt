/*
 * Converts custom field declarations between the domain CustomField model and the Room entities
 * for deals, organizations and persons, and builds display models from joined field-and-value
 * rows. Options are stored as JSON text of id, label and color objects: toJsonArray writes that
 * text when saving and parseLabels reads it back when loading, so both must use the same keys.
 * Loading fills null flags with defaults. toDealModelWithFields also swaps formula placeholders
 * for field names through applyFieldMappings and picks a secondary value by data type through
 * getFieldValue. Lost reasons are read from the same options text, but with Gson instead of
 * org.json.
 */
package com.jalvolor.room.datasources

import app.customfield.AddressCustomFieldDeclaration
import app.customfield.CustomFieldsWithValue
import app.customfield.DealCustomFieldDeclaration
import app.customfield.FieldKeyName
import app.customfield.OrganizationCustomFieldDeclaration
import app.customfield.PersonCustomFieldDeclarationRoom
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.customfield2.CustomFieldType
import app.serialization.GsonProvider
import analytics3.CrashReporter
import com.google.gson.reflect.TypeToken
import com.jalvolor.models.LostReason
import com.jalvolor.models.ModelData
import com.jalvolor.room.entities.lead.LeadLabelRoom
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A null list gives null, so the entity's options column stays null, while an empty list gives
 * "[]". org.json's put drops a key whose value is null, so an option without a color is written
 * without a "color" key, and parseLabels turns that missing key back into null.
 */
fun List<CustomFieldOption>?.toJsonArray(): JSONArray? {
    return this?.let { list ->
        val jsonArray = JSONArray()
        list.forEach { option ->
            val jsonObject = JSONObject()
            jsonObject.put("id", option.id)
            jsonObject.put("label", option.label)
            jsonObject.put("color", option.color)
            jsonArray.put(jsonObject)
        }
        jsonArray
    }
}

/**
 * Saving a declaration always stores isImportant as false. This and the organization and person variants
 * differ only in the entity class, so keep all three in step.
 */
fun CustomField.toEntity(): DealCustomFieldDeclaration {
    // The array is stored as its JSON text. The string column is what the to...Model functions
    // later hand back to JSONArray.
    val optionsJson = this.options.toJsonArray()

    return DealCustomFieldDeclaration(
        localId = this.id,
        remoteId = this.getData(),
        isAddVisible = this.isAddVisible(),
        dataType = this.fieldType,
        isImportant = false,
        customFieldKey = this.key,
        name = this.name,
        options = optionsJson?.toString(),
        orderNumber = this.orderNumber,
        isRequired = this.isRequired,
        importantStages = this.importantStages,
        requiredStages = this.requiredStages,
        requiredPipelinesWon = this.requiredPipelinesWon,
        requiredPipelinesLost = this.requiredPipelinesLost,
        formula = this.formula,
        showInAllPipelines = this.showInAllPipelines,
        isReadOnly = this.isReadOnly,
        isHidden = this.isHidden,
        groupId = this.groupId,
        description = this.description
    )
}

/**
 * Same mapping as toEntity, but it builds the organization entity. isImportant is always saved as
 * false here too.
 */
fun CustomField.toOrganizationEntity(): OrganizationCustomFieldDeclaration {
    val optionsJson = this.options.toJsonArray()

    return OrganizationCustomFieldDeclaration(
        localId = this.id,
        remoteId = this.getData(),
        isAddVisible = this.isAddVisible(),
        dataType = this.fieldType,
        isImportant = false,
        customFieldKey = this.key,
        name = this.name,
        options = optionsJson?.toString(),
        orderNumber = this.orderNumber,
        isRequired = this.isRequired,
        importantStages = this.importantStages,
        requiredStages = this.requiredStages,
        requiredPipelinesWon = this.requiredPipelinesWon,
        requiredPipelinesLost = this.requiredPipelinesLost,
        formula = this.formula,
        showInAllPipelines = this.showInAllPipelines,
        isReadOnly = this.isReadOnly,
        isHidden = this.isHidden,
        groupId = this.groupId,
        description = this.description
    )
}

/**
 * Same mapping as toEntity, but it builds the person entity.
 */
fun CustomField.toPersonEntity(): PersonCustomFieldDeclarationRoom {
    val optionsJson = this.options.toJsonArray()

    return PersonCustomFieldDeclarationRoom(
        localId = this.id,
        remoteId = this.getData(),
        isAddVisible = this.isAddVisible(),
        dataType = this.fieldType,
        isImportant = false,
        customFieldKey = this.key,
        name = this.name,
        options = optionsJson?.toString(),
        orderNumber = this.orderNumber,
        isRequired = this.isRequired,
        importantStages = this.importantStages,
        requiredStages = this.requiredStages,
        requiredPipelinesWon = this.requiredPipelinesWon,
        requiredPipelinesLost = this.requiredPipelinesLost,
        formula = this.formula,
        showInAllPipelines = this.showInAllPipelines,
        isReadOnly = this.isReadOnly,
        isHidden = this.isHidden,
        groupId = this.groupId,
        description = this.description
    )
}

/**
 * Null flags fall back to defaults: required, hidden and read-only become false,
 * showInAllPipelines becomes true, and stage and pipeline lists become empty. A declaration
 * carries no value, so value and secondaryValue are always null.
 */
fun DealCustomFieldDeclaration.toDealModel(): CustomField {
    // The view type is fixed to DEAL no matter what the row holds. Stored options text that is not
    // valid JSON makes JSONArray throw JSONException out of this function, because nothing here
    // catches it.
    return CustomField(
        ModelData(this.localId, this.remoteId),
        key = this.customFieldKey,
        name = this.name,
        orderNumber = this.orderNumber,
        fieldViewType = CustomField.FieldViewType.DEAL,
        addVisibleFlag = this.isAddVisible,
        isRequired = this.isRequired ?: false,
        requiredPipelinesLost = this.requiredPipelinesLost ?: emptyList(),
        requiredPipelinesWon = this.requiredPipelinesWon ?: emptyList(),
        importantStages = this.importantStages ?: emptyList(),
        requiredStages = this.requiredStages ?: emptyList(),
        value = null,
        formula = this.formula,
        secondaryValue = null,
        fieldType = this.dataType,
        isHidden = this.isHidden ?: false,
        isReadOnly = this.isReadOnly ?: false,
        showInAllPipelines = this.showInAllPipelines ?: true,
        groupId = this.groupId,
        description = this.description,
        options = this.options?.let { JSONArray(it) }.parseLabels()
    )
}

/**
 * Unlike the deal, organization and person loaders, the view type comes from the entity's own type
 * field rather than a fixed value. The defaults for null flags match toDealModel.
 */
fun AddressCustomFieldDeclaration.toModel(): CustomField {
    return CustomField(
        ModelData(this.localId, this.remoteId),
        key = this.customFieldKey,
        name = this.name,
        orderNumber = this.orderNumber,
        fieldViewType = this.type,
        addVisibleFlag = this.isAddVisible,
        isRequired = this.isRequired ?: false,
        requiredPipelinesLost = this.requiredPipelinesLost ?: emptyList(),
        requiredPipelinesWon = this.requiredPipelinesWon ?: emptyList(),
        importantStages = this.importantStages ?: emptyList(),
        requiredStages = this.requiredStages ?: emptyList(),
        value = null,
        formula = this.formula,
        secondaryValue = null,
        fieldType = this.dataType,
        isHidden = this.isHidden ?: false,
        isReadOnly = this.isReadOnly ?: false,
        showInAllPipelines = this.showInAllPipelines ?: true,
        groupId = this.groupId,
        description = this.description,
        options = this.options?.let { JSONArray(it) }.parseLabels()
    )
}

/**
 * The view type is fixed to ORGANIZATION. Null handling and options parsing match toDealModel.
 */
fun OrganizationCustomFieldDeclaration.toOrganizationModel(): CustomField {
    return CustomField(
        ModelData(this.localId, this.remoteId),
        key = this.customFieldKey,
        name = this.name,
        orderNumber = this.orderNumber,
        fieldViewType = CustomField.FieldViewType.ORGANIZATION,
        addVisibleFlag = this.isAddVisible,
        isRequired = this.isRequired ?: false,
        requiredPipelinesLost = this.requiredPipelinesLost ?: emptyList(),
        requiredPipelinesWon = this.requiredPipelinesWon ?: emptyList(),
        importantStages = this.importantStages ?: emptyList(),
        requiredStages = this.requiredStages ?: emptyList(),
        value = null,
        formula = this.formula,
        secondaryValue = null,
        fieldType = this.dataType,
        isHidden = this.isHidden ?: false,
        isReadOnly = this.isReadOnly ?: false,
        showInAllPipelines = this.showInAllPipelines ?: true,
        groupId = this.groupId,
        description = this.description,
        options = this.options?.let { JSONArray(it) }.parseLabels()
    )
}

/**
 * The view type is fixed to PERSON. Null handling and options parsing match toDealModel.
 */
fun PersonCustomFieldDeclarationRoom.toPersonModel(): CustomField {
    return CustomField(
        ModelData(this.localId, this.remoteId),
        key = this.customFieldKey,
        name = this.name,
        orderNumber = this.orderNumber,
        fieldViewType = CustomField.FieldViewType.PERSON,
        addVisibleFlag = this.isAddVisible,
        isRequired = this.isRequired ?: false,
        requiredPipelinesLost = this.requiredPipelinesLost ?: emptyList(),
        requiredPipelinesWon = this.requiredPipelinesWon ?: emptyList(),
        importantStages = this.importantStages ?: emptyList(),
        requiredStages = this.requiredStages ?: emptyList(),
        value = null,
        formula = this.formula,
        secondaryValue = null,
        fieldType = this.dataType,
        isHidden = this.isHidden ?: false,
        isReadOnly = this.isReadOnly ?: false,
        showInAllPipelines = this.showInAllPipelines ?: true,
        groupId = this.groupId,
        description = this.description,
        options = this.options?.let { JSONArray(it) }.parseLabels()
    )
}

/**
 * Reads the options text as a Gson list of LostReason rather than as id/label/color options.
 */
fun DealCustomFieldDeclaration.parseLostReasons(): List<LostReason> {
    return try {
        // Gson returns null for null input, so a null options column fails the !! check. That
        // failure lands in the catch below, just like malformed JSON does.
        GsonProvider.getGson().fromJson<List<LostReason>>(this.options, object : TypeToken<List<LostReason>>() {}.type)!!
    } catch (e: Exception) {
        // Every failure is reported and turned into an empty list, so callers never see an
        // exception and cannot tell "no reasons" from "unreadable reasons".
        CrashReporter.logError(Throwable("Failed to parse lost reason options", e))
        mutableListOf()
    }
}

fun CustomFieldsWithValue.toDealModelWithFields(allFieldsMapping: List<FieldKeyName>): CustomField {
    val name = this.name
    // For DATE_RANGE only, the all-zero date counts as no value and becomes null. Any other type
    // keeps that same string unchanged.
    val fieldValue = if (this.dataType == CustomFieldType.DATE_RANGE && "0000-00-00" == this.fieldValue) {
        null
    } else {
        this.fieldValue
    }
    // getFieldValue switches on the stored dataType, not on the FORMULA override below. So a field
    // with a formula but a stored type of, say, TEXT gets a null secondary value.
    val formattedValue = getFieldValue(this)
    // Any non-null formula forces the FORMULA type, whatever type the row stores.
    val dataType = if (this.formula != null) CustomFieldType.FORMULA else this.dataType
    val key = this.customFieldKey
    val orderNumber = this.orderNumber
    val fieldType = this.type
    val remoteId = this.remoteId
    val localId = this.localId
    // Options text that is not valid JSON throws JSONException here, and this function does not
    // catch it.
    val optionsJsonArray = this.options?.let { JSONArray(it) }
    val options = optionsJsonArray.parseLabels()
    val addVisible = this.isAddVisible
    val isRequired = this.isRequired ?: false
    val lostPipelines = this.requiredPipelinesLost ?: emptyList()
    val wonPipelines = this.requiredPipelinesWon ?: emptyList()
    val importantStages = this.importantStages ?: emptyList()
    val requiredStages = this.requiredStages ?: emptyList()
    // Turns key placeholders into readable field names before the formula reaches the model.
    val formula = this.formula?.let { applyFieldMappings(allFieldsMapping, it) }
    val isHidden = this.isHidden ?: false
    val isReadOnly = this.isReadOnly ?: false
    // Null flags get the same defaults as the declaration loaders: false, false and true.
    val showInAllPipelines = this.showInAllPipelines ?: true
    val groupId = this.groupId
    val groupName = this.groupName
    val totalFieldCount = this.totalFieldCount
    val filledFieldCount = this.filledFieldCount
    val description = this.description

    return CustomField(
        ModelData(localId, remoteId),
        name = name,
        value = fieldValue,
        secondaryValue = formattedValue,
        fieldType = dataType,
        key = key,
        orderNumber = orderNumber,
        fieldViewType = fieldType,
        options = options,
        addVisibleFlag = addVisible,
        isRequired = isRequired,
        requiredPipelinesLost = lostPipelines,
        requiredPipelinesWon = wonPipelines,
        importantStages = importantStages,
        requiredStages = requiredStages,
        formula = formula,
        isHidden = isHidden,
        isReadOnly = isReadOnly,
        showInAllPipelines = showInAllPipelines,
        groupId = groupId,
        groupName = groupName,
        description = description,
        groupTotal = totalFieldCount,
        groupFilled = filledFieldCount
    )
}

// Replaces each " #[fieldKey] " placeholder in the formula with that field's name.
fun applyFieldMappings(allFieldsMapping: List<FieldKeyName>, originalFormula: String): String {
    // A placeholder matches only with one space on each side, and those spaces are replaced too.
    // With key k1 named Price, "a + #[k1] * 2" becomes "a +Price* 2". A placeholder at the very
    // start or end of the formula, with no space on that side, stays unchanged.
    var modifiedFormula = originalFormula
    // Mappings are applied in list order. If a field name itself contains another field's
    // placeholder, a later mapping can rewrite it.
    allFieldsMapping.forEach {
        // A mapping with a null or empty key or name is skipped, so its placeholders stay in the
        // formula.
        if (!it.customFieldKey.isNullOrEmpty() && !it.name.isNullOrEmpty()) {
            mapOf(" #[${it.customFieldKey}] " to it.name).forEach {
                modifiedFormula = modifiedFormula.replace(it.key, it.value.toString())
            }
        }
    }
    return modifiedFormula
}

@Throws(JSONException::class)
fun JSONArray?.parseLabels(): List<CustomFieldOption>? {
    // A null array gives null, not an empty list. That keeps "no options stored" distinct from
    // "[]".
    return this?.let {
        val options = mutableListOf<CustomFieldOption>()
        for (i in 0 until it.length()) {
            // Elements that are not JSON objects are silently skipped rather than failing the
            // whole list.
            val labelJsonObject = it.optJSONObject(i)
            // "id" and "label" are required, because getString throws JSONException when either is
            // missing. "color" is optional, and a missing or empty color becomes null.
            labelJsonObject?.let { option ->
                options.add(
                    CustomFieldOption(
                        option.getString("id"),
                        option.getString("label"),
                        option.optString("color", "").let { color -> if (color == "") null else color }
                    )
                )
            }
        }
        options
    }
}

/**
 * Builds a bare CustomField with default constructor values and only its options filled, one
 * option per lead label. An empty label list gives an empty options list, not null.
 */
fun List<LeadLabelRoom>.fromLeadFields(): CustomField {
    return CustomField().apply {
        this.options = this@fromLeadFields.map { leadLabel ->
            CustomFieldOption(leadLabel.jalvolorId, leadLabel.name, leadLabel.color)
        }
    }
}

/**
 * Chooses the secondary value shown beside the main value. MONEY and FORMULA use the currency,
 * DATE_RANGE and TIME_RANGE use the until value as the range's second end, and ADDRESS uses the
 * formatted address. Every other type gives null.
 */
fun getFieldValue(customFieldsWithValue: CustomFieldsWithValue): String? {
    return when (customFieldsWithValue.dataType) {
        CustomFieldType.MONEY, CustomFieldType.FORMULA -> customFieldsWithValue.currencyValue
        CustomFieldType.DATE_RANGE, CustomFieldType.TIME_RANGE -> customFieldsWithValue.untilValue
        CustomFieldType.ADDRESS -> customFieldsWithValue.formAddressValue
        else -> null
    }
}
