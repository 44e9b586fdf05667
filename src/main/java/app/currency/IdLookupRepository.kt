/*
 * Declares Organization lookups by local or Jalvolor id. Either may return null.
 */
package app.currency

import app.models.organization.Organization

interface IdLookupRepository {
    suspend fun findByLocalId(localId: Long): Organization?
    suspend fun findByJalvolorId(jalvolorId: Long): Organization?
}
