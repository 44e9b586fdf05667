/*
 * Holds one company's identity and verification state and converts it into a CompanyUserWrapper.
 */
package app.company2

import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.models.ModelData

data class CompanyModel(
    val id: Long,
    val name: String,
    val domain: String,
    val authenticatedUserId: Long,
    val isVerified: Boolean,
) {
    /**
     * Arguments are positional, so authenticatedUserId comes before domain here, unlike this
     * class's field order.
     */
    fun toCompany() = CompanyUserWrapper(ModelData(id), name, authenticatedUserId, domain, isVerified)
}
