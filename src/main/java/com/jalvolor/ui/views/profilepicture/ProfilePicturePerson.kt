/*
 * Shows an avatar made of an initials TextView and an ImageView that Glide fills from a picture
 * URL. Construction inflates the layout into this frame. It applies an optional text size and text
 * appearance from the ProfilePicture styleable and colors the initials from a theme attribute.
 * Every public setter except setPlaceholderImage derives initials and a URL, then calls
 * setInitialsAndImage, which sets the text before calling loadProfileImage. loadProfileImage first
 * undoes what setPlaceholderImage changes (visibility, color filter, layout params), so a load
 * after a placeholder starts from the inflated state.
 */
package com.jalvolor.ui.views.profilepicture

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import contacts.EntityReference
import contacts.Person

import com.jalvolor.R
import com.jalvolor.models.User
import com.jalvolor.util.TextUtils2
import com.jalvolor.utils.ProfileUtils

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

import extensions.hide
import extensions.show
import profilepicture.ProfilePictureHelper
import uikit.getColorFromAttr

class ProfilePicturePerson @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DIAware {

    private val rootView: View
    private val initialsText: TextView
    private val profileImage: ImageView

    private var initialsTextSize = 0f
    private var initialsTextAppearance = -1
    /**
     * Visibility the image had in the inflated layout; loadProfileImage resets the image to it
     * before deciding whether to show it.
     */
    private val initialVisibility: Int

    /**
     * Resolved from the nearest DI container reachable from this view's context;
     * profilePictureHelper is looked up through it on first use.
     */
    override val di: DI by closestDI()

    private val profilePictureHelper by instance<ProfilePictureHelper>()

    init {
        // With this view as root, inflate attaches the layout to this frame and returns this
        // frame, so the lookups below search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_profilepicture, this)
        initialsText = rootView.findViewById(R.id.initialsText)
        profileImage = rootView.findViewById(R.id.profileImage)

        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ProfilePicture)
        initialsTextSize = attributeArray.getDimension(1, 0f)
        initialsTextAppearance = attributeArray.getResourceId(0, -1)
        // The TypedArray must be recycled once the two values are read.
        attributeArray.recycle()

        // A dimension of 0 or a resource id of -1 means the attribute was not set, so the layout's
        // own styling stays. The appearance is applied after the size, so a text size it defines
        // takes precedence.
        if (initialsTextSize != 0f) {
            initialsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialsTextSize)
        }
        if (initialsTextAppearance != -1) {
            initialsText.setTextAppearance(initialsTextAppearance)
        }

        // colorForInitials is a getter, so it can be used here although it is declared below.
        initialsText.setTextColor(getColorFromAttr(context, colorForInitials))
        initialVisibility = profileImage.visibility
    }

    /** The image layout params from the inflated layout, restored on each load. */
    private val initialLayoutParams = profileImage.layoutParams

    private val colorForInitials: Int
        get() = R.attr.Link

    private fun loadProfileImage(url: String?) {
        profileImage.visibility = initialVisibility
        profileImage.clearColorFilter()
        profileImage.layoutParams = initialLayoutParams
        // When ProfileUtils.isEmpty rejects the URL, no Glide request starts and the image keeps
        // its reset visibility.
        if (ProfileUtils.isEmpty(url)) {
            return
        }

        Glide.with(context)
            .load(url)
            .m()
            .g()
            .into(profileImage)

        profileImage.show()
    }

    private fun setInitialsAndImage(initials: String?, profileImage: String?) {
        setInitialsText(initials)
        loadProfileImage(profileImage)
    }

    /**
     * Null hides the text; any other value keeps it visible, including the empty string that
     * setPlaceholderImage passes.
     */
    private fun setInitialsText(text: String?) {
        if (text == null) {
            initialsText.hide()
        } else {
            initialsText.show()
            initialsText.setText(text)
        }
    }

    fun setContact(contact: EntityReference) {
        // Null when the reference is not a Person; then no image is loaded and only initials show.
        val person: Person? = contact as? Person
        setInitialsAndImage(TextUtils2.getContactInitials(contact), person?.let { profilePictureHelper.getPictureUrl(it.pictureId) })
    }
    fun setPerson(person: Person) {
        setInitialsAndImage(TextUtils2.getContactInitials(person), profilePictureHelper.getPictureUrl(person.pictureId))
    }

    /**
     * A null organization still gets initials from ProfileUtils.getUserInitials and passes a null
     * URL.
     */
    fun setOrganization(organization: User?) {
        setInitialsAndImage(ProfileUtils.getUserInitials(organization, context), organization?.pictureUrl)
    }

    fun setName(name: String, color: Int?) {
        val colorInt: String? = profilePictureHelper.getPictureUrl(color)
        setInitialsAndImage(TextUtils2.getNameInitials(name, null), colorInt)
    }

    /**
     * Sets the image directly, without loadProfileImage, as a 24dp square centered by
     * RelativeLayout rules; these params take effect only if the image's parent is a
     * RelativeLayout. A later load restores the original params.
     */
    fun setPlaceholderImage(drawable: Int, colorResId: Int?) {
        setInitialsText("")
        profileImage.show()
        profileImage.setImageResource(drawable)

        val imageDimension = resources.getDimensionPixelSize(R.dimen.dimen24)
        val layoutParams = RelativeLayout.LayoutParams(imageDimension, imageDimension)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        profileImage.layoutParams = layoutParams

        // SRC_IN keeps the drawable's shape and replaces its color with the given color resource;
        // a null colorResId sets no filter.
        colorResId?.let {
            profileImage.setColorFilter(ContextCompat.getColor(context, it), PorterDuff.Mode.SRC_IN)
        }
    }

    fun setSmallTextSize() {
        initialsText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.getResources().getDimension(R.dimen.profile_picture_text_small)
        )
    }

    /**
     * Unlike the other size setters, this one uses TextView's default unit, scaled pixels, so size
     * is in sp.
     */
    fun setTextSize(size: Float) {
        initialsText.setTextSize(size)
    }
}
