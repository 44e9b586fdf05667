/*
 * Combines a profile picture with an OwnerSpinner and gets UserRepository from the nearest DI
 * container. bindOwners turns every repository user into a spinner item and pre-selects ownerId.
 * It then observes the inner spinner. Each change updates the picture before the id is republished
 * through this view's selectedUser.
 */
package com.jalvolor.base.presentation.view.owner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.o_2
import com.jalvolor.base.presentation.view.profile.ProfilePicture
import com.jalvolor.models.User
import com.jalvolor.repositories.UserRepository
import databinding.ViewOwnerSpinnerBinding
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import res.R

class OwnerSpinnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), o_2, DIAware {

    override val di: DI by closestDI(context)

    private val userRepository: UserRepository by instance()

    val selectedUser = MutableLiveData<Long>()

    private val binding: ViewOwnerSpinnerBinding
    private val ownerProfilePicture: ProfilePicture
    private val ownerSpinner: OwnerSpinner

    init {
        binding = ViewOwnerSpinnerBinding.inflate(LayoutInflater.from(context), this, true)
        ownerProfilePicture = binding.ownerProfilePicture
        ownerSpinner = binding.ownerSpinner
    }

    /**
     * If the current user's id equals the owner's id, the label uses the current_user_name format
     * with the owner's name. Otherwise the label is the plain name, and a null name gives "".
     */
    private fun buildOwnerLabel(owner: User, currentUser: User?) = when (currentUser?.id) {
        owner.id -> context.getString(R.string.current_user_name, owner.name)
        else -> owner.name
    } ?: ""

    private fun updateSelectedOwner(userId: Long) {
        // The picture is bound with the repository's user for that id before the selection is
        // published.
        userRepository.getUser(userId).also { user -> ownerProfilePicture.bind(user) }
        selectedUser.m(userId)
    }

    fun bindOwners(ownerId: Long) {
        val currentUser = userRepository.currentUser()
        // Users without an id are given -1, so every item carries a non-null Long.
        userRepository.users().map { owner ->
            OwnerSpinnerItem(owner.id ?: -1, buildOwnerLabel(owner, currentUser))
        }.also {
            ownerSpinner.setOwnerOptions(ownerId, it)
        }

        // The context must be a LifecycleOwner or the cast throws. Each call to bindOwners
        // registers one more observer.
        ownerSpinner.selectedUser.observe(context as LifecycleOwner, Observer { updateSelectedOwner(it) })
    }
}
