/*
 * Declares owner selection: choosing an owner by a nullable id and observing owner data.
 */
package app.config

import com.jalvolor.models.AnalyticsEntityType
import kotlinx.coroutines.flow.Flow

interface OwnerSelector {
    fun getCurrentUser(): AnalyticsEntityType?
    fun selectOwner(ownerId: Long?)
    val ownerDataFlow: Flow<OwnerData>
    fun canEdit(): Boolean
}
