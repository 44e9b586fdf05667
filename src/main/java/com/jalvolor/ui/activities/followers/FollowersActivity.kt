/*
 * Shows and edits the followers of one linked item, identified by a local id, a jalvolor id and a
 * type read from intent extras. Those extras also build the DI module that supplies the view
 * model. Each list the view model publishes fills the adapter and the followerIds set. That set is
 * handed to the users picker as already selected, together with the restricted ids. A picked user
 * goes back to the view model through addFollower. Removals come from the adapter's listener. On
 * back, a change event is tracked only if the list was delivered more than once.
 */
package com.jalvolor.ui.activities.followers

import followersbinding.FollowersBinding
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.common.util.safeLaunch
import com.jalvolor.commonfeatures.userspicker.UsersActivity
import com.jalvolor.di.dimodules.FollowersDiModule
import com.jalvolor.models.User
import com.jalvolor.room.datasources.RestrictedUsersIds
import strings.StringRes
import theme.Drawables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import userselection.UsersPickerParams
import analytics.AccountViewModel

class FollowersActivity : BaseActivity() {
    /**
     * A missing extra gives 0.
     */
    private val linkedLocalId: Long by lazy {
        intent.getLongExtra(EXTRA_LINKED_LOCAL_ID, 0)
    }
    private val linkedJalvolorId: Long by lazy {
        intent.getLongExtra(EXTRA_LINKED_JALVOLOR_ID, 0)
    }
    private val linkedType: String by lazy {
        intent.getStringExtra(EXTRA_LINKED_TYPE) ?: ""
    }
    /**
     * Counts list deliveries. The first is the initial load, so a value above 1 means the list
     * changed while the screen was open.
     */
    private var loadCount = 0

