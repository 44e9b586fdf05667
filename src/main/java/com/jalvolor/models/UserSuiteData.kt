/*
 * Suite membership for a user: user and company ids, both nullable, plus sales app access.
 */
package com.jalvolor.models

data class UserSuiteData(
        val userId: Long?,
        val companyId: Long?,
        val hasAccessToSalesApp: Boolean
)
