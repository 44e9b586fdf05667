/*
 * Builds a separate Kodein dependency container for each given company id.
 */
package com.jalvolor.models

import org.kodein.di.DI

interface CompanyDiFactory {
    fun createDi(companyId: Long): DI
}
