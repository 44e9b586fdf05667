/*
 * Abstract parcelable entity that supplies a typed deep copy and compares itself with another
 * entity through ParcelUtils.isEqual.
 */
package com.jalvolor.sqlite.entities;

import android.os.Parcelable;

import parcels.ParcelUtils;

@Deprecated
public abstract class BaseCloneableDatasourceEntity<T> extends BaseDatasourceEntity implements Parcelable {

    public abstract T getDeepCopy();

    public boolean isEqual(final BaseCloneableDatasourceEntity original) {
        return ParcelUtils.isEqual(this, original);
    }
}
