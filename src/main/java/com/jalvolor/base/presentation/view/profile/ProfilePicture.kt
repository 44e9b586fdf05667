/*
 * Shows a user's avatar either as a circle-cropped image loaded with Glide or, when no image URL
 * is given, as an initials label. The constructor reads optional text size and text appearance
 * attributes and colors the initials. setUser and setNameAndIcon derive initials and pass them
 * with the URL to setAvatar, which picks which of the two child views is visible.
 */
package com.jalvolor.base.presentation.view.profile

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalvolor.models.User
import com.jalvolor.utils.TextHelper
import com.jalvolor.uikit.util.setGone as hide
import com.jalvolor.uikit.util.setVisible as show
import app.theme.ColorRes
import resources.ProfilePictureStyleable
import app.theme.resolveColorAttr
import app.util2.LayoutIds
import app.util2.ViewIds

class ProfilePicture @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    private var textSize: Float = 0f
    private var textAppearance = -1

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view, so
     * the lookups below search the inflated children.
     */
    private val rootView = LayoutInflater.from(context).inflate(LayoutIds.profilePicture, this)
    private val initialsText: TextView = rootView.findViewById(ViewIds.initialsText)
    private val profileImage: ImageView = rootView.findViewById(ViewIds.profileImage)

    /**
     * Captured right after inflation, so it holds the image view's visibility from the layout;
     * loadImage restores it before each load.
     */
    private val imageVisibility: Int = profileImage.visibility

    init {

        context.obtainStyledAttributes(attrs, ProfilePictureStyleable.ATTRS).run {
            // Zero and -1 act as not-set markers for the checks below; getDimension yields pixels,
            // hence COMPLEX_UNIT_PX when the size is applied.
            textSize = getDimension(ProfilePictureStyleable.TEXT_SIZE, 0.0f)
            textAppearance = getResourceId(ProfilePictureStyleable.TEXT_APPEARANCE, -1)
            recycle()
        }

        if (textSize != 0f) {
            initialsText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize
            )
        }

        // Applied after the size, so a text size defined in the appearance replaces the attribute
        // size; the color set next overrides any appearance color.
        if (textAppearance != -1) {
            initialsText.setTextAppearance(textAppearance)
        }
        initialsText.setTextColor(context.resolveColorAttr(colorForInitials))
    }

    private fun loadImage(profileImageUrl: String) {
        profileImage.visibility = imageVisibility
        if (TextHelper.isBlank(profileImageUrl)) return
        Glide.with(context)
            .load(profileImageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .circleCrop()
            .dontAnimate()
            .into(profileImage)
        profileImage.show()
    }

    private fun setAvatar(initials: String?, profileImageUrl: String?) {
        // A null or empty URL shows initials, so setNameAndIcon(name, "") hides the image and
        // shows the initials label; any other URL hides the initials and loads the image.
        if (profileImageUrl.isNullOrEmpty()) {
            profileImage.hide()
            setInitialsText(initials)
        } else {
            initialsText.hide()
            loadImage(profileImageUrl)
        }
    }

    private val colorForInitials: Int
        get() {
            return ColorRes.initialsColor
        }

    private fun setInitialsText(text: String?) {
        if (text == null) {
            initialsText.hide()
        } else {
            initialsText.show()
            initialsText.text = text
        }
    }

    fun setUser(user: User?) {
        setAvatar(TextHelper.getInitials(user, context), user?.getIconUrl())
    }

    fun setNameAndIcon(name: String, iconUrl: String?) {
        setAvatar(TextHelper.getInitials(name, context), iconUrl)
    }

    fun setTextSize(textSize: Float) {
        // TextView.setTextSize(Float) treats the value as sp, unlike the pixel size applied from
        // attributes in init.
        initialsText.setTextSize(textSize)
    }
}
