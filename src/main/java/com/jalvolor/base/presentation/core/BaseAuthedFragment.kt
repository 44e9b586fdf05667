package com.jalvolor.base.presentation.core

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.R
import app.navigation.AppNavigator
import app.navigation2.ScreenNavigator
import com.jalvolor.utils.DateFormatter
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton

open class BaseAuthedFragment : Fragment(), DIAware {

    // host activity, set while the fragment is attached to a FragmentReplacer
    protected var fragmentReplacer: FragmentReplacer? = null
        private set

    /**
     * Bindings imported into this fragment's DI as the "FragmentModule" module.
     */
    protected open fun getModuleConfig(): DI.Builder.() -> Unit = {}

    /**
     * Bindings a screen adds to its own DI (values read from its arguments, its view model);
     * applied when the DI is first built, after getModuleConfig's module.
     */
    protected open fun createDiModule(): DI.MainBuilder.() -> Unit = {}

    protected open fun isInsetsEnabled(): Boolean = true

    /**
     * Built on first use, so the attached context and subclass overrides of getModuleConfig are in
     * place.
     */
    override val di: DI = closestDI().provideDelegate(this, null).let { parentDI ->
        DI.lazy {
            // inherit di from the closest parent
            extend(parentDI.value, copy = Copy.NonCached)

            import(
                DI.Module(
                    name = "FragmentModule",
                    init = getModuleConfig()
                )
            )

            createDiModule().invoke(this)

            (this@BaseAuthedFragment.context?.applicationContext as? DiBindingProvider)?.let { provider ->
                import(provider.getDiBinding(), allowOverride = true)
            }

            // Replaces any inherited factory so view models resolve against this fragment's DI.
            bind<KodeinViewModelFactory>(overrides = true) {
                singleton {
                    KodeinViewModelFactory(this@BaseAuthedFragment.direct)
                }
            }
        }
    }

    protected var toolbar: Toolbar? = null
        private set

    val analyticsManager: AnalyticsManager by instance()
    val router: ScreenNavigator by instance()
    val composeNavigator: AppNavigator by instance()
    val localeUtils: DateFormatter by instance()

    /**
     * Applies the system bar insets as margins of the view and consumes them.
     */
    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = insets.top
            bottomMargin = insets.bottom
            marginEnd = insets.right
            marginStart = insets.left
        }
        // Consumed so child views do not apply the same insets again.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host does not implement FragmentReplacer.
        if (context is FragmentReplacer) {
            fragmentReplacer = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        fragmentReplacer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null when the layout has no R.id.toolbar; the action bar is then left unchanged.
        toolbar = view.findViewById(R.id.toolbar)
        val activity = activity
        if (toolbar != null && activity is AppCompatActivity) {
            // set toolbar
            activity.setSupportActionBar(toolbar)
        }

        // Subclasses return false to handle insets themselves.
        if (isInsetsEnabled()) {
            // apply window insets as margins of the root view
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                applyWindowInsets(v, insets)
            }
        }
    }

    interface ToolbarActionListener {
        fun onAction()
    }
}
