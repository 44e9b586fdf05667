/*
 * Hosts the organization detail page on top of DetailPageFragment. It gives that base a
 * fragment-scoped view model and pulls its collaborators from the DI container, each looked up
 * lazily on first read.
 */
package com.jalvolor.organization.presentation.details

import analytics.AnalyticsTracker
import androidx.fragment.app.viewModels
import com.jalvolor.util.DateFormatter
import company.CompanySettings
import org.kodein.di.instance
import permissions.PermissionChecker
import permissions.PermissionProvider
import router.PdRouter
import sharedpreferences.SessionPrefs
import sharedpreferences.SharedSessionPrefs
import userself.UserSelfStorageHelper

class OrganizationDetailsFragment : DetailPageFragment<OrganizationDetailPageViewModel>() {

    val router: PdRouter by instance()

    private val dateFormatter: DateFormatter by instance()

    private val analyticsTracker: AnalyticsTracker by instance()

    private val companySettings: CompanySettings by instance()

    private val permissionChecker: PermissionChecker by instance()

    private val permissionProvider: PermissionProvider by instance()

    private val sessionPrefs: SessionPrefs by instance()

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    private val userSelfStorageAdapter: UserSelfStorageHelper by instance()

    /**
     * Created on first access and kept in the fragment's ViewModelStore, so it survives
     * configuration changes; internal so composables such as OrganizationLabelsContent can reach
     * it.
     */
    internal val viewModel by viewModels<OrganizationDetailPageViewModel>()

    override fun viewModel(): OrganizationDetailPageViewModel = viewModel
}
