/*
 * Hosts the guest list and guest search fragments in one container, stacking search over the list
 * when the launch arguments ask for it. Back pops that stack unless search is open or the stack is
 * empty; in those cases the view model is told and RESULT_OK goes back to the caller.
 */
package com.jalvolor.ui.activities.activitydetailmvvm.guests

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import args.GuestsActivityArgs
import base.BaseActivity
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.di.screen.GuestsScreen
import com.jalvolor.ui.activities.activitydetailmvvm.guests.list.GuestsListFragment
import com.jalvolor.ui.activities.activitydetailmvvm.guests.search.GuestsSearchFragment
import extras.ArgsStore
import org.kodein.di.direct
import org.kodein.di.instance

class GuestsActivity : BaseActivity() {

    private val viewModel: GuestsViewModel by lazy {
        ViewModelProviders
            .of(this, direct.instance<BasePresenter>())
            .get(GuestsViewModelImpl::class.java)
    }

    /**
     * True only when search is both the fragment shown and reported as opened by the view model.
     */
    private fun isSearchActive(): Boolean {
        return supportFragmentManager.findFragmentById(R.id.fragment_container) is GuestsSearchFragment &&
                viewModel.hasSearchOpened().get()
    }

    override val diModule get() = GuestsScreen.module()

    override fun onBackPressed() {
        // Example: one back-stack entry with search shown but not opened pops back to it; zero
        // entries, or search opened, closes the activity.
        if (!isSearchActive() && supportFragmentManager.backStackEntryCount >= 1) {
            supportFragmentManager.popBackStack()
        } else {
            val data = Intent()
            viewModel.onClosing()
            setResult(Activity.RESULT_OK, data)
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_guests)

        // Empty only on first creation, because restored fragments fill it after recreation and
        // adding again would duplicate them.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            addFragment(R.id.fragment_container, GuestsListFragment.newInstance())
            if (ArgsStore.get<GuestsActivityArgs>(this).shouldShowSearch) {
                replaceFragment(R.id.fragment_container, GuestsSearchFragment.newInstance(), true)
            }
        }
    }

    companion object Launcher {
        fun start(activity: Activity, guestsActivityArgs: GuestsActivityArgs) {
            val intent = Intent(activity, GuestsActivity::class.java)
            intent.putExtra(".init.args", guestsActivityArgs)
            ActivityCompat.startActivityForResult(activity, intent, 12, null)
        }
    }
}
