/*
 * Suspending storage of CompanyUserWrapper entries: bulk insert or full replacement, a read of all
 * entries and a nullable lookup by jalvolorId.
 */
package app.data.repository

import com.jalvolor.models.CompanyUserWrapper

interface CompanyRepository {
    suspend fun getAllCompanies(): List<CompanyUserWrapper>
    suspend fun replaceAllCompanies(companies: List<CompanyUserWrapper>)
    suspend fun getCompanyByJalvolorId(jalvolorId: Long): CompanyUserWrapper?
    suspend fun insertAllCompanies(companies: List<CompanyUserWrapper>)
}
