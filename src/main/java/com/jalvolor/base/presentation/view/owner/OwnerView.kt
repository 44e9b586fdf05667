/*
 * Shows an entity's owner as a name and profile picture, and only lets clicks through when the
 * owner may be changed. bindOwner records the owner, then loads users and the modify permission on
 * the IO context. It writes the text back on the main context, dropping results for an owner that
 * has since been replaced. The flags it sets feed handleClick and openOwnerPicker, so bindOwner
 * should run first; otherwise the picker gets no selection and the DEAL entity type.
 */
package com.jalvolor.base.presentation.view.owner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao
import com.jalvolor.uikit.util.hide
import app.viewbinding.PersonItemBinding
import diprovider.viewDi
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import app.navigation2.ScreenNavigator
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.UserPickerArgs
import snackbar.SnackBarManager
import app.resources3.ResourceIds

class OwnerView(
    context: Context?,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs), DIAware {
    override val di: DI by viewDi(this)
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val userRepository: EntityDao by instance()
    private val userSelfStorageHelper: SelfStorage by instance()
    private val router: ScreenNavigator by instance()
    private var entityType: AnalyticsEntityType? = null
    /**
     * True when the user returned by getFirst has the same id as the first bound owner; set in
     * updateOwnerText and lets clicks through even without hasAccess.
     */
    private var ownerUnchanged = false
    private var ownerUnavailable = false
    /**
     * Stays false until the first bindOwner coroutine finishes, so early clicks show the
     * restricted snackbar.
     */
    private var hasAccess = false
    private var isCreate: Boolean = false
    private var currentOwnerId: Long? = null

    // First owner shown in this view, used to tell whether the owner has been changed since
    private var verifiedOwnerId: Long? = null

    /**
     * Attached on inflation, so the item layout becomes this view's child.
     */
    private var binding: PersonItemBinding = PersonItemBinding.inflate(
        /* inflater = */ LayoutInflater.from(getContext()),
        /* parent = */ this@OwnerView,
        /* attachToParent = */ true
    )

    private fun handleClick(listener: OnClickListener?, v: View) {
        // Either flag is enough; otherwise the listener is never called.
        if (hasAccess || ownerUnchanged) {
            listener?.onClick(v)
        } else {
            SnackBarManager.showSnackBar(stringResource = ResourceIds.restrictedOwnerMessage)
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // A wrapper is always installed, so even a null listener still gets the access check and
        // snackbar.
        super.setOnClickListener { v ->
            handleClick(listener, v)
        }
    }

    fun openOwnerPicker(activity: Activity, restrictedUsersIds: List<Long>) {
        router.openUserPicker(
            activity, UserPickerArgs(
                restrictedUsersIds = restrictedUsersIds,
                restrictedErrorMessage = ResourceIds.userPickerTitle,
                selectedUser = currentOwnerId,
                assignedToHiddenUser = ownerUnavailable,
                entityType = entityType ?: AnalyticsEntityType.DEAL,
                isCreateScreen = isCreate
            )
        )
    }

    fun hideSpacer() {
        binding.spacer.hide()
    }

    fun bindOwner(ownerId: Long?, entityType: AnalyticsEntityType?, isCreate: Boolean) {
        // Only the first non-null id sticks: binding null, then 5, then 7 leaves 5.
        verifiedOwnerId = if (verifiedOwnerId == null) ownerId else verifiedOwnerId
        this.isCreate = isCreate
        currentOwnerId = ownerId
        // Reset so the previous owner's flag does not carry over; updateOwnerText may set it
        // again.
        ownerUnavailable = false
        this.entityType = entityType
        with(binding) {
            profilePicture.reset()
        }

        if (ownerId != null) {
            CoroutineScope(coroutineContextProvider.io).launchWithDefaultHandler {
                val user = userRepository.getByJalvolorId(ownerId)
                val initialUser = userRepository.getByJalvolorId(verifiedOwnerId ?: ownerId)
                val currentUser = userRepository.getFirst()
                // Create screens always allow changing the owner.
                hasAccess = userSelfStorageHelper.canModifyOwnerFor(entityType) || isCreate

                withContext(coroutineContextProvider.main) {
                    // Skips stale results: if bindOwner(5) is followed by bindOwner(7) before 5
                    // loads, currentOwnerId is 7 and the text for 5 is not written.
                    if (currentOwnerId == ownerId) {
                        updateOwnerText(user, currentUser, initialUser)
                    }
                }
            }
        } else {
            CoroutineScope(coroutineContextProvider.io).launchWithDefaultHandler {
                hasAccess = userSelfStorageHelper.canModifyOwnerFor(entityType) || isCreate

                withContext(coroutineContextProvider.main) {
                    // Same stale check for the no-owner case.
                    if (currentOwnerId == null) {
                        binding.nameText.text = resources.getString(ResourceIds.noOwner)
                    }
                }
            }
        }
    }

    private fun updateOwnerText(user: User?, currentUser: User?, initialUser: User?) {
        with(binding) {
            profilePicture.bind(user)
            // If both lookups return null, the ids compare equal and this becomes true.
            ownerUnchanged = currentUser?.id == initialUser?.id
            nameText.text = if (user != null && !user.isNameBlank()) {
                if (user.isDeleted == true) {
                    resources.getString(ResourceIds.ownerDeleted)
                } else if (currentUser?.id == user.id) {
                    resources.getString(ResourceIds.ownerWithName, user.name)
                } else {
                    user.name
                }
            } else {
                // Set only here; bindOwner clears it for each new owner, so it reflects the owner
                // being shown.
                ownerUnavailable = true
                resources.getString(ResourceIds.noOwner)
            }
        }
    }
}
