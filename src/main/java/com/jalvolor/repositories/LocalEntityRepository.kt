/*
 * Wraps CompanyRepository so callers read CompanyUserWrapper values and write lists of them.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.models.CompanyUserWrapper
import app.data.repository.CompanyRepository

/**
 * Of its methods, only getAll is open to override.
 */
open class LocalEntityRepository(
    val local: CompanyRepository,
    private val transactionManager: JalvolorTransactionManager,
) {

    open suspend fun getAll(): List<CompanyUserWrapper> {
        return local.getAllCompanies()
    }

    suspend fun getByJalvolorId(jalvolorId: Long): CompanyUserWrapper? {
        return local.getCompanyByJalvolorId(jalvolorId)
    }

    /**
     * Calls replaceAllCompanies inside runInTransaction, whereas saveAll calls insertAllCompanies
     * with no transaction.
     */
    suspend fun saveAllInTransaction(list: List<CompanyUserWrapper>) {

        transactionManager.runInTransaction {
            local.replaceAllCompanies(list)
        }
    }

    suspend fun saveAll(list: List<CompanyUserWrapper>) {
        local.insertAllCompanies(list)
    }
}
