package leadsimpl

import app.data.repository.ActivityRepository
import app.data.repository.LeadRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.filters.LeadLookupSource
import app.filters.LeadRemoteSource
import com.jalvolor.common.util.ConnectivityChecker
import leads.LeadService

/** The leads' business service over their stores, as the business logic module builds it. */
class LeadServiceImpl(
    private val leadRepository: LeadRepository,
    private val leadLookupSource: LeadLookupSource,
    private val logRepository: LeadRemoteSource,
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
    private val activityRepository: ActivityRepository,
    private val connectivityChecker: ConnectivityChecker,
) : LeadService
