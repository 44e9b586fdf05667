/*
 * Holds an immutable description of a saved filter on top of the base entity ids: its name, the
 * type string it applies to and two nullable flags. It is built through the constructor or the
 * equivalent create factory, and all its own fields are final and only exposed by getters.
 */
package com.jalvolor.sqlite.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Deprecated
public class FilterSqlite extends BaseDatasourceEntity {

    /**
     * Possible values for type, matched as exact strings.
     */
    public static final String ALL_TYPES = "_all_types_";
    public static final String TYPE_DEALS = "deals";
    public static final String TYPE_PEOPLE = "people";
    public static final String TYPE_ORGANIZATIONS = "org";
    public static final String TYPE_PRODUCTS = "products";
    public static final String TYPE_LEADS = "leads";

    @Nullable
    private final String name;
    @Nullable
    private final String type;
    /**
     * Boxed so that an unknown value stays null; callers must check for null before unboxing
     * either flag.
     */
    @Nullable
    private final Boolean isActive;
    @Nullable
    private final Boolean isPrivate;

    public FilterSqlite(@Nullable Long sqlId, @Nullable Long jalvolorId, @Nullable String name, @Nullable String type, @Nullable Boolean isActive, @Nullable Boolean isPrivate) {
        super();
        // Null ids are not passed on, so the base entity keeps its own defaults for sqlId and
        // jalvolorId.
        if (sqlId != null) {
            setSqlIdOrNull(sqlId);
        }
        if (jalvolorId != null) {
            setJalvolorId(jalvolorId);
        }

        this.name = name;
        this.type = type;
        this.isActive = isActive;
        this.isPrivate = isPrivate;
    }

    @NonNull
    public static FilterSqlite create(@Nullable Long sqlId, @Nullable Long jalvolorId, @Nullable String name, @Nullable String type, @Nullable Boolean isActive, @Nullable Boolean isPrivate) {
        // Behaves the same as calling the constructor and always returns a new instance.
        return new FilterSqlite(sqlId, jalvolorId, name, type, isActive, isPrivate);
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public Boolean isActive() {
        return isActive;
    }

    @Nullable
    public Boolean isPrivate() {
        return isPrivate;
    }
}
