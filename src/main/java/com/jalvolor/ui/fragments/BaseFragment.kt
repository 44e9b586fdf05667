package com.jalvolor.ui.fragments

import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Parent fragment that provides the session tools and the session preferences.
 */
open class BaseFragment : BaseAuthedFragment(), DIAware {
    /**
     * Resolved lazily from the DI container on first access, not when the fragment is constructed.
     */
    val session: SessionTools by instance()
    val sessionPrefs: SessionPrefs by instance()
}
