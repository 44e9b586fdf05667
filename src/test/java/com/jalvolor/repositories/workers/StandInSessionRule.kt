package com.jalvolor.repositories.workers

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import app.util2.ViewIds
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.activities.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.kodein.di.direct
import org.kodein.di.instance
import com.jalvolor.JalvolorApp
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import session.Session
import standin.server.StandInServer

/**
 * The stand-in server started before each test and stopped after it, a main-thread scope cancelled
 * after it, and the login of SyncTestSession.
 */
class StandInSessionRule : ExternalResource() {
    lateinit var server: StandInServer
        private set
    lateinit var scope: CoroutineScope
        private set
    val client: StandInClient by lazy { StandInClient(server) }

    override fun before() {
        server = StandInServer.start()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    override fun after() {
        scope.cancel()
        server.stop()
    }

    /** Logs the seeded user in; the session's container becomes the application's. */
    fun login(): Session = SyncTestSession.login(ApplicationProvider.getApplicationContext<JalvolorApp>())

    /**
     * The phone as a user first starts the app on it: Play services installed, notifications allowed
     * (Android 13+ asks first, and StartupPageManager opens the permission screen instead of the shell
     * until then), an ANDROID_ID (the login sends it as its device id; Robolectric sets none), and
     * WorkManager's test driver.
     */
    fun setUpPhone(): StartedJalvolorApp {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        StartedJalvolorApp.installPlayServices(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        return app
    }

    /** The login screen that the splash opens with no session stored (the splash finishes). */
    fun loginScreen(): LoginActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = awaitStarted().first()
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        waitFor { splash.isFinishing }
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /** Types [email] and [password] on the login screen that the splash opens and taps its login button. */
    fun logInOnLoginScreen(email: String, password: String = "demo-password"): LoginActivity = loginScreen().apply {
        findViewById<TextView>(ViewIds.firstNameInput).text = email
        findViewById<TextView>(ViewIds.secondInput).text = password
        findViewById<TextView>(ViewIds.saveButton).performClick()
    }

    /** The activities the app started, once one is (60 s at most); meanwhile the cold-launch sync runs on a met network. */
    fun awaitStarted(): List<Intent> {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val started = mutableListOf<Intent>()
        driveColdSync { generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }; started.isNotEmpty() }
        return started
    }

    /**
     * Runs the cold-launch sync chain's requests as WorkManager's test driver does on a phone that is
     * online, until [done] holds for them ([millis], 60 s unless given); returns them.
     */
    fun driveColdSync(millis: Long = 60_000, done: (List<WorkInfo>) -> Boolean): List<WorkInfo> {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        var infos: List<WorkInfo> = emptyList()
        waitFor(millis) {
            infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("COLD_SYNC").get()
            infos.filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            done(infos)
        }
        return infos
    }

    /**
     * The screens that the app started since the last call, as Robolectric records them: the main
     * shell's entry screen (ComposeNavigationActivity's entry_screen_name), or the activity's simple name.
     */
    fun startedScreens(): List<String> {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        return generateSequence { shadowOf(app).nextStartedActivity }
            .map { it.getStringExtra("entry_screen_name") ?: it.component!!.className.substringAfterLast('.') }.toList()
    }

    /**
     * Runs the cold-launch sync as the login starts it (SyncScheduler.syncColdLaunch) through
     * WorkManager's test driver, which the caller initialised, on a phone that is online; returns
     * the chain's requests once all have finished.
     */
    fun syncColdLaunch(): List<WorkInfo> {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // JalvolorApp.onCreate sets the remote-config defaults (the sync configuration among them) in the background.
        waitFor { FirebaseRemoteConfig.getInstance().getString("android_sync_configuration").isNotEmpty() }
        app.di.direct.instance<SyncScheduler>().syncColdLaunch("test")
        return driveColdSync { infos -> infos.isNotEmpty() && infos.all { it.state.isFinished } }
    }

    /** The rows that [sql] reads from the session's Room database, each row's columns joined by '|'. */
    fun rows(session: Session, sql: String): List<String> = session.di.direct.instance<PDRoomDatabase>().openHelper.readableDatabase.query(sql).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it).orEmpty() } else null }.toList()
    }

    /** Runs the main looper until the condition holds ([millis], 60 s unless given), and asserts it. */
    fun waitFor(millis: Long = 60_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** What a list bound to these pages shows once they have loaded (empty after 60 s without items). */
    fun <T : Any, R> shown(pages: Flow<PagingData<T>>, label: (T) -> R): List<R> {
        val differ = AsyncPagingDataDiffer(
            diffCallback = object : DiffUtil.ItemCallback<T>() {
                override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
                override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
            },
            updateCallback = object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {}
                override fun onRemoved(position: Int, count: Int) {}
                override fun onMoved(fromPosition: Int, toPosition: Int) {}
                override fun onChanged(position: Int, count: Int, payload: Any?) {}
            },
        )
        val job = scope.launch { pages.collect { differ.submitData(it) } }
        var items: List<R> = emptyList()
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            items = differ.snapshot().items.map(label)
            if (items.isNotEmpty()) break
            Thread.sleep(20)
        }
        job.cancel()
        return items
    }
}
