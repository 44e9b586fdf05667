/*
 * Converts between the stored mail account and the CompanyUserWrapper model in both directions.
 * The local and remote ids travel through ModelData as localId and jalvolorId.
 */
package app.activity4

import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.models.ModelData

fun MailAccountRoom.toModel() = CompanyUserWrapper(
    data = ModelData(
        localId = id,
        jalvolorId = altId
    ),
    name = name,
    authenticatedUserId = userId,
    domain = domain,
    isVerified = isVerified
)

/**
 * Nulls on the model side get defaults: an empty name and domain, userId 0 and isVerified false.
 */
fun CompanyUserWrapper.toEntity() = MailAccountRoom(
    localId = id,
    remoteId = jalvolorId,
    name = name.orEmpty(),
    userId = authenticatedUserId ?: 0,
    domain = domain.orEmpty(),
    isVerified = isVerified ?: false
)
