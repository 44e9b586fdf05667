package app.data.repository

import com.jalvolor.models.CompanyUserWrapper

interface CompanyRepository {
    suspend fun getAll(): List<CompanyUserWrapper>
    suspend fun saveAll(companies: List<CompanyUserWrapper>)
    /**
     * Nullable, so callers must handle a company that is not found.
     */
    suspend fun getByJalvolorId(jalvolorId: Long): CompanyUserWrapper?
    suspend fun upsertAll(companies: List<CompanyUserWrapper>)
}
