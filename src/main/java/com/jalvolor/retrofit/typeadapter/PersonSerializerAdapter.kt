/*
 * Turns a PersonRequestBody into JSON. It keeps only @Expose fields and appends the custom fields
 * whose keys pass the filter, after resolving local-id references through CustomFieldsHelper when
 * the body has a localId. The organization link then gets special handling: a missing
 * organizationId is sent as an explicit null, and a restricted organization removes the key
 * entirely. Last, "visible_to" is removed unless the user has the visibility permission. All
 * dependencies are looked up from DI on each call.
 */
package com.jalvolor.retrofit.typeadapter

import app.api.model.PersonRequestBody
import app.customfield2.FieldValue
import app.data.repository.CustomFieldRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import java.lang.reflect.Type

internal class PersonSerializerAdapter(private val di: DI) :
    JsonSerializer<PersonRequestBody> {

    override fun serialize(
        src: PersonRequestBody?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // These lookups are fresh on every serialize call rather than held by the adapter.
        val customFieldRepository: CustomFieldRepository = di.direct.instance()
        val personRepository: PersonRepository = di.direct.instance()
        val organizationRepository: OrganizationRepository = di.direct.instance()
        val selfStorage: SelfStorage = di.direct.instance()

        val type = object : TypeToken<PersonRequestBody?>() {}.type
        val element = GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJsonTree(src, type)

        src?.let {
            it.customFields?.let { customFields ->
                val finalCustomFields = ArrayList<FieldValue>()
                for (customField in customFields) {
                    // Keeps a field only when its key is forty characters long or is a known key;
                    // every other field is left out of the request.
                    if (customField.hasFortyCharKey || customField.isKnownKey()) {
                        finalCustomFields.add(customField)
                    }
                }

                // Runs only when localId is set, and must come before the fields are written,
                // because addFieldsToJsonObject writes this same list.
                it.localId?.let { localId ->
                    CustomFieldsHelper.resolveLocalIdFields(
                        localId,
                        finalCustomFields,
                        AnalyticsEntityType.PERSON,
                        customFieldRepository,
                        organizationRepository,
                        personRepository
                    )
                }

                CustomFieldsHelper.addFieldsToJsonObject(
                    finalCustomFields,
                    element.asJsonObject
                )
            }
        }

        //Make sure that org id is null when it's not set
        if (src?.organizationId == null) {
            // Without this line, Gson's @Expose tree would simply leave org_id out; adding it
            // makes the key present with a JSON null.
            element.asJsonObject.addProperty("org_id", null as String?)
        }

        if (src?.isOrganizationRestricted == true) {
            // Runs after the null insertion, so a restricted organization always wins. With
            // organizationId 12 and the restriction set, org_id is absent; with no id and no
            // restriction, org_id is null.
            element.asJsonObject.remove("org_id")
        }

        //Remove visible_to if user doesn't have permission to change it
        if (!selfStorage.hasPermission(Permission.CAN_CHANGE_VISIBILITY_OF_ITEMS)) {
            // Removed last, so the removal covers the key whatever earlier step wrote it.
            element.asJsonObject.remove("visible_to")
        }

        return element
    }
}
