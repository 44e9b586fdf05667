package app.user2

import app.company2.CompanyModel
import app.user.UserSession

object UserSelfMapper2 {
    /**
     * Companies whose isActive is null are dropped; missing ids become 0, a missing list gives
     * empty.
     */
    fun mapActiveItems(userSelf: UserSession): List<CompanyModel> = userSelf.getUserCompanies()?.companies?.filter { it.isActive == true }?.map { company ->
        CompanyModel(
            id = company.id?.toLong() ?: 0,
            name = company.name.orEmpty(),
            domain = company.domain.orEmpty(),
            userId = userSelf.getUser()?.id?.toLong() ?: 0L,
            isTrial = company.isVerified ?: false,
        )
    } ?: emptyList()
}
