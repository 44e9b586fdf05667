/*
 * Circular avatar view that shows initials, an optional remote profile image, or a fixed-size
 * tinted drawable. Each bind method computes the initials and an image URL. bindInitialsAndImage
 * then sets the text and hands the URL to loadProfileImage, which resets the image view and loads
 * it with Glide. showDrawable replaces the image view's layout params and adds a color filter, and
 * loadProfileImage undoes both. Binding after showDrawable therefore brings back the layout's
 * original look. Text size and appearance come from styled attributes at construction and can be
 * changed later.
 */
package com.jalvolor.uikit.components.avatar

import analytics3.CrashReporter
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalvolor.models.User
import com.jalvolor.uikit.util.setInvisible
import com.jalvolor.uikit.util.setVisible
import app.models.organization.OrganizationBase
import app.models.organization.Person
import app.initials.contactInitials
import app.initials.isBlank
import app.initials.nameInitials
import app.initials.userInitials
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instanceOrNull
import app.pictures.PictureUrlResolver
import app.theme.ColorRes
import app.theme.CommonDimens
import app.util2.LayoutIds
import resources.ProfilePictureStyleable
import app.util2.ViewIds

@SuppressLint("CustomViewStyleable")
class ProfilePicturePerson @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout as a child of the view.
     */
    private val root: View = LayoutInflater.from(context).inflate(LayoutIds.profilePicture, this)
    private val initialsText: TextView = root.findViewById(ViewIds.initials)
    private val profileImage: ImageView = root.findViewById(ViewIds.profileImage)
    /**
     * The layout's initial visibility, reapplied on every load so that a blank URL leaves the
     * image as the layout defined it.
     */
    private val profileImageVisibility = profileImage.visibility
    /** The layout's image layout params, restored before each load after showDrawable replaced them. */
    private val profileImageLayoutParams = profileImage.layoutParams

    /**
     * Set in init from the styled attributes, where 0f means no size was given and -1 means no
     * text appearance was given.
     */
    private var textSize: Float
    private var textAppearanceId: Int

    init {
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, ProfilePictureStyleable.ATTRS)
        textSize = attributes.getDimension(ProfilePictureStyleable.TEXT_SIZE, 0f)
        textAppearanceId = attributes.getResourceId(ProfilePictureStyleable.TEXT_APPEARANCE, -1)
        attributes.recycle()
        if (textSize != 0f) {
            // Raw pixels, because getDimension has already converted the attribute to px.
            initialsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (textAppearanceId != -1) {
            initialsText.setTextAppearance(textAppearanceId)
        }
        // Applied after the text appearance, so this color overrides any color in that appearance.
        initialsText.setTextColor(ContextCompat.getColor(context, colorForInitials))
    }

    /**
     * The view is first reset from a possible showDrawable call: visibility, tint and layout
     * params.
     */
    private fun loadProfileImage(profileImageUrl: String?) {
        profileImage.visibility = profileImageVisibility
        profileImage.clearColorFilter()
        profileImage.layoutParams = profileImageLayoutParams
        // A null or blank URL stops here, so no Glide request is made.
        if (profileImageUrl.isBlank()) return

        Glide.with(context)
            .load(profileImageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .circleCrop()
            .dontAnimate()
            .into(profileImage)

        profileImage.setVisible()
    }

    private fun bindInitialsAndImage(text: String?, imageUrl: String?) {
        setInitialsText(text)
        loadProfileImage(imageUrl)
    }

    fun bindContact(contact: OrganizationBase) {
        // Null when the context is not DIAware or has no resolver bound, and then no image URL is
        // built.
        val pictureUrlResolver = (context as? DIAware)?.direct?.instanceOrNull<PictureUrlResolver>()
        // Null for any contact that is not a Person; then no image is loaded and only initials show.
        val person = contact as? Person
        bindInitialsAndImage(
            text = contactInitials(contact),
            imageUrl = person?.let { pictureUrlResolver?.getProfileImageUrl(it.pictureId) },
        )
    }

    /**
     * A null user still reaches userInitials, and a null icon URL loads no image.
     */
    fun bindUser(user: User?) {
        bindInitialsAndImage(
            text = userInitials(user, context),
            imageUrl = user?.getIconUrl(),
        )
    }

    fun bindName(name: String, pictureId: Int?) {
        // Same resolver lookup as bindContact; a missing resolver gives a null URL and only
        // initials.
        val pictureUrlResolver = (context as? DIAware)?.direct?.instanceOrNull<PictureUrlResolver>()
        val imageUrl = pictureUrlResolver?.getProfileImageUrl(pictureId)
        bindInitialsAndImage(
            text = nameInitials(name, null),
            imageUrl = imageUrl,
        )
    }

    /**
     * Invisible rather than gone, so the text view keeps its space in the layout.
     */
    private fun setInitialsText(text: String?) {
        if (text == null) {
            initialsText.setInvisible()
        } else {
            initialsText.setVisible()
            initialsText.text = text
        }
    }

    @Suppress("MagicNumber")
    fun showDrawable(
        @DrawableRes drawableResId: Int,
        tintColorId: Int?,
    ) {
        // An empty string keeps the initials view visible but blank, unlike null, which hides it.
        setInitialsText("")
        profileImage.setVisible()
        profileImage.setImageResource(drawableResId)

        val avatarSize = resources.getDimensionPixelSize(CommonDimens.avatarSize)

        // A fixed square of avatarSize centered in its parent; loadProfileImage restores the saved
        // params.
        profileImage.layoutParams =
            RelativeLayout.LayoutParams(avatarSize, avatarSize).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }
        // A tint id that does not resolve is logged, and the drawable then stays untinted.
        tintColorId?.let {
            try {
                profileImage.setColorFilter(
                    ContextCompat.getColor(context, it),
                    PorterDuff.Mode.SRC_IN,
                )
            } catch (notFoundException: Resources.NotFoundException) {
                CrashReporter.logError(notFoundException)
            }
        }
    }

    fun resetTextSize() {
        // Restores the common initials size in pixels and drops any size set from attributes.
        initialsText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(CommonDimens.initialsTextSize),
        )
    }

    fun setTextColor(@ColorInt color: Int) {
        initialsText.setTextColor(color)
    }

    fun setTextSize(textSize: Float) {
        // This setter takes the value in sp, unlike the pixel sizes used in init and
        // resetTextSize.
        initialsText.textSize = textSize
    }

    private val colorForInitials get() = ColorRes.initials
}
