package diprovider

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import org.kodein.di.DI
import org.kodein.di.DIAware

/**
 * A view's container: that of the closest DI-aware context the view sits in (its activity, else
 * the application), looked up on first use.
 */
fun viewDi(view: View): Lazy<DI> = lazy {
    var context: Context? = view.context
    while (context != null) {
        if (context is DIAware) return@lazy context.di
        context = (context as? ContextWrapper)?.baseContext
    }
    (view.context.applicationContext as DIAware).di
}
