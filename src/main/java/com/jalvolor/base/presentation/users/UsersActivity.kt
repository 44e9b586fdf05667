/*
 * Lists users in a Compose screen and returns the picked user to the calling activity as a result.
 * Callers start it through startForResult or createIntent, which put the UsersArgs under
 * ".init.args". Those args are read lazily and passed into UsersViewModel through this activity's
 * DI module. When a user is picked, the id and name are set as RESULT_OK extras and the activity
 * finishes.
 */
package com.jalvolor.base.presentation.users

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import args.UsersArgs
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import extras.ArgsProvider
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider

class UsersActivity : BaseActivity() {

    companion object {
        /**
         * The caller gets requestCode back in onActivityResult, so it can tell this result apart
         * from others.
         */
        fun startForResult(activity: Activity, requestCode: Int, args: UsersArgs) {
            activity.startActivityForResult(createIntent(activity, args), requestCode)
        }

        fun createIntent(activity: Activity, args: UsersArgs): Intent {
            return Intent(activity, UsersActivity::class.java).apply {
                putExtra(".init.args", args)
            }
        }
    }

    /**
     * This is lazy because the intent is not ready while the activity is being built. It is first
     * read when the provider creates the view model.
     */
    private val userRepository by lazy { ArgsProvider.readInitArgs(this) as UsersArgs }

    val viewModel: UsersViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>()).get(UsersViewModel::class.java)
    }

    private val diSetup: DI.Builder.() -> Unit = { import(diModule) }

    private val diModule = DI.Module("UsersModule") {
        bind<UsersViewModel>(tag = UsersViewModel::class.java.simpleName) with provider {
            UsersViewModel(
                di,
                userRepository
            )
        }
    }

    override val diConfig: DI.Builder.() -> Unit
        get() = diSetup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs every time onCreate runs, including after the activity is recreated.
        viewModel.loadUsers()

        setContent {
            UsersScreen(
                viewModel = viewModel,
            ) { jalvolorUser ->
                // Return the picked user to the caller
                val intent = Intent().apply {
                    putExtra("USER_JALVOLOR_ID", jalvolorUser.jalvolorId)
                    putExtra("USER_JALVOLOR_NAME", jalvolorUser.name)
                }
                // If the user leaves without picking anyone, no result is set, so the caller gets
                // RESULT_CANCELED.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}
