package syncadapter

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import analytics3.CrashReporter
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.RecentsRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The sync adapter that RecentsSyncService hands to Android's sync framework: a sync the system
 * runs brings the active session's changes (the recents feed) into its database. Without a
 * session there is nothing to sync.
 */
class RecentsSyncAdapter(context: Context, autoInitialize: Boolean) : AbstractThreadedSyncAdapter(context, autoInitialize) {

    override fun onPerformSync(
        account: Account?,
        extras: Bundle?,
        authority: String?,
        provider: ContentProviderClient?,
        syncResult: SyncResult,
    ) {
        val sessionDi = JalvolorApp.getSessionState()?.di ?: return
        try {
            runBlocking { sessionDi.direct.instance<RecentsRepositoryImpl>().syncAll() }
        } catch (e: Exception) {
            CrashReporter.logError(e)
            syncResult.stats.numIoExceptions++
        }
    }
}
