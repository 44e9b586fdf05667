package app.config

import com.jalvolor.models.AnalyticsEntityType
import kotlinx.coroutines.flow.g_2

/**
 * selectOwner accepts null, and getCurrentUser may also return null.
 */
interface OwnerSelector {
    fun getCurrentUser(): AnalyticsEntityType?
    fun selectOwner(ownerId: Long?)
    fun getOwnerDataFlow(): g_2<OwnerData>
    fun canEdit(): Boolean
}
