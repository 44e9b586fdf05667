package api.request

/**
 * Body of POST organizations: only the name is sent.
 */
data class AddOrganizationRequest(
    @Transient
    private val name: String,
) : BaseRequest(name)
