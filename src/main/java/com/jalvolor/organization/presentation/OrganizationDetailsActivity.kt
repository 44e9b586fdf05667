/*
 * Hosts an OrganizationDetailsFragment full-screen, built from the OrganizationArgs parcelable
 * that newIntent or start put under ORGANIZATION_ARGS_KEY. onCreate reuses a fragment the fragment
 * manager already restored under its class-name tag, or else creates one from the args and adds
 * it. Back presses go to the fragment first.
 */
package com.jalvolor.organization.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import args.OrganizationArgs
import com.jalvolor.base.presentation.core.BaseActivity

class OrganizationDetailsActivity : BaseActivity() {

    companion object {

        const val ORGANIZATION_ARGS_KEY = "ORGANIZATION_ARGS"

        fun newIntent(context: Context, organizationArgs: OrganizationArgs): Intent {
            val intent = Intent(context, OrganizationDetailsActivity::class.java)
            intent.putExtra(ORGANIZATION_ARGS_KEY, organizationArgs)
            return intent
        }

        fun start(context: Context, organizationArgs: OrganizationArgs) {
            context.startActivity(newIntent(context, organizationArgs))
        }
    }

    private var fragment: OrganizationDetailsFragment? = null
    /**
     * Read on first access, once the launching intent is available, and null if the extra is
     * missing.
     */
    private val organizationArgs: OrganizationArgs? by lazy {
        intent.getParcelableExtra<OrganizationArgs>(ORGANIZATION_ARGS_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already restored the fragment, so looking it
        // up by tag avoids adding a second copy.
        fragment = supportFragmentManager.findFragmentByTag(OrganizationDetailsFragment::class.java.simpleName) as OrganizationDetailsFragment?
        fragment ?: run {
            fragment = organizationArgs?.let { organizationDetailsArgs ->
                OrganizationDetailsFragment.newInstance(organizationDetailsArgs)
            }
            supportFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .t(
                    android.R.id.content,
                    fragment!!,
                    OrganizationDetailsFragment::class.java.simpleName
                )
                .y(0)
                .j()
        }
    }

    override fun onBackPressed() {
        fragment?.let {
            // A true result means the fragment consumed the press, so the activity stays open.
            if (it.handleBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }
}
