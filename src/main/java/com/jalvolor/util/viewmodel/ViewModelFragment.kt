package com.jalvolor.util.viewmodel

import androidx.fragment.app.Fragment

/**
 * A [Fragment] that is retained by the controlling activity via [Fragment.setRetainInstance].
 */
class ViewModelFragment : Fragment() {
    init {
        // Set at construction, so the instance survives configuration changes from its first
        // attach.
        retainInstance = true
    }
}
