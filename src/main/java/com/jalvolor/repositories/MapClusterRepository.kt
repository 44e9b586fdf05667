/*
 * Loads deals, persons or organizations inside a map bounding box from the remote sources, stores
 * each fetched item locally, and groups the items into map sections by shared coordinates.
 * loadClusters turns the chosen address field and the optional user, filter and pipeline ids into
 * query parameters. buildSections then picks the fetch and grouping pair that matches the selected
 * tab. The grouping methods ask organizationLocation, personLocation or parseLocation for a
 * latitude, longitude and formatted-address triple. Items without both coordinates are left out of
 * the result.
 */
package com.jalvolor.repositories

import app.data.repository.DealRepository as DealLocalDatasource
import com.jalvolor.repositories.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.filters.DealRemoteSource as DealRemoteDataSource
import app.filters.OrganizationRemoteSource as OrganizationRemoteDatasourceNew
import app.filters.PersonRemoteSource as PersonRemoteDatasource
import com.jalvolor.models.Deal
import app.customfield2.CustomField
import app.customfield2.FieldValue
import app.models.organization.Organization
import app.models.organization.Person
import app.search.LocationSearchResult
import app.search.SearchTab
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * The six sources are Kodein `by instance()` delegates, so each one is taken from the injected DI
 * container when it is first used, not when the repository is built.
 */
class MapClusterRepository(override val di: DI) : DIAware {
    private val dealRemote: DealRemoteDataSource by instance()
    private val personRemote: PersonRemoteDatasource by instance()
    private val organizationRemote: OrganizationRemoteDatasourceNew by instance()
    private val organizationLocal: OrganizationLocalDatasource by instance()
    private val dealLocal: DealLocalDatasource by instance()
    private val personLocal: PersonLocalDatasource by instance()

    suspend fun loadClusters(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        itemsLimit: Double,
        customField: CustomField,
        selectedTab: SearchTab,
        userId: Long?,
        filterId: Long?,
        pipelineId: Long?
    ): List<LocationSearchResult> {
        // Example: a custom field with key "abc" and view type PERSON gives entity_type "person"
        // and address_field_key "abc". A null key sends an empty address_field_key. A null userId,
        // filterId or pipelineId leaves its parameter out entirely.
        val queryParams = HashMap<String, String>().apply {
            // The core "address" field needs no extra entity/field parameters
            if (customField.key != "address") {
                put("entity_type", customField.fieldViewType.toString().lowercase())
                put("address_field_key", customField.key ?: "")
            }
            userId?.let { put("user_id", it.toString()) }
            filterId?.let { put("filter_id", it.toString()) }
            pipelineId?.let { put("pipeline_id", it.toString()) }
        }

        // The same parameter map goes to whichever remote call the selected tab picks.
        return buildSections(
            latSouth, latNorth, longWest, longEast, lat, itemsLimit,
            selectedTab, customField, queryParams
        )
    }

    /**
     * The `when` covers the three tabs with no else branch. Each branch fetches first, then groups
     * the result. A null fetch result reaches the grouping method as null and gives an empty list.
     */
    private suspend fun buildSections(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        itemsLimit: Double,
        selectedTab: SearchTab,
        customField: CustomField,
        queryParams: HashMap<String, String>
    ): List<LocationSearchResult> = when (selectedTab) {
        SearchTab.DEAL -> buildSectionsFromDeals(
            fetchDeals(latSouth, latNorth, longWest, longEast, lat, itemsLimit, queryParams),
            customField,
            selectedTab
        )

        SearchTab.PERSON -> personSections(
            fetchPersons(latSouth, latNorth, longWest, longEast, lat, itemsLimit, queryParams),
            customField,
            selectedTab
        )

        SearchTab.ORGANIZATION -> organizationSections(
            fetchOrganizations(latSouth, latNorth, longWest, longEast, lat, itemsLimit, queryParams),
            customField,
            selectedTab
        )
    }

    // Fetched items are stored locally together with their linked person and organization
    private suspend fun fetchDeals(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        itemsLimit: Double,
        queryParams: HashMap<String, String>
    ) = dealRemote.getDealsInArea(
        latSouth, latNorth, longWest, longEast, lat, itemsLimit, HashMap<String, String?>(queryParams)
    )?.mapNotNull {
        // mapNotNull drops null entries from the remote list. Every non-null deal is saved before
        // grouping, including deals that later have no usable coordinates.
        it?.also { deal ->
            dealLocal.saveDealLocally(deal)
            // The linked person and organization are stored only when the deal carries them.
            deal.person?.let { p -> personLocal.upsertPerson(p) }
            deal.organization?.let { org -> organizationLocal.saveOrganization(org) }
        }
    }

    private suspend fun fetchPersons(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        itemsLimit: Double,
        queryParams: HashMap<String, String>
    ) = personRemote.fetchPersonsInArea(
        latSouth, latNorth, longWest, longEast, lat, itemsLimit, queryParams
    )?.mapNotNull {
        // Persons are upserted, and a linked organization is saved alongside them, in the same
        // pass that filters out nulls.
        it?.also { person ->
            personLocal.upsertPerson(person)
            person.organization?.let { organization -> organizationLocal.saveOrganization(organization) }
        }
    }

