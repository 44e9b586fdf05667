/*
 * Abstract parcelable contact entity that keeps the contact's name, owner, visibility, label,
 * times and custom fields. It moves them between three forms: API request parameters, a Parcel,
 * and JSON text for the custom fields. Custom fields live as a JSONArray that setCustomFields
 * fills from an array, a CustomField list or a string, and the string getters and writeToParcel
 * render it back to text. readFromParcel must read the fields in exactly the order writeToParcel
 * writes them, and both handle them after the base entity's fields.
 */
package com.jalvolor.sqlite.entities;

import annotations.Association;

import android.os.Parcel;
import android.util.Log;

import app.customfield2.CustomField;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import customfields.CustomFieldCounter;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.communication.PhoneNumber;

@Deprecated
@Instrumented
public abstract class ContactSqlite<T> extends BaseCloneableDatasourceEntity<T> {

    /* Fields kept in DB */
    private boolean isActive = true; // Whether the contact is active
    @Association
    private String name; // Name of the contact
    private String updateTime;
    /**
     * transient affects only Java serialization; the parcel methods still write and read addTime.
     */
    private transient String addTime;
    @Association
    private Long ownerJalvolorId;
    @Association
    private int visibleTo;
    private String firstLetter; // Building from "name" field

    /**
     * Becomes null when setCustomFields gets a null or unparsable string; the getters and
     * writeToParcel check for that.
     */
    private JSONArray mCustomFields = new JSONArray();

    private String dropBoxAddress;

    @Association
    private Long labelId;

    private String ownerName;

    public final void appendJSONParams(final JSONObject params) throws JSONException {
        if (params == null) {
            return;
        }

        // The API id and the owner id are sent only when known; an owner id of 0 or less is left
        // out.
        if (getJalvolorIdOrNull() != null) {
            params.put("id", getJalvolorIdOrNull());
        }
        // Under org.json a null name removes the key instead of storing null.
        params.put("name", getName());
        if (getOwnerJalvolorId() != null && getOwnerJalvolorId() > 0) {
            params.put("owner_id", getOwnerJalvolorId());
        }
        params.put("active_flag", isActive);
        // Sent as text, so a visibleTo of 3 becomes "3".
        params.put("visible_to", Integer.toString(getVisibleTo()));
    }

    public List<PhoneNumber> getPhones() {
        return Collections.emptyList();
    }

    public String getAddTime() {
        return addTime;
    }

    public JSONArray getCustomFieldJsonArray() {
        // Returns the live array, not a copy, so edits to it change this entity.
        return this.mCustomFields;
    }

    public String getCustomFieldString() {
        if (mCustomFields == null) {
            return null;
        }

        // The instanceof test holds for any non-null value here, so the array is rendered through
        // the instrumented toString.
        return (mCustomFields instanceof JSONArray)
                ? JSONArrayInstrumentation.toString(mCustomFields)
                : mCustomFields.toString();
    }

    /**
     * @return Empty JSON array or pre-filled custom fields data as string
     */
    public String getCustomFieldsAsString() {
        if (mCustomFields != null) {
            return mCustomFields instanceof JSONArray
                    ? JSONArrayInstrumentation.toString(mCustomFields)
                    : mCustomFields.toString();
        } else {
            // A missing array is reported as the text of an empty array instead of null, unlike
            // getCustomFieldString.
            return JSONArrayInstrumentation.toString(new JSONArray());
        }
    }

    public String getDropBoxAddress() {
        return dropBoxAddress;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public Long getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Long getOwnerJalvolorId() {
        return ownerJalvolorId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVisibleTo() {
        return visibleTo;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isRestricted() {
        return name == null || name.isEmpty();
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.name = in.readString();
        this.firstLetter = in.readString();
        this.updateTime = in.readString();
        this.addTime = in.readString();

        Long readLong = in.readLong();
        // writeToParcel writes a null owner as 0, so 0 comes back as null; a real owner id of 0 is
        // also read as null.
        this.ownerJalvolorId = readLong == 0 ? null : readLong;

        this.visibleTo = in.readInt();
        this.isActive = in.readInt() == 1;

        // Custom fields travel as JSON text and are parsed back here; a null string leaves the
        // array null.
        setCustomFields(in.readString());
        this.dropBoxAddress = in.readString();
        this.ownerName = in.readString();
        // A flag int of 1 precedes the label id; with 0, no long follows and labelId keeps its
        // current value.
        if (in.readInt() == 1) {
            this.labelId = in.readLong();
        }
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCustomFields(JSONArray customFields) {
        this.mCustomFields = customFields;
    }

    public void setCustomFields(List<CustomField> customFields) {
        setCustomFields(CustomFieldCounter.toJsonArray(customFields));
    }

    public void setCustomFields(String mCustomFields) {
        // Cleared first so that a null or unparsable string leaves no stale array behind; a parse
        // error is only logged.
        this.mCustomFields = null;

        if (mCustomFields != null) {
            try {
                this.mCustomFields = new JSONArray(mCustomFields);
            } catch (JSONException e) {
                Log.e("ContactSqlite", "setCustomFields", e);
            }
        }
    }

    public void setDropBoxAddress(String dropBoxAddress) {
        this.dropBoxAddress = dropBoxAddress;
    }

    private void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setIsActive(final boolean isActive) {
        this.isActive = isActive;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public void setName(String name) {
        this.name = name;
        // firstLetter follows only non-empty names, so setting null or "" leaves the previous
        // letter in place; for example, "Ann" followed by "" keeps "A".
        if (name != null && !name.isEmpty()) {
            setFirstLetter(name.substring(0, 1));
        }
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerJalvolorId(Long ownerJalvolorId) {
        this.ownerJalvolorId = ownerJalvolorId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisibleTo(int visibleTo) {
        this.visibleTo = visibleTo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.firstLetter);
        dest.writeString(this.updateTime);
        dest.writeString(this.addTime);
        // A primitive long cannot hold null, so a missing owner id is written as 0.
        dest.writeLong(this.ownerJalvolorId != null ? this.ownerJalvolorId : 0);
        dest.writeInt(this.visibleTo);
        dest.writeInt(this.isActive ? 1 : 0);

        String customFields = null;
        if (getCustomFieldJsonArray() != null) {
            customFields = getCustomFieldJsonArray() instanceof JSONArray
                    ? JSONArrayInstrumentation.toString(getCustomFieldJsonArray())
                    : getCustomFieldJsonArray().toString();
        }
        dest.writeString(customFields);
        dest.writeString(this.dropBoxAddress);
        dest.writeString(this.ownerName);
        // A presence flag goes before labelId, since a long slot alone cannot mark null.
        if (labelId != null) {
            dest.writeInt(1);
            dest.writeLong(labelId);
        } else {
            dest.writeInt(0);
        }
    }

}
