/*
 * Hosts the screen for choosing a lost reason, built with Compose inside the app theme. It passes
 * the screen its args, the presenter and the user storage helper. A close request finishes the
 * activity with no result. A chosen result is set as RESULT_OK with the given intent before
 * finishing. The DI builder binds the presenter as a singleton, tagged with the presenter class's
 * simple name.
 */
package com.jalvolor.ui.activities.lostreason

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import args.ChooseLostReasonArgs
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.common.util.self.UserSelfStorageHelper
import theme2.AppTheme
import navigation.ArgsProvider
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton

class ChooseLostReasonActivity : BaseActivity() {

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    // Obtained through the view model factory bound in the DI container
    private val presenter: ChooseLostReasonPresenter by lazy {
        // The BaseViewModel instance taken from DI is cast to a factory. If it is not a
        // ViewModelProvider.Factory, the cast throws ClassCastException. Because of lazy, this
        // runs on first access, inside composition.
        ViewModelProvider(
            this,
            di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
        ).get(ChooseLostReasonPresenter::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme(
                themeSettings.currentTheme()
            ) {
                // Read inside the composable lambda, so the args are fetched again whenever this
                // scope recomposes.
                val args = ArgsProvider.get<ChooseLostReasonArgs>(this@ChooseLostReasonActivity)
                ChooseLostReasonScreen(
                    args,
                    presenter = presenter,
                    userSelfStorageHelper = userSelfStorageHelper,
                    onCloseRequest = {
                        finish()
                    },
                    emitActivityResult = { activityResult ->
                        setResult(Activity.RESULT_OK, activityResult)
                        finish()
                    }
                )
            }
        }
    }

    override val diBuilder: DI.Builder.() -> Unit
        get() = {
            bind<ChooseLostReasonPresenter>(ChooseLostReasonPresenter::class.java.simpleName) with singleton {
                // Both constructor arguments are resolved from the container. The singleton scope
                // gives one presenter per container.
                ChooseLostReasonPresenter(instance(), instance())
            }
        }
}
