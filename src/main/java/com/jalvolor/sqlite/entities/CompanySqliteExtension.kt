package com.jalvolor.sqlite.entities

import com.jalvolor.models.Company
import com.jalvolor.models.ModelIdentity

/**
 * Maps a stored row to the domain model. The sql id, Jalvolor id and object state are grouped
 * into one ModelIdentity.
 */
fun CompanySqlite.toCompany(): Company {
    return Company(identity = ModelIdentity(sqlIdOrNull = sqlIdOrNull, jalvolorIdOrNull = jalvolorIdOrNull, objectState = objectState),
            name = name,
            userJalvolorId = userJalvolorId,
            domain = domain,
            isCreator = isCreator)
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
        userJalvolorId = this@toCompanySqlite.userJalvolorId
        sqlId = this@toCompanySqlite.sqlId
        jalvolorIdOrNull = this@toCompanySqlite.jalvolorIdOrNull
        isCreator = this@toCompanySqlite.isCreator
    }
}
