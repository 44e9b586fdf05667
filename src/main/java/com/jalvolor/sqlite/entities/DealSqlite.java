/*
 * Represents a deal as a mutable entity holding pipeline, stage, value, status, dates, owner,
 * custom fields and links to a PersonSqlite and an OrganizationSqlite. It converts to the Deal
 * model through DealSqliteExtensionKt, and converts to and from Person and Organization through
 * their extension helpers. Instances travel as Android Parcelables: writeToParcel and
 * readFromParcel handle the fields in one fixed order after the base entity's data, with nullable
 * ids sent as 0 and the nested person and organization sent as nested parcelables. getDeepCopy
 * clones the whole deal and then deep-copies the nested person and organization separately.
 */
package com.jalvolor.sqlite.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.models.organization.Person;
import app.models.organization.Organization;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.jalvolor.models.Deal;
import core.datetime.Clock2;
import com.jalvolor.models.DealStatus;
import com.jalvolor.sqlite.entities.products.DealProductSqlite;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import deepcopy.DeepCopyable;
import customfields.CustomFieldCounter;

import app.relativedate.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;

import annotations.Association;

import app.customfield2.CustomField;
import analytics3.CrashReporter;
import parcels.ParcelUtils;

@Deprecated
@Instrumented
public class DealSqlite extends BaseCloneableDatasourceEntity<DealSqlite> implements AssociatedDatasourceEntity, DeepCopyable {

    @Nullable
    @Association
    private Long pipelineId;

    @Nullable
    @Association
    private String title;

    @Association
    private double value;

    @Nullable
    @Association
    private String currencyCode;

    @Nullable
    @Association
    private Long stage;

    /**
     * Starts as OPEN. setStatus ignores null and readFromParcel falls back to OPEN, so through
     * those paths the field stays non-null, which writeToParcel relies on when it calls
     * status.toString().
     */
    @Nullable
    private DealStatus status = DealStatus.OPEN;

    @Nullable
    private String updateTime;

    @Nullable
    private String addTime;

    @Nullable
    @Association
    private PersonSqlite personSqlite;

    @Nullable
    @Association
    private OrganizationSqlite organizationSqlite;

    @Nullable
    private String nextActivityDateStr;
    @Nullable
    private String nextActivityTime;


    private int undoneActivitiesCount;

    private String formattedValue;

    @Nullable
    @Association
    private Long ownerJalvolorId;

    /**
     * UTC date-time text read by isDealRotten; when it is null or empty the deal never counts as
     * rotten.
     */
    private String rottenDateTime;

    /**
     * Starts as an empty array, but both setCustomFields overloads that take text or an array, as
     * well as readFromParcel, can set it to null.
     */
    @Nullable
    private JSONArray customFields = new JSONArray();

    @Nullable
    private String dropBoxAddress;

    /**
     * setProductCount turns null into 0.0, but readFromParcel can still restore a null here
     * because the value is parceled as nullable.
     */
    @Nullable
    @Association
    private Double productCount;

    /**
     * Neither written by writeToParcel nor read by readFromParcel, so an instance rebuilt from a
     * parcel holds null here.
     */
    private List<DealProductSqlite> dealProducts;

    @Association
    private int visibleTo;

    @Nullable
    private String ownerName;

    @Nullable
    private String expectedCloseDate;

    @Nullable
    private String wonTime;

    @Nullable
    private String lostTime;

    @Nullable
    private String lostReason;

    public DealSqlite() {
        super();
    }

    @Nullable
    public String getAddTime() {
        return addTime;
    }

    @Nullable
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Serializes customFields to JSON text, or returns null when customFields is null.
     */
    @Nullable
    public String getCustomFieldString() {
        if (customFields == null) {
            return null;
        } else {
            // customFields is declared as JSONArray, so whenever it is non-null the instanceof
            // test holds and JSONArrayInstrumentation.toString produces the text.
            return customFields instanceof JSONArray ? JSONArrayInstrumentation.toString(customFields) : customFields.toString();
        }
    }

    @Nullable
    public JSONArray getCustomFields() {
        return this.customFields;
    }

    @Nullable
    public List<DealProductSqlite> getDealProducts() {
        return dealProducts;
    }

    @Nullable
    public String getDropBoxAddress() {
        return dropBoxAddress;
    }

    @NonNull
    @Override
    public Deal getEntityType() {
        // The conversion to the Deal model is done entirely by the DealSqliteExtensionKt helper.
        return DealSqliteExtensionKt.toDeal(this);
    }

