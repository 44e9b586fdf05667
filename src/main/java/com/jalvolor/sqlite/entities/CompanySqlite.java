/*
 * Plain data entity for a company that holds a domain, a name, a creator flag and a user's
 * jalvolorId in nullable fields, alongside the base entity's ids and state.
 */
package com.jalvolor.sqlite.entities;

@Deprecated
public class CompanySqlite extends BaseDatasourceEntity {

    private Boolean mCreator = null;
    private String mDomain = null;
    private String mName = null;
    private Long mUserJalvolorId;

    public String getDomain() {
        return mDomain;
    }

    public String getName() {
        return mName;
    }

    public Long getUserJalvolorId() {
        return mUserJalvolorId;
    }

    /**
     * Returns a Boolean that stays null until setCreator is called, so callers must handle null.
     */
    public Boolean isCreator() {
        return mCreator;
    }

    public void setCreator(Boolean creator) {
        mCreator = creator;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setUserJalvolorId(Long userJalvolorId) {
        mUserJalvolorId = userJalvolorId;
    }
}
