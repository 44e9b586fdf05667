/*
 * Represents a locally stored note: content, add time, an active flag, a comment count with
 * commenter ids, an owner id, and optional links to a deal, person, organization and lead. Deal,
 * person and organization are held as storage entities and converted to app models on access,
 * while the lead is held as a model. As NoteContent, it exposes the content, the add time in
 * milliseconds, a separator-joined summary line and a NoteMetaInfo bundle built from the linked
 * records. It reports through isAllAssociationsExisting whether the linked storage records still
 * exist.
 */
package com.jalvolor.sqlite.entities;

import app.models.organization.Organization;
import app.models.organization.Person;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvolor.models.LeadMetaInfo;
import com.jalvolor.models.MetaInfo;
import com.jalvolor.models.NoteContent;
import com.jalvolor.models.NoteMetaInfo;
import core.datetime.JalvolorDateTime;

import app.lead2.Lead;

import java.util.ArrayList;
import java.util.List;

import annotations.Association;
import android.text.TextUtils;

@Deprecated
public class NoteSqlite extends BaseDatasourceEntity implements AssociatedDatasourceEntity, NoteContent {

    @Association
    private String content = null;
    /**
     * This stays null until set, and getHtmlContentMetaInfo uses it only to decide whether the
     * prefix appears.
     */
    private JalvolorDateTime addTime;
    private boolean activeFlag;

    @Association(jsonParamName = "deal_id")
    private DealSqlite dealSqlite = null;
    private PersonSqlite personSqlite = null;
    private OrganizationSqlite organizationSqlite = null;
    private Lead lead = null;

    /**
     * This is stored as given, and nothing here ties it to the size of commentedUsersIds.
     */
    private int commentsCount;
    private List<Long> commentedUsersIds;
    private Long ownerJalvolorId = null;

    public NoteSqlite() {
    }

    public JalvolorDateTime getAddTime() {
        return addTime;
    }

