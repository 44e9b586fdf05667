/*
 * Shows a list of users minus those whose ids the caller passes in, and returns the tapped user's
 * id to the caller. start launches the screen for a result with the excluded ids as an intent
 * extra. onCreate reads the ids back and passes a callback to users.i that filters each list
 * before giving it to the adapter. A tap puts the id into a result intent and finishes the screen.
 */
package com.jalvolor.ui.activities.users

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.jalvolor.R
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.di.screen.UsersScreenModule
import com.jalvolor.models.User
import databinding.ActivityUsersBinding
import java.io.Serializable
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class UsersActivity : BaseActivity() {

    override fun createDiModule() = UsersScreenModule.create()

    private lateinit var binding: ActivityUsersBinding
    private lateinit var adapter: UsersAdapter

    /**
     * Built lazily, so the factory is resolved from the DI container only on first access in
     * onCreate, after super.onCreate has run.
     */
    private val viewModel: UsersViewModel by lazy {
        // The view model factory is resolved from the activity's DI container
        val viewModelFactory = (this as DIAware).di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProviders.of(this, viewModelFactory).get(UsersViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationIcon(getDrawable(R.drawable.ic_arrow_back))
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        binding.toolbar.title = getString(R.string.filter_section_users)

        adapter = UsersAdapter(object : UsersAdapter.OnUserClickListener {
            override fun onUserClick(id: Long?) {
                // The caller reads the picked id from this intent under USER_JALVOLOR_ID, with
                // RESULT_OK.
                val result = Intent()
                result.putExtra(USER_JALVOLOR_ID, id)
                setResult(Activity.RESULT_OK, result)

                finish()
            }
        })

        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        // start stores this extra as a Serializable Array<Long>, and the cast relies on the screen
        // being launched through start.
        val followerIds = intent?.extras?.get(FOLLOWER_USER_IDS) as Array<Long>

        viewModel.users.i(this) { users ->
            users?.let {
                // Only users that are not already followers are offered
                val list = mutableListOf<User>()
                it.forEach { user ->
                    if (followerIds.contains(user.jalvolorId).not())
                        list.add(user)
                }
                adapter.setUsers(list)
                // The whole list is redrawn each time a new list arrives.
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val FOLLOWER_USER_IDS = "FOLLOWER_USER_IDS"
        private const val USER_JALVOLOR_ID = "USER_JALVOLOR_ID"

        /**
         * The caller's result handler gets requestCode back when a user is picked.
         */
        fun start(activity: Activity, requestCode: Int, followersId: Array<Long>) {
            val intent = Intent(activity, UsersActivity::class.java)
            intent.putExtra(FOLLOWER_USER_IDS, followersId as Serializable)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
