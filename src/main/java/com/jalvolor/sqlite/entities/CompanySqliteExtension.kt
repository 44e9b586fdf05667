package com.jalvolor.sqlite.entities

import com.jalvolor.models.CompanyUserWrapper as Company
import com.jalvolor.models.ModelData

/**
 * Maps a stored row to the domain model. The sql id, Jalvolor id and object state are grouped
 * into one ModelData.
 */
fun CompanySqlite.toCompany(): Company {
    return Company(data = ModelData(sqlIdOrNull, jalvolorIdOrNull, objectState),
            name = name,
            authenticatedUserId = userJalvolorId,
            domain = domain,
            isVerified = isCreator)
}

/**
 * Keeps order and size, with one Company per row.
 */
fun List<CompanySqlite>.toCompanyList(): List<Company> {
    return map { it.toCompany() }
}

fun Company.toCompanySqlite(): CompanySqlite {
    return CompanySqlite().apply {
        name = this@toCompanySqlite.name
        domain = this@toCompanySqlite.domain
        userJalvolorId = this@toCompanySqlite.authenticatedUserId
        setSqlId(this@toCompanySqlite.id)
        jalvolorIdOrNull = this@toCompanySqlite.data.jalvolorId
        isCreator = this@toCompanySqlite.isVerified
    }
}
