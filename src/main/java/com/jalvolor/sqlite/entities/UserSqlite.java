/*
 * Plain mutable holder for a user row's name, icon address and active flag, on top of
 * BaseDatasourceEntity.
 */
package com.jalvolor.sqlite.entities;

/**
 * Legacy user row: the user's name, picture address and active flag.
 */
@Deprecated
public class UserSqlite extends BaseDatasourceEntity {

    private String mName;
    private String mIconUrl;
    /**
     * Users start active.
     */
    private boolean mActive = true;

    /**
     * The remote id goes through the base class's setJalvolorIdOrNull; the icon address stays null
     * until it is set.
     */
    public UserSqlite(Long jalvolorId, String name) {
        setJalvolorIdOrNull(jalvolorId);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }
}
