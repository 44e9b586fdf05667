package difragment

import androidx.fragment.app.Fragment
import org.kodein.di.DI
import org.kodein.di.DIAware

/** A fragment's DI container: its host activity's, looked up on first use. */
object DiLazyHelper {
    fun create(fragment: Fragment): Lazy<DI> = lazy { (fragment.requireActivity() as DIAware).di }
}
