/*
 * Stores an organization contact: name and ids from the contact base class, plus address,
 * coordinates, place id, email and one phone. Static factories build full, local-only and shadow
 * organizations from a remote id and name. A static helper flattens a JSON array of single-key
 * objects into a target object. Instances travel through Parcel, where writeToParcel and
 * readFromParcel handle the same fields in the same order after the superclass's part, and the
 * CREATOR and Parcel constructor rely on that pairing. Equality compares the full Gson JSON of
 * both objects after the superclass check.
 */
package com.jalvolor.sqlite.entities;

import model.communication.PhoneNumber;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import app.models.organization.OrganizationBase;

import app.serialization.GsonProvider;
import analytics3.CrashReporter;
import logging.ModelErrorCode;
import app.customfield2.CustomField;
import deepcopy.DeepCopyable;
import annotations.Association;
import parcels.ParcelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
@Instrumented
public class OrganizationSqlite extends ContactSqlite<OrganizationSqlite> implements DeepCopyable {
    public static boolean INCLUDE_VISIBLE_TO_IN_JSON = false;
    /**
     * These marker ints are written before each optional coordinate so the reader knows whether a
     * double follows.
     */
    private final int OPTIONAL_FIELD_EXIST = 1;
    private final int OPTIONAL_FIELD_DOES_NOT_EXIST = 0;
    //------------------------------------
    // Field names start here
    //------------------------------------
    private static final String DEFAULT_FIELD_ADDRESS = "address";
    @Association
    private String address;
    @Association
    private Double addressLatitude;
    @Association
    private Double addressLongitude;
    //------------------------------------
    // Field names end here
    //------------------------------------
    // Read & write
    private String email;
    private String phone;
    @Association
    private String placeId;

    public static void addCustomFieldsToObject(@Nullable JSONArray array, @NonNull JSONObject DataObject, @Nullable CustomField.CustomFieldsCallback customFieldsCallback) {
        if (customFieldsCallback == null || array == null || DataObject == null) {
            // Nothing to map without a callback, a source array and a target object
            return;
        }

        String key;
        JSONObject jsonObject;
        // Only the first key from each element's iterator is copied, with its value, into
        // DataObject, and later keys of that element are ignored. A later element with the same
        // key overwrites an earlier one, so [{"a":1},{"a":2}] leaves a set to 2. Non-object
        // elements are skipped. An empty object makes next() throw NoSuchElementException, which
        // is caught so the loop moves on.
        for (int i = 0; i < array.length(); i++) {
            jsonObject = array.optJSONObject(i);
            if (jsonObject != null && jsonObject.keys() != null) {
                try {
                    key = jsonObject.keys().next();
                    DataObject.put(key, jsonObject.opt(key));
                } catch (JSONException | NullPointerException | NoSuchElementException ex) {
                    ex.printStackTrace();
                    // Get next element if it fails
                    continue;
                }
            }
        }
    }

    @Nullable
    public static OrganizationSqlite createFullOrganization(@Nullable Long idRemote, @Nullable String orgName) {
        // The name is checked first, and a null or empty one is logged and rejected. A null, zero
        // or negative id then returns null without logging, so (0L, "Shop") gives null silently
        // while (5L, "") logs.
        if (orgName == null || orgName.isEmpty()) {
            CrashReporter.log(ModelErrorCode.MODEL_CANNOT_CREATE_NON_SHADOW_ORGANIZATION_WITH_EMPTY_NAME);
            return null;
        }

        OrganizationSqlite organizationSqlite = null;
        if (idRemote != null && idRemote > 0) {
            organizationSqlite = new OrganizationSqlite(idRemote, orgName);
        }

        return organizationSqlite;
    }

    @Nullable
    public static OrganizationSqlite createLocalOrganization(String orgName) {
        // The name must not be null, because isEmpty is called on it directly. The result has no
        // jalvolor id, since the two-argument constructor skips setJalvolorId for null.
        if (orgName.isEmpty()) {
            CrashReporter.log(ModelErrorCode.MODEL_CANNOT_CREATE_NON_SHADOW_ORGANIZATION_WITH_EMPTY_NAME);
            return null;
        }

        return new OrganizationSqlite(null, orgName);
    }

    @Nullable
    public static OrganizationSqlite createShadowOrganization(Long idRemote, @Nullable String orgName) {
        // idRemote is unboxed here, so it must not be null. Unlike the other factories, this one
        // accepts a null or empty name, and the organization is marked with object state 1.
        if (idRemote <= 0) {
            return null;
        }

        OrganizationSqlite organizationSqlite = new OrganizationSqlite(idRemote, orgName);
        organizationSqlite.setObjectState(1);
        return organizationSqlite;
    }

    // Override and check for the equality of all objects that are stored into DB
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Past the superclass check, both objects are serialized with the shared Gson instance and
        // compared as strings, so every field Gson writes takes part in equality.
        if (!super.equals(o)) {
            return false;
        }

