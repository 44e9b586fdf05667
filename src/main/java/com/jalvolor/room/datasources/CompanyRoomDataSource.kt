/*
 * Adapts the organization DAO to the company repository. Reads turn stored rows into
 * CompanyUserWrapper models with toModel, and writes turn models into rows with toEntity, one
 * insert per item.
 */
package com.jalvolor.room.datasources

import app.activity4.toEntity
import app.activity4.toModel
import app.customfields2.OrganizationDao2
import app.data.repository.CompanyRepository
import com.jalvolor.models.CompanyUserWrapper

class CompanyRoomDataSource(private val dao: OrganizationDao2) : CompanyRepository {
    override suspend fun getAllCompanies(): List<CompanyUserWrapper> {
        return dao.getAll().map { it.toModel() }
    }

    override suspend fun getCompanyByJalvolorId(jalvolorId: Long): CompanyUserWrapper? {
        return dao.findById(jalvolorId)?.toModel()
    }

    override suspend fun replaceAllCompanies(companies: List<CompanyUserWrapper>) {
        // Every row is removed before the inserts, so passing an empty list leaves the table
        // empty.
        dao.deleteAll()
        companies.forEach { dao.insertOrganization(it.toEntity()) }
    }

    override suspend fun insertAllCompanies(companies: List<CompanyUserWrapper>) {
        companies.forEach { dao.insertOrganization(it.toEntity()) }
    }
}
