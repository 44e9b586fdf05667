package di

import android.content.Context
import org.kodein.di.android.closestDI

/**
 * The DI container for a view: the closest one its context reaches (the activity's, else the
 * application's), looked up lazily on first use.
 */
object DiLazyFactory {
    fun forContext(context: Context) = closestDI(context)
}
