/*
 * Hosts the lead navigation graph under a toolbar and opens the lead detail destination with the
 * lead's id and opening context from its arguments. The arguments are read lazily through
 * LeadDetailArgsFactory on first use in onCreate. Navigation is skipped when saved state is being
 * restored. onActivityResult relays results to the fragments inside the nav host.
 * onSupportNavigateUp routes up actions through the AppBarConfiguration built in onCreate.
 */
package com.jalvolor.presentation.leads

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import com.google.android.material.appbar.MaterialToolbar
import com.jalvolor.base.presentation.common.BaseActivity
import com.jalvolor.navigation.args.LeadDetailArgs
import com.jalvolor.navigation.factory.LeadDetailArgsFactory
import com.jalvolor.presentation.leads.databinding.LeadDetailHostBinding

class LeadDetailHostActivity : BaseActivity() {

    /**
     * Assigned in onCreate and read in onSupportNavigateUp, so up navigation depends on onCreate
     * having run.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    // Null when the args can't be read for this activity
    private val leadDetailArgsLazy = lazy {
        try {
            LeadDetailArgsFactory.create(this) as LeadDetailArgs
        } catch (e: IllegalStateException) {
            null
        }
    }

    private val leadDetailArgs: LeadDetailArgs? by leadDetailArgsLazy

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the activity, not its fragments. Each fragment currently in the nav host
        // receives the same request code, result and data, and must check the request code itself.
        val navHostFragment = supportFragmentManager.findFragmentById(LeadViewIds.nav_host_fragment)
        navHostFragment?.childFragmentManager?.fragments?.forEach { childFragment ->
            @Suppress("DEPRECATION")
            childFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LeadDetailHostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The layout must hold a NavHostFragment under this id, or the cast throws. The graph's
        // start destination counts as top level and no drawer is attached. The fallback returns
        // false, so onSupportNavigateUp falls through to super when there is nowhere to go up.
        val navHostFragment = supportFragmentManager.findFragmentById(LeadViewIds.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        val toolbar = findViewById<MaterialToolbar>(LeadViewIds.toolbar)
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration)

        // Open the lead detail with the lead's id and opening context
        leadDetailArgs?.takeIf { savedInstanceState == null }?.let { lda ->
            val bundle = Bundle().apply {
                putString("lead_jalvolor_id", lda.jalvolorId)
                putString("lead_opened_context", lda.openedContext)
            }
            // This runs only on first creation; with saved state the nav host restores its back stack.
            navController.navigate(LeadViewIds.lead_detail_fragment, bundle)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = androidx.navigation.Navigation.findNavController(this, LeadViewIds.nav_host_fragment)
        // Up navigation is handled by the controller first. Only when it pops nothing does the
        // activity's default handling run.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