    @Nullable
    public String getExpectedCloseDate() {
        return expectedCloseDate;
    }

    @Nullable
    public String getFormattedValue() {
        return formattedValue;
    }

    @Nullable
    public String getLostReason() {
        return lostReason;
    }

    @Nullable
    public String getLostTime() {
        return lostTime;
    }

    @Nullable
    public String getNextActivityDateStr() {
        return nextActivityDateStr;
    }

    @Nullable
    public String getNextActivityTime() {
        return nextActivityTime;
    }

    @Nullable
    public Organization getOrganization() {
        // Converted from organizationSqlite by OrganizationSqliteExtensionKt on each call, rather
        // than read from a stored Organization.
        return OrganizationSqliteExtensionKt.toOrganization(organizationSqlite);
    }

    @Deprecated
    @Nullable
    public OrganizationSqlite getOrganizationSqlite() {
        return organizationSqlite;
    }

    @Nullable
    public String getOwnerName() {
        return ownerName;
    }

    @Nullable
    public Long getOwnerJalvolorId() {
        return ownerJalvolorId;
    }

    @Nullable
    public Person getPerson() {
        return PersonSqliteExtensionKt.toPerson(personSqlite);
    }

    @Deprecated
    @Nullable
    public PersonSqlite getPersonSqlite() {
        return personSqlite;
    }

    @Nullable
    public Long getPipelineId() {
        return pipelineId;
    }

    @Nullable
    public Double getProductCount() {
        return productCount;
    }

    public String getRottenDateTime() {
        return rottenDateTime;
    }

    @Nullable
    public Long getStage() {
        return stage;
    }

