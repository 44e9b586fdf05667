/*
 * Builds a Kodein module named UserPicker that binds the users picker view model to the screen's
 * arguments.
 */
package app.di.modules

import com.jalvolor.commonfeatures.userspicker.UsersPickerViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import app.router.screen.Screen

fun createUserPickerDi(args: Screen.UserPicker): DI.Module {
    return DI.Module("UserPicker") {
        bindUserPicker(args)
    }
}

private fun DI.Builder.bindUserPicker(args: Screen.UserPicker) {
    // A provider, so each request builds a fresh view model with the container and the captured
    // arguments.
    bind<UsersPickerViewModel>(UsersPickerViewModel::class.java.simpleName) with provider {
        UsersPickerViewModel(di, args.args)
    }
}
