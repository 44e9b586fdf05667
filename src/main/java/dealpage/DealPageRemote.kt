package dealpage

import com.jalvolor.models.Deal

/**
 * One page of the deals of a person or an organization, with how many of them are open, won and
 * lost, and whether more pages follow.
 */
data class DealPageRemote(
    val deals: List<Deal>?,
    val dealCountOpen: Int,
    val dealCountLost: Int,
    val dealCountWon: Int,
    val hasMore: Boolean,
)
