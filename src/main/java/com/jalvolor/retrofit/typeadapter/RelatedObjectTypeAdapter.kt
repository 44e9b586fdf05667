/*
 * Deserializes a related-objects JSON block into persons, organizations and deals, and as a side
 * effect writes them to local storage. The values of the "person", "organization" and "deal"
 * objects are parsed with the shared Gson from GsonProvider, not the call's context, and person
 * phones and emails become contact lists. saveRelatedObjects launches an IO coroutine and returns
 * at once, so the database write may finish after deserialize has returned.
 */
package com.jalvolor.retrofit.typeadapter

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.RelatedObjects as RelatedObjectsModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.utils.mapToModel
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.person.model.PersonContactDetails
import app.person.model.RelatedPersonContact
import app.api.references.Deal
import app.api.references.Organization
import app.api.references.RelatedObjects
import app.data.repository.DealRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.serialization.GsonProvider
import java.lang.reflect.Type

class RelatedObjectTypeAdapter(
    private val di: DI
) : JsonDeserializer<RelatedObjects> {

    /**
     * Only called when the member is a JSON primitive, so it yields exactly one unlabelled contact
     * marked primary.
     */
    private fun parseSingleValue(jsonObject: JsonObject, key: String): RelatedPersonContact =
        RelatedPersonContact(
            label = null,
            value = jsonObject.get(key)?.asString,
            isPrimary = true
        )

    /**
     * A missing primary flag counts as false, and an absent or non-array member gives an empty
     * list. Example: [{"label":"work","value":"a"}] gives one contact labelled work that is not
     * primary.
     */
    private fun parseValueArray(jsonObject: JsonObject, key: String): List<RelatedPersonContact> =
        (jsonObject.get(key) as? JsonArray)?.map { element ->
            RelatedPersonContact(
                label = element?.asJsonObject?.get("label")?.asString,
                value = element?.asJsonObject?.get("value")?.asString,
                isPrimary = element?.asJsonObject?.get("primary")?.asBoolean ?: false
            )
        } ?: emptyList()

    private fun parseValues(
        isPrimitive: Boolean,
        jsonObject: JsonObject,
        key: String
    ): List<RelatedPersonContact> {
        // An absent or JSON null member is not a primitive, so it goes to the array parser and
        // ends up as an empty list.
        return if (isPrimitive) {
            listOf(parseSingleValue(jsonObject, key))
        } else {
            parseValueArray(jsonObject, key)
        }
    }

    /**
     * Only the values of the "deal" object are parsed and its keys are dropped; a missing or
     * non-object member yields an empty list, as in the organization and person parsers below.
     */
    private fun parseDeals(json: JsonElement) = json.asJsonObject.get("deal")?.takeIf { it.isJsonObject }?.asJsonObject?.let { dealsJson ->
        dealsJson.entrySet()
            .asSequence()
            .map(::parseDeal)
            .toList()
    }.orEmpty()

    private fun parseDeal(entry: Map.Entry<String, JsonElement>) =
        GsonProvider.getGson().fromJson(entry.value, Deal::class.java)

    private fun parseOrganizations(json: JsonElement) =
        json.asJsonObject.get("organization")?.takeIf { it.isJsonObject }?.asJsonObject?.let { organizationsJson ->
            organizationsJson.entrySet()
                .asSequence()
                .map(::parseOrganization)
                .toList()
        }.orEmpty()

    private fun parseOrganization(entry: Map.Entry<String, JsonElement>) =
        GsonProvider.getGson().fromJson(entry.value, Organization::class.java)

    private fun parsePersons(json: JsonElement) =
        json.asJsonObject.get("person")?.takeIf { it.isJsonObject }?.asJsonObject?.let { personsJson ->
            personsJson.entrySet()
                .asSequence()
                .map(::parsePerson)
                .toList()
        }.orEmpty()

    /**
     * Gson fills the basic fields first, then phones and emails are replaced with normalised lists
     * because each may arrive as a single string or as an array; every person value must be a JSON
     * object for the casts to pass.
     */
    private fun parsePerson(entry: Map.Entry<String, JsonElement>) =
        GsonProvider.getGson().fromJson(entry.value, PersonContactDetails::class.java).apply {
            val isPhonePrimitive = (entry.value as JsonObject).get("phone") is JsonPrimitive
            val isMailPrimitive = (entry.value as JsonObject).get("email") is JsonPrimitive

            phones = parseValues(isPhonePrimitive, entry.value as JsonObject, "phone")
            emails = parseValues(isMailPrimitive, entry.value as JsonObject, "email")
        }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RelatedObjects = RelatedObjects(
        persons = parsePersons(json),
        organizations = parseOrganizations(json),
        deals = parseDeals(json)
    ).also { relatedObjects ->
        val selfStorage = di.direct.instance<SelfStorage>()

        selfStorage?.let {
            // Default visibility values for organization, person and deal are passed in that
            // order; saving is skipped when no SelfStorage is returned.
            val relatedObjectModel = relatedObjects.mapToModel(
                    selfStorage.getInt("default.visibility.organization"),
                    selfStorage.getInt("default.visibility.person"),
                    selfStorage.getInt("default.visibility.deal"))

            saveRelatedObjects(relatedObjectModel, di)

        }

    }

    /**
     * Logs failures from the save coroutine instead of letting them propagate, and one handler is
     * shared by every save call.
     */
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    /**
     * Repositories are resolved on the calling thread before launch, and a new IO scope is created
     * per call and not kept, so nothing cancels it.
     */
    fun saveRelatedObjects(relatedObjects: RelatedObjectsModel?, di: DI) {
        val transactionManager = di.direct.instance<TransactionRunner>()
        val organizationLocal = di.direct.instance<OrganizationRepository>()
        val personlocal = di.direct.instance<PersonRepository>()
        val dealLocal = di.direct.instance<DealRepository>()
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launchWithHandler(exceptionHandler) {
            relatedObjects?.let {
                // Organizations and persons are upserted before deals, all inside one transaction.
                transactionManager?.runInTransaction {
                    it.organizations?.forEach { organization -> organizationLocal?.upsert(organization) }
                    it.persons?.forEach { person -> personlocal?.upsertPerson(person) }
                    // A deal linked to a person or an organization gets its count set to 1 before
                    // saving; other deals are saved unchanged.
                    it.deals?.map { deal ->
                        if (deal.person != null || deal.organization != null) {
                            deal.setCount(1)
                        }
                        deal
                    }?.let { deals -> dealLocal?.saveDeals(deals) }
                }
            }
        }
    }

    /**
     * Registers under the CoroutineExceptionHandler key so the coroutine context treats this
     * element as its exception handler.
     */
    private class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("RelatedObjects", exception.message, exception)
        }
    }
}
