/*
 * Reports through one suspending call whether sync is active.
 */
package app.filters

interface SyncStatusSource {
    suspend fun isSyncActive(): Boolean
}
