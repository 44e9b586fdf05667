package injection

import android.app.Activity
import org.kodein.di.android.closestDI

/** The DI of the activity a view helper works for (the activity's own, else the application's). */
fun diLazyForActivity(activity: Activity) = closestDI(activity)
