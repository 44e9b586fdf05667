/*
 * Lets the user search for a user, pick one, and return the picked id to the caller. Searches are
 * debounced: each constraint change records lastSearchTime and posts a check 200 ms later, and
 * only the check left after input pauses reaches the view model. The view model's users LiveData
 * then refills the adapter. UserAdapter gets this activity, which implements UserPickerContract
 * and answers a pick in onUserPicked.
 */
package com.jalvolor.ui.activities.activitydetailmvvm.linkto

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.di.screen.UserPickerScreen
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.User
import com.jalvolor.ui.views.other.CustomSearchView
import databinding.ActivityUserPickerBinding
import org.kodein.di.direct
import org.kodein.di.instance
import org.threeten.bp.b_2
import org.threeten.bp.c_2

class UserPickerActivity : BaseActivity(), UserPickerContract {

    private lateinit var binding: ActivityUserPickerBinding
    private lateinit var userAdapter: UserAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Overwritten by every constraint change, and each delayed check compares against it, so only
     * the latest change counts.
     */
    private var lastSearchTime: c_2? = null

    private val viewModel: UserPickerViewModel by lazy {
        ViewModelProviders
            .of(this, direct.instance<BasePresenter>())
            .get(UserPickerViewModel::class.java)
    }

    override val diModule get() = UserPickerScreen.module()

    /**
     * Hands the chosen id back under user_id with RESULT_OK, which the caller reads in
     * onActivityResult for the request code it passed to start.
     */
    override fun onUserPicked(user: User) {
        val data = Intent()
        data.putExtra("user_id", user.id)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUserPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        layoutManager = LinearLayoutManager(this)
        userAdapter = UserAdapter(emptyList(), this, avatarLoader)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = userAdapter

        // Each emission replaces the whole list and redraws every row, since notifyDataSetChanged
        // carries no per-item changes.
        viewModel.users().observe(this) { userAdapter.setItems(it); userAdapter.notifyDataSetChanged() }

        binding.searchView.setOnConstraintChangeListener(object : CustomSearchView.OnConstraintChangeListener {
            override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                scheduleSearch(searchConstraint)
            }
        })

        val navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        binding.toolbar.navigationIcon = navigationIcon
        // Closing here sets no result, so the caller gets RESULT_CANCELED.
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun scheduleSearch(searchConstraint: SearchConstraint) {
        lastSearchTime = c_2.T()
        // Each call posts its own check; earlier checks still run, but they find lastSearchTime
        // reset by a later call.
        Handler().postDelayed({ performSearchIfDelayed(searchConstraint) }, 200L)
    }

    private fun performSearchIfDelayed(searchConstraint: SearchConstraint) {
        // Searches only if no newer input arrived in the meantime
        if (b_2.c(lastSearchTime, c_2.T()).I() >= 200L) {
            viewModel.search(searchConstraint)
        }
    }

    companion object Launcher {
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, UserPickerActivity::class.java)
            // SINGLE_TOP reuses a picker that is already on top of the task instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            ActivityCompat.startActivityForResult(context, intent, requestCode, null)
        }
    }
}
