package com.jalvolor.sqlite.entities;

import android.os.Parcel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public class BaseDatasourceEntity {

    // Entity object states
    @Retention(RetentionPolicy.SOURCE)
    @interface ObjectState {
    }

    /**
     * Allowed objectState values. Entities that differ only in state are never equal.
     */
    public static final int SOLID = 0;
    public static final int SHADOW = 1;
    public static final int SHADOW_RESTRICTED = 2;

    private Long sqlId;
    private Long jalvolorId;
    private int objectState = SOLID; // Entity object starts as solid until opposite is set

    public BaseDatasourceEntity() {
        super();
    }

    /**
     * Checks if both objects have the same object state and the same {@link BaseDatasourceEntity#sqlId},
     * or, when no sqlId is set, the same {@link BaseDatasourceEntity#jalvolorId}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BaseDatasourceEntity that = (BaseDatasourceEntity) o;

        if (objectState != that.objectState)
            return false;
        // A set sqlId decides equality on its own. jalvolorId is compared only when both sqlIds
        // are null.
        if (sqlId != null)
            return sqlId.equals(that.sqlId);
        if (that.sqlId != null)
            return false;
        return jalvolorId != null ? jalvolorId.equals(that.jalvolorId) : that.jalvolorId == null;

    }

    /**
     * Returns {@link BaseDatasourceEntity#objectState} value which describes current entity object status describing restriction of data
     */
    public int getObjectState() {
        return objectState;
    }

    /**
     * Returns null for an entity that has not been confirmed by the API
     *
     * @return {@link BaseDatasourceEntity#jalvolorId}
     */
    public Long getJalvolorIdOrNull() {
        return jalvolorId;
    }

    /**
     * Returns null for an entity that is not kept in DB
     *
     * @return {@link BaseDatasourceEntity#sqlId}
     */
    public Long getSqlIdOrNull() {
        return sqlId;
    }

    @Override
    public int hashCode() {
        int result = sqlId != null ? sqlId.hashCode() : 0;
        result = 31 * result + (sqlId == null && jalvolorId != null ? jalvolorId.hashCode() : 0);
        result = 31 * result + objectState;
        return result;
    }

    /**
     * Describes if current object has a reference to an entity in the API by {@link BaseDatasourceEntity#jalvolorId}
     */
    public boolean isExisting() {
        // Zero and negative ids count as not existing, the same as null.
        return jalvolorId != null && jalvolorId > 0;
    }

    public boolean isStored() {
        // Only a positive sqlId counts as stored.
        return sqlId != null && sqlId > 0;
    }

    /**
     * Reads in the same order writeToParcel writes: sqlId, jalvolorId, objectState. Subclasses
     * read their own fields after this.
     */
    protected void readFromParcel(Parcel in) {
        sqlId = (Long) in.readSerializable();
        jalvolorId = (Long) in.readSerializable();
        objectState = in.readInt();
    }

    /**
     * Sets {@link BaseDatasourceEntity#objectState} with value which describes data restrictions
     */
    public void setObjectState(@ObjectState final int objectState) {
        this.objectState = objectState;
    }

    public void setJalvolorId(Long jalvolorId) {
        // The argument is unboxed, so it must not be null. Zero or negative is stored as null.
        this.jalvolorId = jalvolorId > 0 ? jalvolorId : null;
    }

    public void setJalvolorIdOrNull(Long newJalvolorId) {
        // Stores the value as given, including null or non-positive ids.
        this.jalvolorId = newJalvolorId;
    }

    public void setSqlId(Long sqlId) {
        this.sqlId = sqlId;
    }

    public void setSqlIdOrNull(Long newSqlId) {
        // The argument is unboxed, so it must not be null. Zero or negative is stored as null.
        this.sqlId = newSqlId > 0 ? newSqlId : null;
    }

    @Override
    public String toString() {
        return "BaseDatasourceEntity{" +
                "sqlId=" + sqlId +
                ", jalvolorId=" + jalvolorId +
                ", objectState=" + objectState +
                '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable is used so that null ids survive the parcel round trip.
        dest.writeSerializable(sqlId);
        dest.writeSerializable(jalvolorId);
        dest.writeInt(objectState);
    }

}
