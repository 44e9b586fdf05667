/*
 * Identity and consent contract. updateIdentity is a suspend function, so it must be called from a
 * coroutine, and both created-time arguments default to null.
 */
package analytics

import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.common.util.self.SelfStorage

interface IdentityEvents {
    fun setOptOut(optOut: Boolean)

    fun setUserProperty(analyticsProperty: String, value: Any)

    suspend fun updateIdentity(
        companyCreatedTime: String? = null,
        userCreatedTime: String? = null,
        userSelfStorageHelper: SelfStorage
    )

    fun logBaseEvent(event: BaseEvent)
}
