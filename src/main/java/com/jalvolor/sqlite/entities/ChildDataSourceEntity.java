/*
 * Entity that links to a parent entity by the parent's sqlId, and adds that link to equality,
 * hashing and the base entity's parcel layout.
 */
package com.jalvolor.sqlite.entities;

import android.os.Parcel;

@Deprecated
public class ChildDataSourceEntity extends BaseDatasourceEntity {

    private Long parentSqlId;

    protected ChildDataSourceEntity(Long sqlId, Long jalvolorId, Long parentSqlId) {
        // Both setters unbox their argument, hence the null checks; a non-positive id such as 0 is
        // stored as null.
        if (sqlId != null) setSqlIdOrNull(sqlId);
        if (jalvolorId != null) setJalvolorId(jalvolorId);
        this.parentSqlId = parentSqlId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        ChildDataSourceEntity that = (ChildDataSourceEntity) o;
        // Reached only after the base state and ids match; the parent id then decides, and two
        // null parent ids count as equal.
        return parentSqlId != null ? parentSqlId.equals(that.parentSqlId) : that.parentSqlId == null;
    }

    public final Long getParentSqlId() {
        return parentSqlId;
    }

    public final Boolean hasParent() {
        return parentSqlId != null && parentSqlId > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (parentSqlId != null ? parentSqlId.hashCode() : 0);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        // Read after the base fields because writeToParcel appends the parent id after them.
        parentSqlId = (Long) in.readSerializable();
    }

    public final void setParentEntity(final BaseDatasourceEntity linkableParent) {
        // An unstored parent, with sqlId null or not positive, leaves any existing link untouched
        // rather than clearing it.
        if (!linkableParent.isStored()) {
            return;
        }
        this.parentSqlId = linkableParent.getSqlIdOrNull();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(parentSqlId);
    }

}
