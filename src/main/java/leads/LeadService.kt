package leads

/**
 * The leads' business service, as the business logic module binds it (LeadServiceImpl); no screen
 * or worker calls a member of it.
 */
interface LeadService
