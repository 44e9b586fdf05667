/*
 * Holds one file record for local storage: its name, remote location, timestamps, owner and
 * related ids, an upload status, and optional linked deal, person, organization and activity
 * records. The linked records are kept as storage entities. The plain getters and setters convert
 * them to and from the app's model types through extension helpers, while the deprecated ones read
 * or write the storage entities directly. Add time falls back to update time, which falls back to
 * the current moment. isAllAssociationsExisting lets callers check that every linked record still
 * exists before relying on it.
 */
package com.jalvolor.sqlite.entities;

import app.models.organization.Organization;
import app.models.organization.Person;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import core.datetime.JalvolorDateTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import activity.PdActivity;

@Deprecated
public class FlowFileSqlite extends BaseFileSqlite implements AssociatedDatasourceEntity {

    /**
     * These are the values for mFileUploadStatus, checked at build time through the
     * FileUploadStatus annotation below. NEED_DELETION shares the same range as the four upload
     * states.
     */
    public static final int FILE_UPLOAD_STATUS_REGISTERED_FOR_UPLOAD = 0;
    public static final int FILE_UPLOAD_STATUS_UPLOADING_IN_PROGRESS = 1;
    public static final int FILE_UPLOAD_STATUS_UPLOAD_SUCCESSFUL = 2;
    public static final int FILE_UPLOAD_STATUS_UPLOAD_FAILED = 3;
    public static final int NEED_DELETION = 4;

    private String mName;
    private String mRemoteLocation;
    private boolean mInline;
    private JalvolorDateTime mAddTime;
    private JalvolorDateTime mUpdateTime;
    private Long mUserId;
    private Integer mLogId;
    private Long mActivityId;
    private Long mNoteId;
    private String mComment;
    private String mPeopleName;
    private OrganizationSqlite mOrganization;
    private PersonSqlite mPerson;
    private DealSqlite mDealSqlite;
    private Long mProductId;
    private String mProductName;
    /**
     * This is null until a status is set. The setter's annotation limits callers to the five
     * constants above, but nothing checks the value at runtime.
     */
    private Integer mFileUploadStatus;
    private Boolean mActive;
    private PdActivitySqlite mActivitySqlite;
    private String mRemoteId;
    private Long mEmailMessageId;

    public Long getActivityId() {
        return mActivityId;
    }

    @Deprecated
    public PdActivitySqlite getActivitySqlite() {
        return mActivitySqlite;
    }

    /**
     * This falls back to the update time, which itself falls back to now. With both times unset,
     * each call returns a fresh current moment, so two calls can return different values.
     */
    public JalvolorDateTime getAddTime() {
        return mAddTime == null ? getUpdateTime() : mAddTime;
    }

    public String getComment() {
        return mComment;
    }

    public com.jalvolor.models.Deal getDeal() {
        // Each call converts the stored entity into a new model, and the result is null when no
        // deal is linked.
        return mDealSqlite != null ? DealSqliteExtensionKt.toDeal(mDealSqlite) : null;
    }

    @Deprecated
    public DealSqlite getDealSqlite() {
        return mDealSqlite;
    }

    public Long getEmailMessageId() {
        return mEmailMessageId;
    }

    @Nullable
    @FileUploadStatus
    public Integer getFileUploadStatus() {
        return mFileUploadStatus;
    }

    public Integer getLogId() {
        return mLogId;
    }

    @Override
    public String getName() {
        return mName;
    }

    public Long getNoteId() {
        return mNoteId;
    }

    public Organization getOrganization() {
        return OrganizationSqliteExtensionKt.toOrganization(mOrganization);
    }

    @Deprecated
    public OrganizationSqlite getOrganizationSqlite() {
        return mOrganization;
    }

    public String getPeopleName() {
        return mPeopleName;
    }

    public Person getPerson() {
        return PersonSqliteExtensionKt.toPerson(mPerson);
    }

    @Deprecated
    public PersonSqlite getPersonSqlite() {
        return mPerson;
    }