    private suspend fun fetchOrganizations(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        itemsLimit: Double,
        queryParams: HashMap<String, String>
    ) = organizationRemote.getOrganizationsInArea(
        latSouth, latNorth, longWest, longEast, lat, itemsLimit, queryParams
    )?.mapNotNull {
        // Organizations have no linked entities here, so only the organization itself is stored.
        it?.also { organization ->
            organizationLocal.saveOrganization(organization)
        }
    }

    /**
     * The deal's location comes from its linked organization or person when the field belongs to
     * that entity type. Otherwise it is read from the deal's own custom field values.
     */
    private fun buildSectionsFromDeals(
        deals: List<Deal>?,
        customField: CustomField,
        selectedTab: SearchTab
    ) = ArrayList<LocationSearchResult>().also { sections ->
        deals?.forEach { deal ->
            val location = when (customField.fieldViewType) {
                // A deal without an organization gets null coordinates here and is skipped below.
                CustomField.FieldViewType.ORGANIZATION -> organizationLocation(deal.organization, customField)
                CustomField.FieldViewType.PERSON -> personLocation(deal.person, customField)
                else -> parseLocation(customField, deal.customFields)
            }
            val lat = location.first
            val long = location.second
            // Items sharing the same coordinates are grouped into one section
            if (lat != null && long != null) {
                // Sections are matched by exact Double equality with a linear search. For example,
                // two deals at (52.5, 13.4) share one section, while a deal at (52.5, 13.41)
                // starts its own. The items list is copied and replaced rather than changed in
                // place. The section keeps the formatted address of the first item that created
                // it.
                sections.find { it.latitude == lat && it.longitude == long }?.let {
                    it.items = it.items.toMutableList().apply { add(deal) }
                } ?: sections.add(
                    LocationSearchResult(
                        selectedTab,
                        lat,
                        long,
                        location.third,
                        listOf(deal)
                    )
                )
            }
        }
    }

    /**
     * Organizations are always placed by their own address or custom field, whatever the field's
     * view type is.
     */
    private fun organizationSections(
        organizations: List<Organization>?,
        customField: CustomField,
        selectedTab: SearchTab
    ) = ArrayList<LocationSearchResult>().also { sections ->
        organizations?.forEach { organization ->
            val location = organizationLocation(organization, customField)
            val lat = location.first
            val long = location.second
            // Entries missing either coordinate are never added to any section.
            if (lat != null && long != null) {
                sections.find { it.latitude == lat && it.longitude == long }?.let {
                    it.items = it.items.toMutableList().apply { add(organization) }
                } ?: sections.add(
                    LocationSearchResult(
                        selectedTab,
                        lat,
                        long,
                        location.third,
                        listOf(organization)
                    )
                )
            }
        }
    }

    /**
     * Persons follow the same grouping rules as deals.
     */
    private fun personSections(
        persons: List<Person>?,
        customField: CustomField,
        selectedTab: SearchTab
    ) = ArrayList<LocationSearchResult>().also { sections ->
        persons?.forEach { person ->
            val location = if (customField.fieldViewType == CustomField.FieldViewType.ORGANIZATION) {
                // For an organization-type field, the person is placed at the linked
                // organization's location. A person without an organization then gets null
                // coordinates and is dropped.
                organizationLocation(person.organization, customField)
            } else {
                personLocation(person, customField)
            }

            val lat = location.first
            val long = location.second
            if (lat != null && long != null) {
                sections.find { it.latitude == lat && it.longitude == long }?.let {
                    it.items = it.items.toMutableList().apply { add(person) }
                } ?: sections.add(
                    LocationSearchResult(
                        selectedTab,
                        lat,
                        long,
                        location.third,
                        listOf(person)
                    )
                )
            }
        }
    }

    /**
     * The function finds the field value whose key matches the field's key. It then reads the
     * entries of its list that end in "_lat", "_long" and "_formatted_address". Any missing entry
     * gives a null coordinate or an empty address.
     */
    private fun parseLocation(
        customField: CustomField?,
        customFields: List<FieldValue>
    ): Triple<Double?, Double?, String> {
        // If no value has a matching key, all three parts fall back to null, null and "".
        val customFieldValue = customFields.find { it.key == customField?.key }

        return Triple(
            first = customFieldValue?.list?.find { item ->
                item.suffix == "_lat"
            }?.secondaryValue?.toDouble(),
            second = customFieldValue?.list?.find { item ->
                item.suffix == "_long"
            }?.secondaryValue?.toDouble(),
            third = customFieldValue?.list?.find { item ->
                item.suffix == "_formatted_address"
            }?.secondaryValue ?: ""
        )
    }

    /**
     * The key "address" selects the organization's built-in address columns. Any other key is read
     * from its custom fields. A null organization gives null coordinates either way.
     */
    private fun organizationLocation(organization: Organization?, customField: CustomField) =
        if (customField.key == "address") {
            Triple(
                organization?.addressLatitude,
                organization?.addressLongitude,
                organization?.address ?: ""
            )
        } else {
            parseLocation(
                customField,
                organization?.customFields ?: emptyList()
            )
        }

    /**
     * The built-in case uses the person's postalAddress as the section label. A null person ends
     * up with null coordinates, just like a missing organization.
     */
    private fun personLocation(person: Person?, customField: CustomField) =
        if (customField.key == "address") {
            Triple(
                person?.addressLatitude,
                person?.addressLongitude,
                person?.postalAddress ?: ""
            )
        } else {
            parseLocation(customField, person?.customFields ?: emptyList())
        }
}
