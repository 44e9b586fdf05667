/*
 * Models a file linked to deals, persons, organizations, activities, products or email messages,
 * with its remote location, upload status and an optional local File. It sorts itself as audio or
 * image from its type or name suffix, and gives value equality, hashing and a text form over its
 * ModelData and every constructor property.
 */
package app.files

import app.activity5.Activity2
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.Deal
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem
import java.io.File
import java.util.Locale

/**
 * name, fileName, fileSize and url override FileBase's open properties, so reads through FileBase
 * see later assignments; fileType is a separate property, and FileBase's private fileType keeps
 * only the value passed at construction.
 */
class LinkedFile(
    data: ModelData = ModelData(null),
    override var name: String? = null,
    override var fileName: String? = null,
    var fileType: String? = null,
    override var fileSize: Long = 0,
    override var url: String? = null,
    var userId: Long? = null,
    var deal: Deal? = null,
    var dealId: SyncableItem<Long>? = null,
    var person: Person? = null,
    var personId: SyncableItem<Long>? = null,
    var organization: Organization? = null,
    var orgId: SyncableItem<Long>? = null,
    var activity: Activity2? = null,
    var productId: SyncableItem<Long>? = null,
    var emailMessageId: Long? = null,
    var activityId: SyncableItem<Long>? = null,

    var logId: Int? = null,
    var addTime: Long? = null,
    var updateTime: Long? = null,
    var isActive: Boolean? = null,
    var isInline: Boolean? = null,
    var remoteLocation: String? = null,
    var remoteId: String? = null,
    var description: String? = null,
    var file: File? = null,
    var fileUploadStatus: FileUploadStatus = FileUploadStatus.NONE
) : FileBase(data, name, fileName, fileType, fileSize, url) {

    /**
     * Kept here because FileBase's copy is private; equals, hashCode and toString read it, so the
     * id and sync data take part in comparisons.
     */
    private val modelData: ModelData = data

    /**
     * Matches fileType exactly against "m4a" or "amr", or a name ending in ".m4a"; every check is
     * case-sensitive, so name "memo.M4A" with a null fileType gives false, and a null name counts
     * as no match.
     */
    fun isAudio(): Boolean {
        return fileType == "m4a" ||
        fileType == "amr" || name?.endsWith(".m4a") == true
    }

    fun isImage(): Boolean {
        // Lowercasing with Locale.ROOT makes "Photo.JPG" match ".jpg" whatever the device locale;
        // only the suffix of fileName is checked, never fileType.
        fileName?.lowercase(Locale.ROOT)?.let {
            return (it.endsWith(".png")
                    || it.endsWith(".jpg")
                    || it.endsWith(".jpeg")
                    || it.endsWith(".bmp")
                    || it.endsWith(".svg")
                    || it.endsWith(".webp")
                    || it.endsWith(".gif"))
        }
        // Reached only when fileName is null, since the let block returns for any non-null name.
        return false
    }

    /**
     * Two files are equal only when modelData and all constructor properties match, with linked
     * objects such as deal and person compared by their own equals; any field added here must also
     * be folded into hashCode so equal files hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LinkedFile) return false

        val otherFile = other

        if (modelData != otherFile.modelData) return false
        if (name != otherFile.name) return false
        if (fileName != otherFile.fileName) return false
        if (fileType != otherFile.fileType) return false
        if (fileSize != otherFile.fileSize) return false
        if (url != otherFile.url) return false
        if (userId != otherFile.userId) return false
        if (deal != otherFile.deal) return false
        if (dealId != otherFile.dealId) return false
        if (person != otherFile.person) return false
        if (personId != otherFile.personId) return false
        if (organization != otherFile.organization) return false
        if (orgId != otherFile.orgId) return false
        if (activity != otherFile.activity) return false
        if (productId != otherFile.productId) return false
        if (emailMessageId != otherFile.emailMessageId) return false
        if (activityId != otherFile.activityId) return false
        if (logId != otherFile.logId) return false
        if (addTime != otherFile.addTime) return false
        if (updateTime != otherFile.updateTime) return false
        if (isActive != otherFile.isActive) return false
        if (isInline != otherFile.isInline) return false
        if (remoteLocation != otherFile.remoteLocation) return false
        if (remoteId != otherFile.remoteId) return false
        if (description != otherFile.description) return false
        if (file != otherFile.file) return false
        if (fileUploadStatus != otherFile.fileUploadStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields as equals with multiplier 31, nulls counting as 0, and Int
        // overflow wraps silently; with modelData hash h and a null name the result is 31*h, then
        // fileName "a" gives 961*h + 97.
        var result = modelData.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (fileType?.hashCode() ?: 0)
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (deal?.hashCode() ?: 0)
        result = 31 * result + (dealId?.hashCode() ?: 0)
        result = 31 * result + (person?.hashCode() ?: 0)
        result = 31 * result + (personId?.hashCode() ?: 0)
        result = 31 * result + (organization?.hashCode() ?: 0)
        result = 31 * result + (orgId?.hashCode() ?: 0)
        result = 31 * result + (activity?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (emailMessageId?.hashCode() ?: 0)
        result = 31 * result + (activityId?.hashCode() ?: 0)
        result = 31 * result + (logId?.hashCode() ?: 0)
        result = 31 * result + (addTime?.hashCode() ?: 0)
        result = 31 * result + (updateTime?.hashCode() ?: 0)
        result = 31 * result + (isActive?.hashCode() ?: 0)
        result = 31 * result + (isInline?.hashCode() ?: 0)
        result = 31 * result + (remoteLocation?.hashCode() ?: 0)
        result = 31 * result + (remoteId?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (file?.hashCode() ?: 0)
        // Enum hashCode is identity-based, so this result can differ between process runs.
        result = 31 * result + fileUploadStatus.hashCode()
        return result
    }

    /**
     * Labels the text "PdFile" and expands linked objects through their own toString, so url,
     * description and the local path all appear in the output.
     */
    override fun toString(): String {
        return "PdFile(data=$modelData, name=$name, fileName=$fileName, fileType=$fileType, fileSize=$fileSize, url=$url, userId=$userId, deal=$deal, dealId=$dealId, person=$person, personId=$personId, organization=$organization, orgId=$orgId, activity=$activity, productId=$productId, emailMessageId=$emailMessageId, activityId=$activityId, logId=$logId, addTime=$addTime, updateTime=$updateTime, isActive=$isActive, isInline=$isInline, remoteLocation=$remoteLocation, remoteId=$remoteId, description=$description, file=$file, fileUploadStatus=$fileUploadStatus)"
    }

    companion object {
        const val TEMP_FILE_ID = -500L

        // diff
        const val DIFF_NAME = "name"
        /**
         * Key strings equal to the names of the name and description properties.
         */
        const val DIFF_DESCRIPTION = "description"
    }
}
