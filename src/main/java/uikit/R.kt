package uikit

/**
 * The UI kit's resources the edit screens name (`uikit.R`), pointing at the app's resources of the
 * same use: the field icons and the editable / read-only colour attributes.
 */
object R {
    object drawable {
        val ic_phone: Int get() = com.jalvolor.R.drawable.ic_phone
        val ic_location: Int get() = com.jalvolor.R.drawable.ic_location
        val ic_person: Int get() = com.jalvolor.R.drawable.ic_person
        val ic_toolbar_business_building_svg: Int get() = com.jalvolor.R.drawable.ic_organization
        val ic_arrow_back_24dp: Int get() = com.jalvolor.R.drawable.ic_arrow_back
    }

    object attr {
        val colorPrimaryIcon: Int get() = com.jalvolor.R.attr.iconEnabled
        val pdToolbarContentColor: Int get() = com.jalvolor.R.attr.iconEnabled
        val colorSecondaryIcon: Int get() = com.jalvolor.R.attr.readOnlyIconColor
        val colorPrimaryViewBackground: Int get() = com.jalvolor.R.attr.editableBackgroundColor
        val colorSecondaryViewBackground: Int get() = com.jalvolor.R.attr.readOnlyBackgroundColor
        val colorPrimaryText: Int get() = com.jalvolor.R.attr.editableTextColor
        val colorSecondaryText: Int get() = com.jalvolor.R.attr.readOnlyTextColor
    }
}
