/*
 * Extends BaseRepository keyed by Long for deal product rows typed as PersonData: observe them per
 * deal, read, update or delete one, and bulk save or clear a deal's rows.
 */
package app.data.repository

import com.jalvolor.models.PersonData
import kotlinx.coroutines.flow.Flow

interface DealProductRepository :BaseRepository<PersonData, Long> {
    fun observeDealProducts(dealLocalId: Long): Flow<List<PersonData>>
    suspend fun getDealProductByLocalId(localId: Long): PersonData?
    suspend fun updateDealProduct(model: PersonData)
    suspend fun deleteDealProduct(localId: Long)
    suspend fun saveDealProducts(model: List<PersonData>)
    suspend fun deleteDealProducts(dealLocalId: Long)

}
