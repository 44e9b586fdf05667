package com.jalvolor.base.presentation.core

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

interface FragmentReplacer {

    /**
     * addToBackStack defaults to false, so back does not restore the replaced fragment unless
     * requested.
     */
    fun replaceFragment(@IdRes container: Int, fragment: Fragment, addToBackStack: Boolean = false): Int

    fun onBackPressed()

}
