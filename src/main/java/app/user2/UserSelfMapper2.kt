/*
 * Maps a session's companies whose isActive is true, with null counting as inactive, to
 * CompanyModel; null ids become 0, null text becomes empty, null verification false, and a null
 * list empty.
 */
package app.user2

import app.company2.CompanyModel
import app.user.UserSession

object UserSelfMapper2 {
    fun mapActiveItems(userSelf: UserSession): List<CompanyModel> = userSelf.userCompanies.companies?.filter { it.isActive == true }?.map { company ->
        CompanyModel(
            id = company.id?.toLong() ?: 0,
            name = company.name.orEmpty(),
            domain = company.domain.orEmpty(),
            authenticatedUserId = userSelf.user.id?.toLong() ?: 0L,
            isVerified = company.isVerified ?: false,
        )
    } ?: emptyList()
}
