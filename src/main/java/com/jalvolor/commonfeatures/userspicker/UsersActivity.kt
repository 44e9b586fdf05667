/*
 * Shows a list of users and returns the tapped user's id and name to the caller as an activity
 * result. Callers start it through launch, which builds the intent with createIntent and hands it
 * to their own ActivityResultLauncher, so the result arrives in that launcher's callback. The
 * UsersComponent extra is read back lazily and passed to UsersViewModel through the DI module that
 * getDiConfig returns. onCreate starts loading users before it renders UsersScreen.
 */
package com.jalvolor.commonfeatures.userspicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import arguments.readInitArgs
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseViewModel
import navigation.UsersComponent
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider

class UsersActivity : BaseActivity() {

    // The view model factory is resolved from the activity's DI container.
    val viewModel: UsersViewModel by lazy {
        ViewModelProvider(this, direct.instance<BaseViewModel>() as ViewModelProvider.Factory).get(UsersViewModel::class.java)
    }

    /**
     * Lazy, so the intent extras are read on first use, such as when the view model provider runs,
     * and not during construction.
     */
    private val component by lazy { readInitArgs(this) as UsersComponent }

    /**
     * The lambda reads usersModule only when it runs, not when this property is initialized.
     */
    private val diBuilderConfig: DI.Builder.() -> Unit = {
        import(usersModule)
    }

    private val usersModule = DI.Module("UsersModule") {
        bind<UsersViewModel>(tag = UsersViewModel::class.java.simpleName) with provider {
            UsersViewModel(di, component)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(
            activity: Context,
            args: UsersComponent,
        ): Intent {
            val intent = Intent(activity, UsersActivity::class.java)
            intent.putExtra(".init.args", args)

            return intent
        }

        @JvmStatic
        fun launch(
            context: Context,
            userResultLauncher: ActivityResultLauncher<Intent>,
            args: UsersComponent,
        ) {
            userResultLauncher.launch(createIntent(context, args))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadUsers()
        setContent {
            // Every item click finishes with RESULT_OK and returns the user's id under
            // USER_JALVOLOR_ID and name under USER_JALVOLOR_NAME. Nothing is compared with a
            // current selection first.
            UsersScreen(
                usersViewModel = viewModel, onClickItem = { it ->
                val returnIntent = Intent()
                returnIntent.putExtra("USER_JALVOLOR_ID", it.jalvolorId())
                returnIntent.putExtra("USER_JALVOLOR_NAME", it.name())
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            })
        }
    }

    override fun getDiConfig(): DI.Builder.() -> Unit = diBuilderConfig
}