    /**
     * Parent job of scope, cancelled in onDestroy. Its supervisor type keeps one failed child from
     * cancelling the others.
     */
    private val library = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + library)
    /**
     * Jalvolor ids of current followers, passed to the picker as already selected. Filled from
     * each loaded list and trimmed on removal.
     */
    private val followerIds = ArrayList<Long>()

    private lateinit var followersAdapter: FollowersAdapter
    private lateinit var binding: FollowersBinding

    /**
     * Decodes the string that start writes with RestrictedUsersIds.encode under the same key.
     */
    private val restrictedUsersIds: List<Long> by lazy {
        RestrictedUsersIds.decode(
            intent.getStringExtra("RESTRICTED_USERS_IDS") ?: ""
        )
    }

    private val viewModel: FollowersViewModel by lazy {
        ViewModelProvider(
            this,
            (this as DIAware).di.direct.instance<ViewModelFactory>()
        ).get(FollowersViewModel::class.java)
    }

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * reaches STARTED.
     */
    private val userPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onUsersPicked(it) }

    /**
     * Reads the lazy intent extras, so the intent must already be set when the module is
     * requested.
     */
    override fun getDiModule() = FollowersDiModule.followersModule(
        linkedLocalId = linkedLocalId,
        linkedJalvolorIdProvider = linkedJalvolorId,
        linkedType = linkedType
    )

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    private fun onAddFollowersClick(view: View) {
        openUsersPicker()
    }

    private fun openUsersPicker() {
        UsersActivity.startForResult(
            this,
            userPickerLauncher,
            UsersPickerParams(
                alreadySelectedAssignees = followerIds,
                restrictedAssignees = restrictedUsersIds,
                titleProvider = StringRes.followersPickerTitle,
                selectedUserId = null,
                multiSelect = true
            )
        )
    }

    private fun showFollowers(list: List<User>) {
        // Incremented on every delivery, including the first, which the back-press check relies
        // on.
        loadCount++
        followersAdapter.setItems(list)
        followersAdapter.notifyDataSetChanged()
        // Merges ids without duplicates, so ids never leave the set on reload, only on removal.
        addFollowerIds(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FollowersBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        binding.toolbar.navigationIcon = this.getDrawable(Drawables.toolbarNavigationIcon)
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding.toolbar.title = getString(StringRes.followersTitle)

        binding.addFollowersButton.setOnClickListener { onAddFollowersClick(it) }

        // Null lists are ignored. LiveData dispatches only once the activity is started, which is
        // after followersAdapter is assigned below.
        viewModel.getFollowers().observe(this) { list ->
            list?.let {
                showFollowers(list)
            }
        }

        // Lets the view model open the picker as well as the add button.
        viewModel.getOpenUsersPickerEvent().observe(this) { openUsersPicker() }

        followersAdapter = FollowersAdapter(listOf(), object : FollowersAdapter.Listener {
            override fun onFollowerRemoved(
                localId: Long,
                jalvolorId: Long?,
                userJalvolorId: Long
            ) {
                viewModel.removeFollower(localId, jalvolorId)
                // Also trims the id from the set, so the picker stops marking that user as
                // selected.
                followerIds.remove(userJalvolorId)
            }
        })

        binding.followersList.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        binding.followersList.adapter = followersAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles results delivered through the request-code path. It uses the same extra key and
        // the same zero check as onUsersPicked.
        if (requestCode == 1) {
            // Missing data or a missing extra both yield 0, which is then ignored.
            val pickedUserId = data?.getLongExtra("USER_JALVOLOR_ID", 0L) ?: 0L
            if (pickedUserId == 0L) return

            viewModel.addFollower(pickedUserId)
        }
    }

    private fun onUsersPicked(result: ActivityResult) {
        val pickedUserId = result.data?.getLongExtra(
            "USER_JALVOLOR_ID", 0L
        ) ?: 0L
        // 0 means no user was returned, for example when the picker is cancelled.
        if (pickedUserId != 0L) {
            viewModel.addFollower(pickedUserId)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // For example, if only the initial load happened, loadCount is 1 and nothing is tracked.
        // After an add triggers a reload it is 2, and the current item count is sent.
        if (loadCount > 1) {
            getAnalyticsManager().getFollowersTracker().trackFollowersChanged(
                linkedType = linkedType,
                followersSize = followersAdapter.itemCount
            )
        }
    }

    private fun addFollowerIds(list: List<User>) {
        // scope runs on the main dispatcher, so followerIds is only touched from the main thread.
        scope.safeLaunch {
            for (follower in list) {
                if (!followerIds.contains(follower.id)) {
                    followerIds.add(follower.id)
                }
            }
        }
    }
    override fun onDestroy() {
        // Cancels any pending id merges before the activity is torn down.
        library.cancel()
        super.onDestroy()
    }

    companion object {

        @JvmStatic
        fun start(
            context: Context,
            analyticsManager: AccountViewModel,
            linkedLocalId: Long,
            linkedJalvolorId: Long?,
            linkedType: String,
            restrictedUsersIds: List<Long>
        ) {
            analyticsManager.getFollowersTracker().trackFollowersOpened(
                linkedType = linkedType
            )
            val starter = Intent(context, FollowersActivity::class.java)
                .putExtra(EXTRA_LINKED_LOCAL_ID, linkedLocalId)
                .putExtra(EXTRA_LINKED_JALVOLOR_ID, linkedJalvolorId)
                .putExtra(EXTRA_LINKED_TYPE, linkedType)
                .putExtra(
                    "RESTRICTED_USERS_IDS",
                    RestrictedUsersIds.encode(restrictedUsersIds)
                )
            context.startActivity(starter)
        }

        /**
         * Keys shared by start and the lazy readers above. Both sides must use the same names.
         */
        private const val EXTRA_LINKED_LOCAL_ID = "LINKED_LOCAL_ID"
        private const val EXTRA_LINKED_JALVOLOR_ID = "LINKED_JALVOLOR_ID"
        private const val EXTRA_LINKED_TYPE = "LINKED_TYPE"
    }
}