    public Long getProductId() {
        return mProductId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public String getRemoteLocation() {
        return mRemoteLocation;
    }

    public JalvolorDateTime getUpdateTime() {
        // An unset update time yields the current moment without storing it, so the value stays
        // unfixed until setUpdateTime is called.
        return mUpdateTime == null ? JalvolorDateTime.now() : mUpdateTime;
    }

    public Long getUserId() {
        return mUserId;
    }

    public Boolean isActive() {
        return mActive;
    }

    @Override
    public boolean isAllAssociationsExisting() {
        // Deal, person, organization and activity are checked in that order, stopping at the first
        // linked record whose isExisting is false. An unlinked (null) record counts as satisfied,
        // so a file with no links returns true.
        if ((getDealSqlite() != null) && (getDealSqlite().isExisting() == false)) {
            return false;
        } else if ((getPersonSqlite() != null) && (getPersonSqlite().isExisting() == false)) {
            return false;
        } else if ((getOrganizationSqlite() != null) && (getOrganizationSqlite().isExisting() == false)) {
            return false;
        } else if ((getActivitySqlite() != null) && (getActivitySqlite().isExisting() == false)) {
            return false;
        }
        return true;
    }

    public boolean isInline() {
        return mInline;
    }

    public void setActive(Boolean mActive) {
        this.mActive = mActive;
    }

    public void setActivityId(Long mActivityId) {
        this.mActivityId = mActivityId;
    }

    @Deprecated
    public void setActivitySqlite(PdActivitySqlite mActivitySqlite) {
        this.mActivitySqlite = mActivitySqlite;
    }

    public void setAddTime(JalvolorDateTime mAddTime) {
        this.mAddTime = mAddTime;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    public void setDeal(@Nullable com.jalvolor.models.Deal deal) {
        if (deal != null) {
            // A null deal clears the link. Otherwise the model is converted into a new storage
            // entity that replaces any earlier one.
            mDealSqlite = DealSqliteExtensionKt.toDealSqlite(deal);
        } else {
            mDealSqlite = null;
        }
    }

    @Deprecated
    public void setDealSqlite(DealSqlite mDealSqlite) {
        this.mDealSqlite = mDealSqlite;
    }

    public void setEmailMessageId(Long emailMessageId) {
        this.mEmailMessageId = emailMessageId;
    }

    public void setFileUploadStatus(@FileUploadStatus Integer fileUploadStatus) {
        this.mFileUploadStatus = fileUploadStatus;
    }

    public void setInline(Boolean inline) {
        // mInline is a primitive, so a null argument is stored as false.
        this.mInline = inline == null ? false : inline;
    }

    public void setLogId(Integer mLogId) {
        this.mLogId = mLogId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setNoteId(Long mNoteId) {
        this.mNoteId = mNoteId;
    }

    public void setOrganization(Organization organization) {
        this.mOrganization = OrganizationSqliteExtensionKt.toOrganizationSqlite(organization);
    }

    @Deprecated
    public void setOrganizationSqlite(OrganizationSqlite mOrganization) {
        this.mOrganization = mOrganization;
    }

    public void setPeopleName(String mPeopleName) {
        this.mPeopleName = mPeopleName;
    }

    public void setPerson(Person person) {
        this.mPerson = PersonSqliteExtensionKt.toPersonSqlite(person);
    }

    @Deprecated
    public void setPersonSqlite(PersonSqlite mPerson) {
        this.mPerson = mPerson;
    }

    public void setProductId(Long mProductId) {
        this.mProductId = mProductId;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public void setRemoteId(String mRemoteId) {
        this.mRemoteId = mRemoteId;
    }

    public void setRemoteLocation(String mRemoteLocation) {
        this.mRemoteLocation = mRemoteLocation;
    }

    public void setUpdateTime(JalvolorDateTime mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public void setUserId(Long mUserId) {
        this.mUserId = mUserId;
    }

    public PdActivity getActivity() {
        return null;
    }

    public void setActivity(@Nullable PdActivity activity) {

    }

    /**
     * Source retention keeps this annotation out of the compiled class. Its only effect is to let
     * lint flag arguments outside the five listed constants.
     */
    @IntDef({FILE_UPLOAD_STATUS_REGISTERED_FOR_UPLOAD,
            FILE_UPLOAD_STATUS_UPLOADING_IN_PROGRESS,
            FILE_UPLOAD_STATUS_UPLOAD_SUCCESSFUL,
            FILE_UPLOAD_STATUS_UPLOAD_FAILED,
            NEED_DELETION
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface FileUploadStatus {
    }

}