        OrganizationSqlite that = (OrganizationSqlite) o;
        final Gson gson = GsonProvider.getGson();
        String thatJson = gson.toJson(that);
        String thisJson = GsonProvider.getGson().toJson(this);
        return thatJson.equals(thisJson);
    }

    public String getAddress() {
        return address;
    }

    public Double getAddressLatitude() {
        return addressLatitude;
    }

    public Double getAddressLongitude() {
        return addressLongitude;
    }

    public String getEmail() {
        return email;
    }

    @NotNull
    @Override
    public OrganizationBase getEntityType() {
        return OrganizationSqliteExtensionKt.toOrganization(this);
    }

    public String getPhone() {
        return phone;
    }

    @Override
    @NotNull
    public List<PhoneNumber> getPhones() {
        // A new list is built on each call. It is empty when phone is null or empty, and otherwise
        // holds one entry for that phone labeled "Office" with the flag true.
        List<PhoneNumber> phonesList = new ArrayList<>();

        if (!TextUtils.isEmpty(phone)) {
            phonesList.add(new PhoneNumber(phone, "Office", true));
        }

        return phonesList;
    }

    @Nullable
    public String getPlaceId() {
        return placeId;
    }

    @Override
    public int hashCode() {
        // Only email, owner id, name and the custom-field array are combined, using the factor 31,
        // so objects that differ only in address or phone get the same hash.
        int result = email != null ? email.hashCode() : 0;
        result = 31 * result + (getOwnerJalvolorId() != null ? getOwnerJalvolorId().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getCustomFieldJsonArray() != null ? getCustomFieldJsonArray().hashCode() : 0);
        return result;
    }

    @Override
    protected void readFromParcel(@NonNull Parcel source) {
        // The superclass part is read first, matching writeToParcel, which writes it first.
        // Reordering either side would shift every later field.
        super.readFromParcel(source);
        phone = source.readString();
        email = source.readString();
        address = source.readString();

        // A flag int precedes each coordinate, and only 1 means a double follows. A null latitude
        // is written as a lone 0, so the reader skips readDouble and latitude stays null.
        if (source.readInt() == OPTIONAL_FIELD_EXIST) {
            addressLatitude = source.readDouble();
        }

        if (source.readInt() == OPTIONAL_FIELD_EXIST) {
            addressLongitude = source.readDouble();
        }

        placeId = source.readString();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressLatitude(Double addressLatitude) {
        this.addressLatitude = addressLatitude;
    }

    public void setAddressLongitude(Double addressLongitude) {
        this.addressLongitude = addressLongitude;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlaceId(@Nullable String placeId) {
        this.placeId = placeId;
    }

    @NonNull
    @Override
    public String toString() {
        // When a coordinate is null, %f prints "null" instead of throwing.
        return String.format("Organization (%s) SQL id=%s; [jalvolorId=%s; name=%s; phone=%s; email=%s; updateTime=%s; addTime=%s; address=%s; addressLatitude=%f, addressLongitude=%f; isActive=%s; ownerJalvolorId=%s; visibleTo=%s; ]", this.hashCode(), getSqlIdOrNull(), getJalvolorIdOrNull(), this.getName(), this.phone, this.email, this.getUpdateTime(), this.getAddTime(), this.address, this.addressLatitude, this.addressLongitude, this.isActive(), getOwnerJalvolorId(), getVisibleTo());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);

        if (addressLatitude != null) {
            dest.writeInt(OPTIONAL_FIELD_EXIST);
            dest.writeDouble(addressLatitude);
        } else {
            dest.writeInt(OPTIONAL_FIELD_DOES_NOT_EXIST);
        }

        if (addressLongitude != null) {
            dest.writeInt(OPTIONAL_FIELD_EXIST);
            dest.writeDouble(addressLongitude);
        } else {
            dest.writeInt(OPTIONAL_FIELD_DOES_NOT_EXIST);
        }

        dest.writeString(placeId);
    }

    public OrganizationSqlite(@NonNull Parcel source) {
        readFromParcel(source);
    }

    @Deprecated
    public OrganizationSqlite() {
    }

    public OrganizationSqlite(@Nullable Long idRemote, @Nullable String name) {
        // A null id leaves the jalvolor id as the superclass default instead of setting it.
        if (idRemote != null) {
            this.setJalvolorId(idRemote);
        }

        this.setName(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Restores OrganizationSqlite instances from a Parcel
    public static final Creator CREATOR = new Creator() {
        @Override
        public OrganizationSqlite createFromParcel(Parcel source) {
            return new OrganizationSqlite(source);
        }

        @Override
        public OrganizationSqlite[] newArray(int size) {
            return new OrganizationSqlite[size];
        }
    };

    // Deep cloneable
    @Override
    public OrganizationSqlite getDeepCopy() {
        return ParcelUtils.cloneParcelable(this);
    }
}
