/*
 * Sets up, after creation, the toolbar found by ViewIds.toolbar as the action bar, routes its
 * navigation click to onNavigateBack, a hook subclasses override, and calls
 * overrideTransition(true) on each pause.
 */
package app.toolbar

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import app.util2.ViewIds

abstract class ToolbarActivity : BaseAuthedActivity() {
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar?>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { onNavigateBack() }
    }

    protected open fun onNavigateBack() {
        // no-op
    }

    public override fun onPause() {
        super.onPause()

        overrideTransition(true)
    }
}
