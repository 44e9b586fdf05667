package com.jalvolor.organization.presentation.edit

import android.app.Activity
import com.jalvolor.base.presentation.view.owner.OwnerView
import com.jalvolor.models.AnalyticsEntityType

// The owner view's members under the names the organization edit screen calls.

/** Opens the owner picker (users in [restrictedUserIds] can't be chosen). */
fun OwnerView.showAssignPersonActivity(activity: Activity, restrictedUserIds: List<Long>) =
    openOwnerPicker(activity, restrictedUserIds)

fun OwnerView.setOwner(ownerId: Long?, entityType: AnalyticsEntityType?, isCreate: Boolean) =
    bindOwner(ownerId, entityType, isCreate)

/** The owner row as the organization edit screen lays it out: without the divider under it. */
fun OwnerView.templateForNewOrg() = hideSpacer()
