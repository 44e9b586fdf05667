/*
 * Shows an item's visibility either as an editable spinner or as a read-only icon and label,
 * depending on whether the stored user may change visibility. bindOptions makes that choice and
 * hides the other view. In the editable case it also forwards the inner spinner's selections into
 * this view's own selectedVisibleTo. userSelfStorageHelper is resolved lazily through Kodein from
 * the closest DI of the context.
 */
package com.jalvolor.base.presentation.view.visibility

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.jalvolor.utils.StringUtils
import compat.DrawableResources
import user.PermissionType
import user.UserSelfStorageHelper
import databinding.VisibleToSpinnerViewBinding
import iconres.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class VisibleToSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver, DIAware {

    override val di: DI by closestDI(this.context)

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    val selectedVisibleTo = MutableLiveData<Int?>()

    private val binding = VisibleToSpinnerViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val visibleToSpinner: VisibleToSpinner = binding.visibleToSpinner

    fun setVisibilityIcon(visibleTo: Int?) {
        // Only 1, 3, 5 and 7 have icons; any other value, including null, leaves the current icon
        // unchanged.
        when(visibleTo) {
            1 -> binding.eyeIcon.setImageDrawable(
                DrawableResources.getDrawable(
                    context,
                    R.drawable.ic_visibility_1
                )
            )
            3 -> binding.eyeIcon.setImageDrawable(
                DrawableResources.getDrawable(
                    context,
                    R.drawable.ic_visibility_3
                )
            )
            5 -> binding.eyeIcon.setImageDrawable(
                DrawableResources.getDrawable(
                    context,
                    R.drawable.ic_visibility_5
                )
            )
            7 -> binding.eyeIcon.setImageDrawable(
                DrawableResources.getDrawable(
                    context,
                    R.drawable.ic_visibility_7
                )
            )
        }
    }

    fun bindOptions(options: List<VisibleToOption>, visibleTo: Int?) {

        // This is read on every call and passed on as the spinner's fallback preselection.
        val defaultVisibility = userSelfStorageHelper.getInt("default.visibility.lead")
        if (!userSelfStorageHelper.hasPermission(PermissionType.CAN_CHANGE_VISIBILITY_OF_ITEMS)) {

            setVisibilityIcon(visibleTo)
            // This is null when no option has the given id, which leaves the label text null.
            val visibleToLabel = options.firstOrNull { it.id == visibleTo }
            visibleToSpinner.visibility = GONE
            binding.visibleToLayout.visibility = VISIBLE
            binding.visibleToLabel.text = visibleToLabel?.label?.let { StringUtils.format(it) }

        } else {

            visibleToSpinner.visibility = VISIBLE
            binding.visibleToLayout.visibility = GONE
            visibleToSpinner.setOptions(options, visibleTo, defaultVisibility)

            // The cast throws if the context is not a LifecycleOwner. postValue hands the value to
            // the main thread asynchronously, so observers of this view get it after the inner
            // LiveData has changed.
            visibleToSpinner.selectedVisibleTo.observe(context as LifecycleOwner) {
                selectedVisibleTo.postValue(it)
            }
        }
    }
}
