/*
 * Builds the Gson used to turn JSON trees into app model types and to write request bodies as
 * JSON. createGson assembles a fresh builder on each call and attaches one custom adapter per
 * exact model class. Many of these adapters receive the DI container so they can look up their own
 * dependencies. deserialize is a one-shot helper that builds such a Gson and parses a single
 * JsonElement with it. No Gson instance is cached, so every call pays the full construction cost.
 */
package api2

import app.activity2.PdActivityRequestBody
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.Strictness
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateCandidateList
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicatesPayload
import com.jalvolor.retrofit.entities.recents.DealEntity
import com.jalvolor.retrofit.entities.recents.PersonEntity
import com.jalvolor.retrofit.entities.recents.RecentsItemEntity
import com.jalvolor.retrofit.entities.search.SearchResultBuilder
import com.jalvolor.retrofit.typeadapter.DealDeserializerAdapter
import com.jalvolor.retrofit.typeadapter.LeadListPersonDeserializerAdapter
import com.jalvolor.retrofit.typeadapter.LeadListTypeAdapter
import com.jalvolor.retrofit.typeadapter.LeadRecentsTypeAdapter
import com.jalvolor.retrofit.typeadapter.LeadSerializerAdapter
import com.jalvolor.retrofit.typeadapter.LeadTypeAdapter
import com.jalvolor.retrofit.typeadapter.OrganizationDuplicateTypeAdapter
import com.jalvolor.retrofit.typeadapter.OrganizationSerializerAdapter
import com.jalvolor.retrofit.typeadapter.OrganizationTypeAdapter
import com.jalvolor.retrofit.typeadapter.PdActivityTypeAdapter
import com.jalvolor.retrofit.typeadapter.PersonDeserializerAdapter
import com.jalvolor.retrofit.typeadapter.PersonDuplicateTypeAdapter
import com.jalvolor.retrofit.typeadapter.PersonSerializerAdapter
import com.jalvolor.retrofit.typeadapter.ProjectDeserializerAdapter
import com.jalvolor.retrofit.typeadapter.ProjectSerializerAdapter
import com.jalvolor.retrofit.typeadapter.RecentsTypeAdapter
import com.jalvolor.retrofit.typeadapter.RelatedObjectTypeAdapter
import com.jalvolor.retrofit.typeadapter.SearchItemJsonAdapter
import com.jalvolor.retrofit.typeadapter.TimelineItemAdapter
import java.lang.reflect.Type
import java.util.Date
import app.lead.LeadEntity
import app.lead.LeadListItem
import app.lead.LeadRequestBody
import app.api.model.OrganizationRequestBody
import app.api.model.PersonRequestBody
import app.api.model.TimelineItemResponse
import org.kodein.di.DI
import app.project.model.ProjectCreateEntity
import app.project.model.ProjectEntity
import app.api.references.Deal
import app.api.references.Organization
import app.api.references.Person
import app.api.references.RelatedObjects

object GsonProvider {
    /**
     * A new Gson is built on every call. T is not checked against typeOfT, so a mismatch only
     * shows up as a ClassCastException where the caller uses the result.
     */
    fun <T> deserialize(jsonElement: JsonElement, typeOfT: Type, di: DI): T {
        val gson = createGson(di)
        return gson.fromJson(jsonElement, typeOfT)
    }

    /**
     * Synchronized on the GsonProvider object, so concurrent callers build their instances one at
     * a time. The returned Gson is never shared between calls.
     */
    @Synchronized
    fun createGson(di: DI): Gson {

        // registerTypeAdapter matches the exact class only, so subclasses of these types fall back
        // to reflection. Because of the exclusion rule below, reflection then reads and writes
        // only fields marked @Expose. For java.util.Date, the explicitly registered UTC adapter is
        // used instead of the setDateFormat pattern. Lenient strictness lets the parser accept
        // relaxed JSON such as unquoted names or single-quoted strings.
        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, UtcDateTypeAdapter())
            .registerTypeAdapter(RelatedObjects::class.java, RelatedObjectTypeAdapter(di))
            .registerTypeAdapter(Person::class.java, PersonDeserializerAdapter(di))
            .registerTypeAdapter(ProjectEntity::class.java, ProjectDeserializerAdapter(di))
            .registerTypeAdapter(ProjectCreateEntity::class.java, ProjectSerializerAdapter(di))
            .registerTypeAdapter(PersonEntity::class.java, LeadListPersonDeserializerAdapter(di))
            .registerTypeAdapter(Deal::class.java, DealDeserializerAdapter(di))
            .registerTypeAdapter(Organization::class.java, OrganizationTypeAdapter(di))
            .registerTypeAdapter(RecentsItemEntity::class.java, RecentsTypeAdapter())
            .registerTypeAdapter(SearchResultBuilder::class.java, SearchItemJsonAdapter())
            .registerTypeAdapter(TimelineItemResponse::class.java, TimelineItemAdapter())
            .registerTypeAdapter(LeadEntity::class.java, LeadTypeAdapter())
            .registerTypeAdapter(LeadListItem::class.java, LeadListTypeAdapter())
            .registerTypeAdapter(PdActivityRequestBody::class.java, PdActivityTypeAdapter())
            .registerTypeAdapter(PersonRequestBody::class.java, PersonSerializerAdapter(di))
            .registerTypeAdapter(OrganizationRequestBody::class.java, OrganizationSerializerAdapter(di))
            .registerTypeAdapter(LeadRequestBody::class.java, LeadSerializerAdapter(di))
            .registerTypeAdapter(DealEntity::class.java, LeadRecentsTypeAdapter())
            .registerTypeAdapter(DuplicateCandidateList::class.java, PersonDuplicateTypeAdapter())
            .registerTypeAdapter(DuplicatesPayload::class.java, OrganizationDuplicateTypeAdapter())
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .setStrictness(Strictness.LENIENT)
        // GsonBuilder methods change the builder and return it, so this call takes effect even
        // though its result is ignored. From then on, fields holding null are written as explicit
        // JSON null instead of being dropped.
        gson.serializeNulls()
        return gson.create()
    }
}
