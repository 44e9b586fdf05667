/*
 * Saves the deal's organization, then the person's organization, then the person, and only then
 * the deal. Each related save is skipped when its value is null.
 */
package com.jalvolor.repositories

import com.jalvolor.models.Deal

private class SaveDealRelationsLambda(
    private val deal: Deal,
    private val repository: DealRepository,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        deal.organization?.let { repository.organizationLocalRepository.saveOrganization(it) }
        deal.person?.organization?.let { repository.organizationLocalRepository.saveOrganization(it) }
        deal.person?.let { repository.personLocalRepository.savePerson(it) }
        repository.deals.saveDeal(deal)
    }
}