    public List<Long> getCommentedUsersIds() {
        // A null list yields a new empty list on each call, and that list is not stored. Adding to
        // it therefore has no effect on the note until setCommentedUsersIds is called.
        return commentedUsersIds == null ? new ArrayList<Long>() : commentedUsersIds;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getContent() {
        return content;
    }

    public com.jalvolor.models.Deal getDeal() {
        return dealSqlite != null ? DealSqliteExtensionKt.toDeal(dealSqlite) : null;
    }

    @Deprecated
    public DealSqlite getDealSqlite() {
        return dealSqlite;
    }

    @Override
    public boolean isAllAssociationsExisting() {
        // Only deal, person and organization are checked, stopping at the first linked one whose
        // isExisting is false. The lead is not checked, and unlinked records count as present.
        if ((getDealSqlite() != null) && (getDealSqlite().isExisting() == false)) {
            return false;
        } else if ((getPersonSqlite() != null) && (getPersonSqlite().isExisting() == false)) {
            return false;
        } else if ((getOrganizationSqlite() != null) && (getOrganizationSqlite().isExisting() == false)) {
            return false;
        }
        return true;
    }

    @Override
    public String getHtmlContent() {
        return getContent();
    }

    @Override
    public Long getHtmlContentAddTime() {
        // This returns epoch milliseconds from the add time, or null when no add time is set.
        if (addTime == null) {
            return null;
        }
        return addTime.getTimeInMillis();
    }

    @Override
    public String getHtmlContentMetaInfo(String prefix, String separator, boolean withoutRelationshipsTitles) {
        // Builds one line: the prefix when an add time exists, then the deal title, person name
        // and organization name, each skipped when empty. A separator goes before a part only if
        // the builder already holds text, so no separator leads the line. For example, prefix "P",
        // separator ", ", an add time, deal "D" and person "N" give "P, D, N"; without the add
        // time they give "D, N".
        StringBuilder info = new StringBuilder();
        if (getAddTime() != null) {
            info.append(prefix);
        }
        // When withoutRelationshipsTitles is true, the result is just the prefix or an empty
        // string.
        if (!withoutRelationshipsTitles) {
            if ((getDealSqlite() != null) && (TextUtils.isEmpty(getDealSqlite().getTitle()) == false)) {
                if (info.length() > 0) {
                    info.append(separator);
                }
                info.append(getDealSqlite().getTitle());
            }
            // getPerson converts the stored person anew on each call, so this block converts it up
            // to three times, and the same holds for getOrganization below.
            if ((getPerson() != null) && (TextUtils.isEmpty(getPerson().getName()) == false)) {
                if (info.length() > 0) {
                    info.append(separator);
                }
                info.append(getPerson().getName());
            }
            if ((getOrganization() != null) && (TextUtils.isEmpty(getOrganization().getName()) == false)) {
                if (info.length() > 0) {
                    info.append(separator);
                }
                info.append(getOrganization().getName());
            }
        }
        return info.toString();
    }

    public Lead getLead() {
        return lead;
    }

    @Override
    public NoteMetaInfo getNoteMetaInfo() {
        // An absent link still produces a MetaInfo, with all three of its values null, rather than
        // a null MetaInfo.
        Long dealId = null;
        Long dealRemoteId = null;
        String dealName = null;
        if (dealSqlite != null) {
            // The OrNull getters yield null for an unset id, so each reference can carry one id
            // without the other.
            dealId = dealSqlite.getSqlIdOrNull();
            dealRemoteId = dealSqlite.getJalvolorIdOrNull();
            dealName = dealSqlite.getTitle();
        }

        Long leadId = null;
        Boolean leadActive = null;
        String leadRemoteId = null;
        String leadTitle = null;
        if (lead != null) {
            // Lead fields are copied only when the lead's state is 0. Any other state leaves
            // the lead meta all null and passes a null lead id.
            if (lead.getFlags() != null && lead.getFlags() == 0) {
                leadId = lead.getId();
                leadActive = lead.isActive();
                leadRemoteId = lead.getData();
                leadTitle = lead.getTitle();
            }
        }

        Long personId = null;
        Long personRemoteId = null;
        String personName = null;
        if (personSqlite != null) {
            personId = personSqlite.getSqlIdOrNull();
            personRemoteId = personSqlite.getJalvolorIdOrNull();
            personName = personSqlite.getName();
        }

        Long organizationId = null;
        Long organizationRemoteId = null;
        String organizationName = null;
        if (organizationSqlite != null) {
            organizationId = organizationSqlite.getSqlIdOrNull();
            organizationRemoteId = organizationSqlite.getJalvolorIdOrNull();
            organizationName = organizationSqlite.getName();
        }

        MetaInfo dealReference = new MetaInfo(dealId, dealRemoteId, dealName);
        LeadMetaInfo leadInfo = new LeadMetaInfo(leadId, leadActive, leadRemoteId, leadTitle);
        MetaInfo personReference = new MetaInfo(personId, personRemoteId, personName);
        MetaInfo organizationReference = new MetaInfo(organizationId, organizationRemoteId, organizationName);
        // The lead id goes in twice, inside the lead meta and as its own argument. The remote note id
        // is null for a note without a jalvolor id.
        return new NoteMetaInfo(dealReference, leadInfo, personReference, organizationReference, leadId, ownerJalvolorId, getAddTime(), commentsCount, getJalvolorIdOrNull());
    }

    @Nullable
    @Override
    public Long getNoteRemoteId() {
        return getJalvolorIdOrNull();
    }

    public Organization getOrganization() {
        return OrganizationSqliteExtensionKt.toOrganization(organizationSqlite);
    }

    @Deprecated
    public OrganizationSqlite getOrganizationSqlite() {
        return organizationSqlite;
    }

    public Long getOwnerJalvolorId() {
        return ownerJalvolorId;
    }

    public Person getPerson() {
        return PersonSqliteExtensionKt.toPerson(personSqlite);
    }

    @Deprecated
    public PersonSqlite getPersonSqlite() {
        return personSqlite;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setAddTime(JalvolorDateTime addTime) {
        this.addTime = addTime;
    }

    public void setCommentedUsersIds(List<Long> commentedUsersIds) {
        this.commentedUsersIds = commentedUsersIds;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeal(@Nullable com.jalvolor.models.Deal deal) {
        if (deal != null) {
            // A null deal clears the link. Otherwise a new storage entity is built from the model.
            this.dealSqlite = DealSqliteExtensionKt.toDealSqlite(deal);
        } else {
            this.dealSqlite = null;
        }
    }

    @Deprecated
    public void setDealSqlite(DealSqlite dealSqlite) {
        this.dealSqlite = dealSqlite;
    }

    public void setHtmlContent(String htmlContent) {
        // This writes the same field as setContent, so getHtmlContent and getContent return the
        // same value.
        setContent(htmlContent);
    }

    public void setLead(Lead lead) {
        this.lead = lead;
    }

    public void setOrganization(Organization organization) {
        this.organizationSqlite = OrganizationSqliteExtensionKt.toOrganizationSqlite(organization);
    }

    @Deprecated
    public void setOrganizationSqlite(OrganizationSqlite organizationSqlite) {
        this.organizationSqlite = organizationSqlite;
    }

    public void setOwnerJalvolorId(Long ownerJalvolorId) {
        this.ownerJalvolorId = ownerJalvolorId;
    }

    public void setPerson(Person person) {
        this.personSqlite = PersonSqliteExtensionKt.toPersonSqlite(person);
    }

    @Deprecated
    public void setPersonSqlite(PersonSqlite personSqlite) {
        this.personSqlite = personSqlite;
    }

    @Override
    @NonNull
    public String toString() {
        // Content, lead and comment data are left out; only the three linked records and the add
        // time appear.
        return "Note{" +
                "deal=" + dealSqlite +
                ", person=" + personSqlite +
                ", organization=" + organizationSqlite +
                ", addTime=" + addTime +
                '}';
    }
}
