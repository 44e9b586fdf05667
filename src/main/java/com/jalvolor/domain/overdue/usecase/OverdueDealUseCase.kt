package com.jalvolor.domain.overdue.usecase

import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.DealRepository
import app.repository.UserTeamsRepository

/**
 * UseCase for fetching overdue deals.
 */
class OverdueDealUseCase(private val dealRepository: DealRepository) :
    UserTeamsRepository {

    /**
     * Fetches overdue deals from the repository.
     *
     * @param authenticatedUserId The ID of the user whose deals should be fetched
     * @return LoadState containing a list of Deal objects
     */
    override suspend fun fetchUserTeams(authenticatedUserId: Long?): LoadState<List<Deal>> {
        // At most 100 deals are requested per snapshot, and a null user id is passed through
        // unchanged. Each LoadState is rebuilt with the same data or exception.
        return when (val remoteResult = dealRepository.getUserDeals(
            userId = authenticatedUserId,
            limit = 100
        )) {
            is LoadState.Success -> LoadState.Success(remoteResult.data)

            is LoadState.Error -> LoadState.Error(remoteResult.exception)

            is LoadState.Loading -> {
                LoadState.Loading
            }

        }
    }

    companion object
}
