/*
 * Holds one custom field definition as a mutable bean: its order, key, display name, data type,
 * owning field type, a JSON array of options, two scratch values and two flags. Instances move
 * between components as Android Parcelables, so writeToParcel and readFromParcel must handle the
 * same fields in the same order, after the base entity's own data. getDeepCopy gets its copy from
 * ParcelUtils.cloneParcelable rather than copying field by field.
 */
package com.jalvolor.sqlite.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;

import parcels.ParcelUtils;

@Deprecated
@Instrumented
public class CustomFieldSqlite extends BaseCloneableDatasourceEntity<CustomFieldSqlite> {

    /**
     * Known values for fieldDataType, compared as exact strings. The FIELD_TYPE_ constants further
     * down are values for fieldType instead. The organization and person texts are identical in
     * both groups, so a bare string alone does not tell which field it came from.
     */
    public static final String FIELD_DATA_TYPE_TEXT = "varchar";
    public static final String FIELD_DATA_TYPE_AUTOCOMPLETE = "varchar_auto";
    public static final String FIELD_DATA_TYPE_LARGE_TEXT = "text";
    public static final String FIELD_DATA_TYPE_DATE = "date";
    public static final String FIELD_DATA_TYPE_DATE_RANGE = "daterange";
    public static final String FIELD_DATA_TYPE_DOUBLE = "double";
    public static final String FIELD_DATA_TYPE_MONEY = "monetary";
    public static final String FIELD_DATA_TYPE_ORGANIZATION = "organization";
    public static final String FIELD_DATA_TYPE_PHONE = "phone";
    public static final String FIELD_DATA_TYPE_PERSON = "person";
    public static final String FIELD_DATA_TYPE_SINGLE_OPTION = "enum";
    public static final String FIELD_DATA_TYPE_MULTIPLE_OPTION = "set";
    public static final String FIELD_DATA_TYPE_USER = "user";
    public static final String FIELD_DATA_TYPE_TIME_RANGE = "timerange";
    public static final String FIELD_DATA_TYPE_TIME = "time";
    public static final String FIELD_DATA_TYPE_ADDRESS = "address";
    public static final String FIELD_DATA_LOST_REASON = "lost_reason";
    public static final String FIELD_TYPE_ORGANIZATION_FIELD = "organization";
    public static final String FIELD_TYPE_DEAL_FIELD = "deal";
    public static final String FIELD_TYPE_PERSON_FIELD = "person";
    private int orderNr;
    @Nullable
    private String key;
    @Nullable
    private String name;
    @Nullable
    private String fieldDataType;
    @Nullable
    private String fieldType;
    /**
     * Option list as a JSONArray; it stays null when never set, or when an instance built from a
     * parcel received empty or unparseable option text.
     */
    private JSONArray options;
    @Nullable
    private String tempValue;

    @Nullable
    private String secondaryTempValue;

    /**
     * Carried through the parcel as an int, 1 for true and 0 for false.
     */
    private boolean addVisibleFlag;

    /**
     * Kept only in memory; neither writeToParcel nor readFromParcel touches this field.
     */
    private boolean isImportantFlag;

    public CustomFieldSqlite() {
        super();
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getAddVisibleFlag() {
        return addVisibleFlag;
    }

    @Nullable
    public String getFieldDataType() {
        return fieldDataType;
    }

    @Nullable
    public String getFieldType() {
        return fieldType;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public JSONArray getOptions() {
        return options;
    }

    public int getOrderNr() {
        return orderNr;
    }

    public String getSecondaryTempValue() {
        return secondaryTempValue;
    }

    public String getTempValue() {
        return tempValue;
    }

    public boolean isImportantFlag() {
        return isImportantFlag;
    }

    @Override
    protected void readFromParcel(Parcel source) {
        // The base entity's data sits first in the parcel, so this call must stay ahead of every
        // field read below.
        super.readFromParcel(source);
        this.orderNr = source.readInt();
        this.key = source.readString();
        this.name = source.readString();
        this.fieldDataType = source.readString();
        // Options travel as JSON text. Null or empty text leaves options unchanged, and malformed
        // text is logged and also leaves options unchanged, which is null for an instance built by
        // the parcel constructor.
        String optionsArrayString = source.readString();
        if (optionsArrayString != null && !TextUtils.isEmpty(optionsArrayString)) {
            try {
                this.options = new JSONArray(optionsArrayString);
            } catch (JSONException e) {
                Log.e("CustomFieldSqlite", "Error reading Custom Field from parcel", e);
            }
        }
        this.fieldType = source.readString();
        this.tempValue = source.readString();
        this.secondaryTempValue = source.readString();
        // Any int other than 1 reads as false.
        this.addVisibleFlag = source.readInt() == 1;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public void setAddVisibleFlag(Boolean addVisibleFlag) {
        this.addVisibleFlag = addVisibleFlag;
    }

    public void setFieldDataType(String fieldDataType) {
        this.fieldDataType = fieldDataType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setImportantFlag(boolean importantFlag) {
        isImportantFlag = importantFlag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions(JSONArray options) {
        this.options = options;
    }

    public void setOrderNr(int orderNr) {
        this.orderNr = orderNr;
    }

    public void setSecondaryTempValue(String secondaryTempValue) {
        this.secondaryTempValue = secondaryTempValue;
    }

    public void setTempValue(String tempValue) {
        this.tempValue = tempValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base entity writes first; the writes after it must keep exactly the sequence that
        // readFromParcel reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(orderNr);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(fieldDataType);

        // A null options array is written as a null string, which readFromParcel treats as having
        // no options.
        String optionsString = null;
        if (options != null) {
            // options is declared as JSONArray, so the instanceof test holds whenever it is
            // non-null and the text always comes from JSONArrayInstrumentation.toString.
            optionsString = options instanceof JSONArray ? JSONArrayInstrumentation.toString(options) : options.toString();
        }
        dest.writeString(optionsString);
        dest.writeString(fieldType);
        dest.writeString(tempValue);
        dest.writeString(secondaryTempValue);
        dest.writeInt(this.addVisibleFlag ? 1 : 0);
    }

    /**
     * Rebuilds an instance straight from a parcel; the parcel must have been written by
     * writeToParcel so that the reads line up.
     */
    public CustomFieldSqlite(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel goes through the
     * parcel constructor and therefore through readFromParcel.
     */
    public static final Parcelable.Creator<CustomFieldSqlite> CREATOR = new Parcelable.Creator<CustomFieldSqlite>() {
        public CustomFieldSqlite createFromParcel(Parcel source) {
            return new CustomFieldSqlite(source);
        }

        public CustomFieldSqlite[] newArray(int size) {
            return new CustomFieldSqlite[size];
        }
    };

    @Override
    public CustomFieldSqlite getDeepCopy() {
        return ParcelUtils.cloneParcelable(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }
}
