package app.activity4

import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.models.ModelData

fun MailAccountRoom.toModel() = CompanyUserWrapper(
    idWrapper = ModelData(
        localDatabaseId = id,
        jalvolorId = altId
    ),
    name = name,
    authenticatedUserId = userId,
    domain = domain,
    verified = isVerified
)

/**
 * A missing name or domain becomes "", a missing user id 0 and missing verified false, so absent
 * values can't be told apart afterwards.
 */
fun CompanyUserWrapper.toEntity() = MailAccountRoom(
    localId = idWrapper.id,
    remoteId = idWrapper.data,
    name = name.orEmpty(),
    userId = authenticatedUserId ?: 0,
    domain = domain.orEmpty(),
    isVerified = verified ?: false
)
