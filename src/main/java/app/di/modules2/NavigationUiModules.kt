/*
 * Defines two Kodein modules whose getters return the same stored module objects on every call.
 * The navigation module registers a translator that lets an Activity context stand in for an
 * AppCompatActivity. It then binds the navigator as a singleton scoped to that activity. The UI
 * module binds one duplicate dialog factory for the whole container.
 */
package app.di.modules2

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.jalvolor.commonfeatures.duplicatecheck.DuplicateDialogFactory as DuplicateChecker
import com.jalvolor.navigation.AppNavigator
import duplicates.DuplicateDialogUIProvider as DuplicateCheck
import app.navigation.AppNavigator as Navigator
import org.kodein.di.DI
import org.kodein.di.DirectDI
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.bindings.Singleton
import org.kodein.di.bindings.WeakContextScope
import org.kodein.di.registerContextTranslator
import org.kodein.di.scoped
import org.kodein.di.singleton

private val NAVIGATION_MODULE = DI.Module("NavigationModule") {
    configureNavigation()
}

private val UI_MODULE = DI.Module("UIModule") {
    configureUi()
}

val navigationModule: DI.Module
    get() {
        return NAVIGATION_MODULE
    }

val uiModule: DI.Module
    get() {
        return UI_MODULE
    }

/**
 * The cast throws ClassCastException for an Activity that does not extend AppCompatActivity, so
 * resolving the navigator from such a context fails.
 */
private fun DirectDI.translateActivity(activity: Activity): AppCompatActivity {
    return activity as AppCompatActivity
}

private fun DI.Builder.configureNavigation() {
    // Maps lookups made with a plain Activity context onto the AppCompatActivity context that the
    // scoped navigator binding is keyed on.
    registerContextTranslator<Activity, AppCompatActivity> { activity ->
        translateActivity(activity)
    }
    bind<Navigator> { createNavigatorProvider() }
}

// One navigator per AppCompatActivity context, held weakly
private fun DI.Builder.createNavigatorProvider(): Singleton<AppCompatActivity, Navigator> {
    return scoped(WeakContextScope.of<AppCompatActivity>()).singleton {
        createNavigator()
    }
}

private fun NoArgBindingDI<AppCompatActivity>.createNavigator(): Navigator {
    // The scoped activity is passed as context and the container as di, while the middle argument
    // is always null here.
    return AppNavigator(context, null, di)
}

private fun DI.Builder.configureUi() {
    // Requested as DuplicateCheck but built as DuplicateChecker; the singleton creates it on first
    // lookup and returns that same object to every later caller.
    bind<DuplicateCheck>() with singleton {
        createDuplicateChecker()
    }
}

private fun createDuplicateChecker(): DuplicateChecker {
    return DuplicateChecker()
}
