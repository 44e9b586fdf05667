package app.pictures

/**
 * The address of a profile picture (ProfileImageUrlProvider builds it on the session's host).
 */
interface PictureUrlResolver {
    fun getProfileImageUrl(profileImageId: Int?): String?
}
