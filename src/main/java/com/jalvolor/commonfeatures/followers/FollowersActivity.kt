/*
 * Shows and edits the followers of one linked item, which is identified by a local id, an optional
 * server id and a type string passed as intent extras. The view model supplies the follower list
 * as LiveData. Each delivery refills the adapter and merges the user ids into followerUserIds, and
 * the user picker then receives that list as ids to hide. A user picked in the picker comes back
 * through onActivityResult and goes to addFollower. The adapter's remove button calls
 * removeFollower and drops the id locally. Closing the screen logs an edit event once the list has
 * been delivered more than once.
 */
package com.jalvolor.commonfeatures.followers

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources3.ResourceIds
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import databinding.FollowersBinding
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.Follower
import com.jalvolor.utils.joinIds
import com.jalvolor.utils.splitIds
import analytics.AnalyticsFacade
import app.theme.Icons
import router.args.UserPickerArgs
import router.args.UserPickerResultArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class FollowersActivity : BaseAuthedActivity() {

    /**
     * The extra keys are private, so callers build the intent through start rather than filling it
     * by hand.
     */
    companion object {
        private const val LINKED_LOCAL_ID_EXTRA_KEY = "LINKED_LOCAL_ID"
        private const val LINKED_JALVOLOR_ID_EXTRA_KEY = "LINKED_JALVOLOR_ID"
        private const val LINKED_TYPE_EXTRA_KEY = "LINKED_TYPE"
        private const val RESTRICTED_USERS_IDS_EXTRA_KEY = "RESTRICTED_USERS_IDS"
        /**
         * onActivityResult checks this code to pick out the user picker's result, and
         * COMPOSE_ACTIVITY_RESULT_KEY names the bundle entry that holds it.
         */
        private const val USER_PICKER_REQUEST_CODE = 16003
        private const val COMPOSE_ACTIVITY_RESULT_KEY = "compose_activity_result"

        @JvmStatic
        fun start(
            context: Context,
            analyticsManager: AnalyticsFacade,
            linkedLocalId: Long,
            linkedJalvolorId: Long?,
            linkedType: String,
            restrictedUsersIds: List<Long>,
        ) {
            // The open event is logged before the activity is launched, so it is recorded once per
            // start call.
            analyticsManager.linkEvents
                .logFollowersOpened(linkedType)

            val intent = Intent(context, FollowersActivity::class.java)
            intent.putExtra(LINKED_LOCAL_ID_EXTRA_KEY, linkedLocalId)
            intent.putExtra(LINKED_JALVOLOR_ID_EXTRA_KEY, linkedJalvolorId)
            intent.putExtra(LINKED_TYPE_EXTRA_KEY, linkedType)
            // The id list travels as a single string made by joinIds, and restrictedUserIds turns
            // it back into a list with splitIds.
            intent.putExtra(
                RESTRICTED_USERS_IDS_EXTRA_KEY,
                joinIds(restrictedUsersIds),
            )
            context.startActivity(intent)
        }
    }

    private lateinit var binding: FollowersBinding

    /**
     * The view model is created on first access, which is the observe call in onCreate, and its
     * factory comes from the activity's DI container.
     */
    private val viewModel: CallSummaryViewModel by lazy {
        ViewModelProvider(this, direct.instance<KodeinViewModelFactory>()).get(CallSummaryViewModel::class.java)
    }

    /**
     * Intent extras are read lazily on first use, and a missing long extra reads as 0.
     */
    private val linkedLocalId: Long by lazy {
        intent.getLongExtra(LINKED_LOCAL_ID_EXTRA_KEY, 0)
    }

    /**
     * The value was stored from a nullable Long, and when no value is present getLongExtra falls
     * back to 0, so an absent id is seen here as 0.
     */
    private val linkedJalvolorId: Long by lazy {
        intent.getLongExtra(LINKED_JALVOLOR_ID_EXTRA_KEY, 0)
    }

    private val linkedType: String by lazy {
        intent.getStringExtra(LINKED_TYPE_EXTRA_KEY) ?: ""
    }

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Holds the ids of users already following. syncFollowerIds keeps it free of duplicates and
     * removals trim it. The same list object is handed to the picker as ids to filter out.
     */
    private val followerUserIds: MutableList<Long> = mutableListOf()

    // Restricted IDs passed by the caller and handed on to the user picker
    private val restrictedUserIds: List<Long> by lazy {
        val raw = intent.getStringExtra(RESTRICTED_USERS_IDS_EXTRA_KEY) ?: ""
        splitIds(raw)
    }

    private lateinit var followersAdapter: FollowersAdapter
    /**
     * Counts the follower lists the view model has delivered, and finishActivity treats a count
     * above one as an edit.
     */
    private var loadCount: Int = 0

    /**
     * Builds the DI module from the three intent-derived values, so the intent must carry them by
     * the time the container is configured.
     */
    override fun configureDi(): DI.Builder.() -> Unit = followersModuleFor(
        linkedLocalId,
        linkedJalvolorId,
        linkedType,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FollowersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.navigationIcon =
            getDrawable(Icons.back)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.toolbar.title = getString(ResourceIds.followersTitle)

        binding.addButton.setOnClickListener {
            openUserPicker()
        }

        // Null deliveries are skipped. LiveData delivers only once the activity is at least
        // started, so followersAdapter, which is assigned further down, is ready before
        // showFollowers runs.
        viewModel.followers.observe(
            this,
            Observer { followers ->
                followers?.let { showFollowers(it) }
            },
        )

        // Every event value, including null or false, opens the picker, and the value itself is
        // ignored.
        viewModel.events.observe(
            this,
            Observer(::onPickerVisibilityChanged),
        )

        followersAdapter = FollowersAdapter(
            emptyList(),
            object : FollowersAdapter.OnFollowerRemovedListener {
                override fun onFollowerRemoved(localId: Long, jalvolorId: Long?, userJalvolorId: Long) {
                    // Dropping the id locally lets the removed user appear in the picker again
                    // without waiting for the next list.
                    viewModel.removeFollower(localId, jalvolorId)
                    followerUserIds.remove(userJalvolorId)
                }
            },
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = followersAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == USER_PICKER_REQUEST_CODE) {
            // Extract picked user ID from the result bundle
            val result = data?.extras?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        COMPOSE_ACTIVITY_RESULT_KEY,
                        UserPickerResultArgs::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable<Parcelable>(
                        COMPOSE_ACTIVITY_RESULT_KEY
                    ) as? UserPickerResultArgs
                }
            }
            val pickedUserId = result?.userId
            // A missing result, a null id or an id of 0 adds nothing.
            if (pickedUserId != null && pickedUserId != 0L) {
                viewModel.addFollower(pickedUserId)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the job stops any syncFollowerIds coroutine still pending when the screen
        // is destroyed; a stop and return keep the scope usable.
        job.cancel()
        super.onDestroy()
    }

    /**
     * For example, the first delivery sets loadCount to 1 and an add or remove brings a second, so
     * closing then logs the edit with the adapter's current item count.
     */
    override fun finishActivity() {
        finish()
        if (loadCount > 1) {
            analyticsManager.linkEvents
                .logFollowersEdited(linkedType, followersAdapter.itemCount)
        }
    }

    private fun openUserPicker() {
        router.openThread(
            this,
            UserPickerArgs(
                filterOutUsersIds = followerUserIds,
                restrictedUsersIds = restrictedUserIds,
                restrictedErrorMessage = ResourceIds.restrictedUserError,
                selectedUser = null,
                isCreateScreen = true,
            )
        )
    }

    private fun showFollowers(followers: List<Follower>) {
        // Every delivery is counted here, including the first.
        loadCount++
        followersAdapter.setItems(followers)
        // setItems only swaps the list reference, so a full refresh is needed for the RecyclerView
        // to rebind its rows.
        followersAdapter.notifyDataSetChanged()
        syncFollowerIds(followers)
    }

    private fun syncFollowerIds(followers: List<Follower>) {
        // This runs on the main dispatcher, the same thread that trims the list on removal. Ids
        // are only ever added here, so a user missing from the new list stays in it until removed
        // through the adapter.
        scope.launchWithDefaultHandler {
            followers.forEach {
                if (!followerUserIds.contains(it.userJalvolorId)) {
                    followerUserIds.add(it.userJalvolorId)
                }
            }
        }
    }

    private fun onPickerVisibilityChanged(@Suppress("UNUSED_PARAMETER") isVisible: Boolean?) {
        openUserPicker()
    }
}