    @Nullable
    public DealStatus getStatus() {
        return status;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public int getUndoneActivitiesCount() {
        return undoneActivitiesCount;
    }

    @Nullable
    public String getUpdateTime() {
        return updateTime;
    }

    public double getValue() {
        return value;
    }

    public int getVisibleTo() {
        return visibleTo;
    }

    @Nullable
    public String getWonTime() {
        return wonTime;
    }

    @Override
    public boolean isAllAssociationsExisting() {
        // True unless a linked organization or person is present but reports isExisting() as
        // false. Presence of the organization is tested through getOrganization() before the raw
        // organizationSqlite is checked, while the person is checked directly. Example: no
        // organization plus a person whose isExisting() is false gives false.
        return !(getOrganization() != null && !getOrganizationSqlite().isExisting())
                && (getPersonSqlite() == null || getPersonSqlite().isExisting());
    }

    public boolean isDealRotten() {
        boolean isDealRotten = false;
        try {
            String rottenDateTime = this.rottenDateTime;
            // Rotten only when rottenDateTime parses with the UTC date-time format and lies
            // strictly before the current time from Clock2. Text that fails to parse is logged,
            // and the method then answers false.
            if (!isNullOrEmpty(rottenDateTime) && DateFormatter.Companion.getUtcDateTimeFormat().parse(rottenDateTime).before(new Date(Clock2.getInstance().currentTimeMillis()))) {
                isDealRotten = true;
            }
        } catch (ParseException e) {
            CrashReporter.log(e);
        }
        return isDealRotten;
    }

    /**
     * Treats null and a zero-length sequence alike; whitespace-only text counts as non-empty.
     */
    public static boolean isNullOrEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

    @Override
    protected void readFromParcel(Parcel source) {
        // Every read below must mirror writeToParcel field for field and in the same order; adding
        // a field means adding it at the same spot in both methods.
        super.readFromParcel(source);
        long tempLong = source.readLong();
        // Ids are parceled as longs with 0 meaning null, so an id of 0 comes back as null. The
        // same applies to stage and ownerJalvolorId.
        pipelineId = tempLong == 0 ? null : tempLong;
        title = source.readString();
        value = source.readDouble();
        currencyCode = source.readString();

        tempLong = source.readLong();
        stage = tempLong == 0 ? null : tempLong;
        // Null or unrecognized status text falls back to OPEN instead of leaving status null.
        DealStatus localTmpStatus = DealStatus.from(source.readString());
        status = localTmpStatus != null ? localTmpStatus : DealStatus.OPEN;
        updateTime = source.readString();
        addTime = source.readString();
        // Each nested entity is read with its own class's loader; a null written by
        // writeParcelable comes back as null.
        personSqlite = source.readParcelable(PersonSqlite.class.getClassLoader());
        organizationSqlite = source.readParcelable(OrganizationSqlite.class.getClassLoader());
        nextActivityDateStr = source.readString();
        nextActivityTime = source.readString();
        undoneActivitiesCount = source.readInt();
        setFormattedValue(source.readString());
        tempLong = source.readLong();
        ownerJalvolorId = tempLong == 0 ? null : tempLong;
        rottenDateTime = source.readString();
        try {
            // Null text yields null customFields. Malformed text is reported and leaves
            // customFields at its current value, which is the initial empty array for an instance
            // made by the parcel constructor.
            String customFieldsString = source.readString();
            customFields = customFieldsString == null ? null : new JSONArray(customFieldsString);
        } catch (JSONException e) {
            CrashReporter.report(new Throwable("Error parsing custom fields array", e));
        }
        dropBoxAddress = source.readString();
        visibleTo = source.readInt();
        ownerName = source.readString();
        expectedCloseDate = source.readString();
        wonTime = source.readString();
        lostTime = source.readString();
        lostReason = source.readString();
        // Read as the last value; writeToParcel writes it as a nullable value.
        productCount = (Double) source.readValue(Double.class.getClassLoader());
    }

    public void setAddTime(@Nullable String addTime) {
        this.addTime = addTime;
    }

    public void setCurrencyCode(@Nullable String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCustomFields(@Nullable JSONArray customFields) {
        this.customFields = customFields;
    }

    public void setDealProducts(List<DealProductSqlite> dealProducts) {
        this.dealProducts = dealProducts;
    }

    public void setDropBoxAddress(String dropBoxAddress) {
        this.dropBoxAddress = dropBoxAddress;
    }

    public void setExpectedCloseDate(String expectedCloseDate) {
        this.expectedCloseDate = expectedCloseDate;
    }

    public void setFormattedValue(String formattedValue) {
        this.formattedValue = formattedValue;
    }

    public void setLostReason(String lostReason) {
        this.lostReason = lostReason;
    }

    public void setLostTime(String lostTime) {
        this.lostTime = lostTime;
    }

    /**
     * Formats the date into nextActivityDateStr with the shared date format. The time format fills
     * nextActivityTime only when includeTime is true; otherwise the time is cleared. A null date
     * clears both values.
     */
    public void setNextActivityDate(Date date, boolean includeTime) {
        setNextActivityDateStr(date == null ? null : DateFormatter.Companion.getDateFormat().format(date));

        if (includeTime) {
            setNextActivityTime(date == null ? null : DateFormatter.Companion.getTimeFormat().format(date));
        } else {
            setNextActivityTime(null);
        }
    }

    public void setNextActivityDateStr(String nextActivityDateStr) {
        this.nextActivityDateStr = nextActivityDateStr;
    }

    public void setNextActivityTime(String nextActivityTime) {
        this.nextActivityTime = nextActivityTime;
    }

    /**
     * Stores the OrganizationSqlite produced by the extension helper, not the Organization that
     * was passed in.
     */
    public void setOrganization(Organization organization) {
        this.organizationSqlite = OrganizationSqliteExtensionKt.toOrganizationSqlite(organization);
    }

    @Deprecated
    public void setOrganizationSqlite(@Nullable OrganizationSqlite organizationSqlite) {
        this.organizationSqlite = organizationSqlite;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerJalvolorId(Long ownerJalvolorId) {
        this.ownerJalvolorId = ownerJalvolorId;
    }

    /**
     * Stores the PersonSqlite produced by the extension helper, not the Person that was passed in.
     */
    public void setPerson(Person person) {
        this.personSqlite = PersonSqliteExtensionKt.toPersonSqlite(person);
    }

    @Deprecated
    public void setPersonSqlite(@Nullable PersonSqlite personSqlite) {
        this.personSqlite = personSqlite;
    }

    public void setPipelineId(@Nullable Long pipelineId) {
        this.pipelineId = pipelineId;
    }

    /**
     * A null argument is stored as 0.0, so values set through this setter are never null.
     */
    public void setProductCount(Double productCount) {
        if (productCount == null) {
            productCount = 0.0;
        }
        this.productCount = productCount;
    }

    public void setRottenDateTime(String rottenDateTime) {
        this.rottenDateTime = rottenDateTime;
    }

    public void setStage(@Nullable Long stage) {
        this.stage = stage;
    }

    /**
     * A null status is ignored and the previous status is kept.
     */
    public void setStatus(@Nullable DealStatus status) {
        if (status != null) {
            this.status = status;
        }
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setUndoneActivitiesCount(int undoneActivitiesCount) {
        this.undoneActivitiesCount = undoneActivitiesCount;
    }

    public void setUpdateTime(@Nullable String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setVisibleTo(int visibleTo) {
        this.visibleTo = visibleTo;
    }

    public void setWonTime(String wonTime) {
        this.wonTime = wonTime;
    }

    @Override
    public String toString() {
        // The nested organization and person appear through their own toString output, or as null.
        return String.format("DealSqlite (%s) SQL id=%s; [getNextActivityDateStr=%s; getNextActivityTime=%s; getStatus=%s; getJalvolorId=%s; getPipelineId=%s; getUpdateTime=%s; getAddTime=%s; getUndoneActivitiesCount=%s; getFormattedValue=%s[getOrganizationSqlite(): %s] [getPersonSqlite(): %s]]", getTitle(), getSqlIdOrNull(), getNextActivityDateStr(), getNextActivityTime(), getStatus(), getJalvolorIdOrNull(), getPipelineId(), getUpdateTime(), getAddTime(), getUndoneActivitiesCount(), getFormattedValue(), getOrganizationSqlite(), getPersonSqlite());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base entity writes first; readFromParcel reads the fields below in this same
        // sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(pipelineId == null ? 0 : pipelineId);
        dest.writeString(title);
        dest.writeDouble(value);
        dest.writeString(currencyCode);
        dest.writeLong(stage == null ? 0 : stage);
        // Written as the status's text; readFromParcel maps it back with DealStatus.from and uses
        // OPEN if that gives null.
        dest.writeString(status.toString());
        dest.writeString(updateTime);
        dest.writeString(addTime);
        // A null person or organization is written as a null parcelable and read back as null.
        dest.writeParcelable(getPersonSqlite(), flags);
        dest.writeParcelable(getOrganizationSqlite(), flags);
        dest.writeString(nextActivityDateStr);
        dest.writeString(nextActivityTime);
        dest.writeInt(undoneActivitiesCount);
        dest.writeString(formattedValue);
        dest.writeLong(ownerJalvolorId != null ? ownerJalvolorId : 0);
        dest.writeString(rottenDateTime);
        dest.writeString(customFields != null ? (customFields instanceof JSONArray ? JSONArrayInstrumentation.toString(customFields) : customFields.toString()) : null);
        dest.writeString(dropBoxAddress);
        dest.writeInt(visibleTo);
        dest.writeString(ownerName);
        dest.writeString(expectedCloseDate);
        dest.writeString(wonTime);
        dest.writeString(lostTime);
        dest.writeString(lostReason);
        // This trailing value is written as a nullable value, so a null productCount stays null.
        dest.writeValue(productCount);
    }

    /**
     * Private, so parcels are turned into instances only through CREATOR. Field initializers run
     * before readFromParcel, so status starts as OPEN and customFields starts as an empty array.
     */
    private DealSqlite(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Declared with the raw Parcelable.Creator type, but createFromParcel still returns a
     * DealSqlite.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DealSqlite createFromParcel(Parcel source) {
            return new DealSqlite(source);
        }

        public DealSqlite[] newArray(int size) {
            return new DealSqlite[size];
        }
    };

    @Override
    public final com.jalvolor.sqlite.entities.DealSqlite getDeepCopy() {
        // After cloning, the copy's organization and person are replaced with the getDeepCopy
        // results of this deal's own ones. The organization is guarded by getOrganization() !=
        // null and the person by personSqlite != null.
        com.jalvolor.sqlite.entities.DealSqlite dealSqlite = ParcelUtils.cloneParcelable(this);
        if (getOrganization() != null) {
            dealSqlite.organizationSqlite = this.organizationSqlite.getDeepCopy();
        }
        if (personSqlite != null) {
            dealSqlite.personSqlite = this.personSqlite.getDeepCopy();
        }
        return dealSqlite;
    }

    public void setCustomFields(@Nullable String customFieldsString) {
        // The field is cleared first, so null input or malformed JSON leaves customFields null; a
        // parse error is also reported to CrashReporter.
        this.customFields = null;
        if (customFieldsString != null) {
            try {
                this.customFields = new JSONArray(customFieldsString);
            } catch (JSONException e) {
                CrashReporter.report(e);
            }
        }
    }

    /**
     * Turns the list into the JSON array with CustomFieldCounter.
     */
    public void setCustomFields(List<CustomField> customFields) {
        setCustomFields(CustomFieldCounter.toJsonArray(customFields));
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }
}
