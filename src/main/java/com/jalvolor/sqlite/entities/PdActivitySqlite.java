/*
 * Holds one activity record for local storage: subject, note, done state and completion time,
 * type, duration, assignee, linked person, organization, deal and lead, location, description and
 * busy flag. The start is kept as epoch seconds plus a type that says whether those seconds mean a
 * date only or a date and time. The due-today, overdue, calendar and request methods check that
 * type first, then return a date-time view, a date view or nothing. writeToParcel and
 * readFromParcel must use the same field order and the same null markers. The nested deflater and
 * builder convert the start, end and start type to and from the data-source form, which uses its
 * own integer codes for the type.
 */
package com.jalvolor.sqlite.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvolor.models.Deal;
import com.jalvolor.models.NoteContent;
import com.jalvolor.models.NoteMetaInfo;
import core.datetime.Clock2;
import core.datetime.DateTimeExtensionsKt;
import core.datetime.JalvolorDate;
import core.datetime.JalvolorDateTime;
import com.jalvolor.models.datetime.DateTimeValue;
import app.models.organization.Organization;
import app.models.organization.Person;
import app.serialization.GsonProvider;
import com.jalvolor.utils.TextHelper;
import parcels.ParcelUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.relativedate.DueDates;

import annotations.Association;

import app.activity5.ActivityTypeModel;
import app.activity5.JalvolorDateType;
import app.activity5.TimeDuration;
import app.activity5.TimeDurationKt;

@Deprecated
public class PdActivitySqlite extends BaseCloneableDatasourceEntity<PdActivitySqlite> implements AssociatedDatasourceEntity, NoteContent {

    /**
     * Parcel codes for the done flag; readFromParcel treats any value other than
     * FIELD_VALUE_DONE_DONE as not done.
     */
    private static final int FIELD_VALUE_DONE_DONE = 1;
    private static final int FIELD_VALUE_DONE_UNDONE = 0;

    /**
     * Twenty minutes, that is 1200 seconds.
     */
    public static final long DEFAULT_ACTIVITY_DURATION_SECONDS = TimeUnit.MINUTES.toSeconds(20);

    @Association
    private String subject;

    private String note;

    @Association
    private boolean done;

    @Association
    private ActivityTypeModel type;

    @Association
    private TimeDuration duration;

    @Association
    private Long assignedUserId;

    /**
     * New activities start active; the flag is parcelled as 1 or 0.
     */
    private boolean isActive = true;

    @Association
    private PersonSqlite personSqlite = null;

    @Association
    private OrganizationSqlite organizationSqlite = null;

    @Association
    private DealSqlite dealSqlite = null;

    @Association
    private Long leadLocalId = null;

    /**
     * Decides whether activityStartInSeconds is read as a date or as a date and time; while it is
     * null, every typed start getter returns null even if seconds are set. setActivityStartAt and
     * the builder write it together with the seconds, so the two stay in step.
     */
    public JalvolorDateType activityStartType;

    /**
     * Start as epoch seconds; null means no start, and it is parcelled as Long.MIN_VALUE.
     */
    @Association
    private Long activityStartInSeconds;

    /**
     * Set only through setDone with true; setting done to false leaves the earlier value in place.
     */
    @Association
    private Long markedAsDoneDateTimeInSeconds;

    @Association
    private Boolean isBusy;

    @Association
    private String location;

    @Association
    private String description;

    /*
     * Constructor
     */
    public PdActivitySqlite(ActivityTypeModel type) {
        super();
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubject() {
        return subject;
    }

    public String getNote() {
        return note;
    }

    public boolean isDone() {
        return done;
    }

    public ActivityTypeModel getType() {
        return type;
    }

    public TimeDuration getDuration() {
        return duration;
    }

    public Long getAssignedUserId() {
        return assignedUserId;
    }

    public boolean isActive() {
        return isActive;
    }

    @Deprecated
    public PersonSqlite getPersonSqlite() {
        return personSqlite;
    }

    @Deprecated
    public OrganizationSqlite getOrganizationSqlite() {
        return organizationSqlite;
    }

    @Deprecated
    public DealSqlite getDealSqlite() {
        return dealSqlite;
    }

    /**
     * Converts the stored person entity to the model on each call; setPerson does the reverse
     * conversion.
     */
    public Person getPerson() {
        return PersonSqliteExtensionKt.toPerson(personSqlite);
    }

    public Organization getOrganization() {
        return OrganizationSqliteExtensionKt.toOrganization(organizationSqlite);
    }

    public Deal getDeal() {
        // Returns null without calling the converter when no deal is linked.
        if (dealSqlite == null) {
            return null;
        }

        return DealSqliteExtensionKt.toDeal(dealSqlite);
    }

    public String getDescription() {
        return this.description;
    }

    public Long getLeadLocalId() {
        return leadLocalId;
    }

    /**
     * Always null here, whatever was passed to setOwnerJalvolorId.
     */
    public @Nullable
    Long getOwnerJalvolorId() {
        return null;
    }

    /**
     * The value is dropped, so getOwnerJalvolorId still returns null afterwards.
     */
    public void setOwnerJalvolorId(Long value) {
    }

    public Long getMarkedAsDoneDateTimeInSeconds() {
        return markedAsDoneDateTimeInSeconds;
    }

    public Long getActivityStartInSeconds() {
        return activityStartInSeconds;
    }

    /**
     * Returns whether the activity start matches "today".
     *
     * @return null when the activity has neither a start date nor a start date and time
     */
    public Boolean isDueToday() {

        // Date-and-time starts are checked first and count as due when either isTodayDateTime or
        // isOverdueToday holds.
        JalvolorDateTime activityDateTime = getActivityStartAsDateTime();
        if (activityDateTime != null) {
            // 'Activity' is represented as 'Date and time'
            return DueDates.INSTANCE.isTodayDateTime(activityDateTime) || DueDates.INSTANCE.isOverdueToday(activityDateTime);
        }

        // Reached only when the start type is not date-and-time; a date-only start has no time, so
        // only the day is compared.
        JalvolorDate activityDate = getActivityStartAsDate();
        if (activityDate != null) {
            // 'Activity' is represented as 'Date only'
            return DueDates.INSTANCE.isTodayDate(activityDate);
        }

        // returns null if both activityStartAsDate and activityStartAsDateTime == null
        return null;
    }

    /**
     * Returns whether activity is expected to TODAY.
     */
    public boolean isExpectedToday() {
        // Unlike isDueToday, this returns false rather than null when no start is set, and it does
        // not add the overdue-today check for date-and-time starts.
        JalvolorDateTime activityDateTime = getActivityStartAsDateTime();
        if (activityDateTime != null) {
            return DueDates.INSTANCE.isTodayDateTime(activityDateTime);
        }

        JalvolorDate activityDate = getActivityStartAsDate();
        return activityDate != null && DueDates.INSTANCE.isTodayDate(activityDate);
    }

    public Boolean isOverdue() {
        // Date-and-time starts use a past-instant check while date-only starts use a before-today
        // check, so a date-only start for today is not overdue; null when the start has neither
        // form.
        JalvolorDateTime activityDateTime = getActivityStartAsDateTime();
        if (activityDateTime != null) {
            return DueDates.INSTANCE.isPastDateTime(activityDateTime);
        }

        JalvolorDate activityDate = getActivityStartAsDate();
        if (activityDate != null) {
            return DueDates.INSTANCE.isBeforeTodayDate(activityDate);
        }

        return null;

    }

    @Nullable
    public Boolean getIsBusy() {
        return isBusy;
    }

    @Nullable
    public String getLocation() {
        return location;
    }

    public Calendar getActivityStartAsCalendar() {
        // Needs both a start value and the date-and-time type; a date-only start gives null here.
        if (activityStartInSeconds == null) {
            return null;
        }
        if (activityStartType != JalvolorDateType.JalvolorDateTime) {
            return null;
        }
        return DateTimeExtensionsKt.getLocalCalendar(JalvolorDateTime.fromSeconds(activityStartInSeconds));
    }

    public JalvolorDate getActivityStartAsDate() {
        // Only a start typed as a date gives a value here; any other type, including null, gives
        // null.
        if (activityStartType != JalvolorDateType.JalvolorDate) {
            return null;
        }
        return JalvolorDate.fromSeconds(activityStartInSeconds);
    }

    public JalvolorDateTime getActivityStartAsDateTime() {
        if (activityStartType != JalvolorDateType.JalvolorDateTime) {
            return null;
        }
        // fromSecondsOrNull passes a missing start through instead of converting it.
        return JalvolorDateTime.fromSecondsOrNull(activityStartInSeconds);
    }

    @Deprecated
    public JalvolorDateTime getActivityStart() {
        // Ignores activityStartType, so a date-only start is also returned as a date and time.
        return JalvolorDateTime.fromSecondsOrNull(activityStartInSeconds);
    }

    @Nullable
    public JalvolorDateTime getActivityEnd() {
        TimeDuration duration = getDuration();
        // The end is the start plus the duration's total seconds; for example, a start of 1000
        // with the default 20-minute duration gives 2200.
        if (duration == null || activityStartInSeconds == null) return null;

        return JalvolorDateTime.fromSeconds(activityStartInSeconds + TimeDurationKt.toTotalSeconds(duration));
    }

    @Nullable
    public Calendar getActivityEndAsCalendar() {
        TimeDuration duration = getDuration();
        if (duration == null || activityStartInSeconds == null) return null;

        // Same sum as getActivityEnd, converted to a local Calendar; unlike
        // getActivityStartAsCalendar, it does not check the start type.
        return DateTimeExtensionsKt.getLocalCalendar(JalvolorDateTime.fromSeconds(activityStartInSeconds + TimeDurationKt.toTotalSeconds(duration)));
    }

    public void setLocation(@Nullable String location) {
        this.location = location;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    private void setMarkedAsDoneDateTimeInSeconds(@Nullable Long markedAsDoneDateTimeInSeconds) {
        if (markedAsDoneDateTimeInSeconds == null) {
            // A null argument records the current Clock2 time in seconds.
            this.markedAsDoneDateTimeInSeconds = Clock2.getInstance().currentTimeInSeconds();
        } else {
            this.markedAsDoneDateTimeInSeconds = markedAsDoneDateTimeInSeconds;
        }
    }

    public void setActivityStartInSeconds(@Nullable Long activityStartInSeconds) {
        this.activityStartInSeconds = activityStartInSeconds;
    }

    public void setIsBusy(@Nullable Boolean isBusy) {
        this.isBusy = isBusy;
    }

    /**
     * Marks activity as "done/undone" right now.
     *
     * @param done
     */
    public void setDone(boolean done) {

        // Passes null so that marking as done stamps the current time.
        setDone(done, null);

    }

    /**
     * Mark activity as done/undone either right now or by specific time
     * @param done Mark done/undone
     * @param markedAsDoneSeconds Mark as done at specific time, or null to mark as done right now
     */
    public void setDone(boolean done, @Nullable Long markedAsDoneSeconds) {

        this.done = done;

        // Only marking as done touches the completion time; undoing keeps the previous stamp.
        if (done == true) {
            setMarkedAsDoneDateTimeInSeconds(markedAsDoneSeconds);
        }

    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(ActivityTypeModel type) {
        this.type = type;
    }

    public void setDuration(@Nullable TimeDuration duration) {
        this.duration = duration;
    }

    public void setAssignedUserId(Long assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Deprecated
    public void setPersonSqlite(PersonSqlite personSqlite) {
        this.personSqlite = personSqlite;
    }

    public void setPerson(Person person) {
        // Stores the converted entity, replacing any earlier person entity.
        this.personSqlite = PersonSqliteExtensionKt.toPersonSqlite(person);
    }

    @Deprecated
    public void setOrganizationSqlite(OrganizationSqlite organizationSqlite) {
        this.organizationSqlite = organizationSqlite;
    }

    public void setOrganization(Organization organization) {
        this.organizationSqlite = OrganizationSqliteExtensionKt.toOrganizationSqlite(organization);
    }

    @Deprecated
    public void setDealSqlite(DealSqlite dealSqlite) {
        this.dealSqlite = dealSqlite;
    }

    public void setDeal(Deal deal) {
        // A null deal clears the link without calling the converter.
        if (deal == null) {
            this.dealSqlite = null;
        } else {
            this.dealSqlite = DealSqliteExtensionKt.toDealSqlite(deal);
        }
    }

    public void setLeadLocalId(Long leadLocalId) {
        this.leadLocalId = leadLocalId;
    }

    /*
     * Parcelable implementation
     */
    @Override
    protected void readFromParcel(Parcel source) {
        // The base class reads its fields first, matching writeToParcel, which writes the base
        // fields before these.
        super.readFromParcel(source);

        subject = source.readString();
        note = source.readString();
        int tmpDone = source.readInt();
        done = tmpDone == FIELD_VALUE_DONE_DONE;
        type = (ActivityTypeModel) source.readSerializable();
        long durationInSeconds = source.readLong();
        // Long.MIN_VALUE is the null marker that writeToParcel uses; any other value becomes a
        // duration of that many seconds.
        duration = durationInSeconds == Long.MIN_VALUE ? null : TimeDuration.fromSeconds(durationInSeconds);
        long tmpAssignedUserId = source.readLong();
        // 0 is the null marker, so an assigned user id of 0 also reads back as null.
        assignedUserId = tmpAssignedUserId == 0 ? null : tmpAssignedUserId;
        // 1 means active; any other value reads as inactive.
        isActive = source.readInt() == 1;
        // Each linked entity is read with its own class loader, and a null written by
        // writeParcelable comes back as null.
        personSqlite = source.readParcelable(PersonSqlite.class.getClassLoader());
        organizationSqlite = source.readParcelable(OrganizationSqlite.class.getClassLoader());
        dealSqlite = source.readParcelable(DealSqlite.class.getClassLoader());
        long tmpLeadLocalId = source.readLong();
        // Same 0-as-null rule as the assigned user id.
        leadLocalId = tmpLeadLocalId == 0 ? null : tmpLeadLocalId;
        long tmpActivityStartInSeconds = source.readLong();
        // Long.MIN_VALUE marks a missing start.
        activityStartInSeconds = tmpActivityStartInSeconds == Long.MIN_VALUE ? null : tmpActivityStartInSeconds;

        // Ordinal 0 maps to JalvolorDate and ordinal 1 to JalvolorDateTime, because
        // writeToParcel writes the enum ordinal. Reordering JalvolorDateType changes what is read
        // back. Any other value, including the Integer.MIN_VALUE written for null, gives a null
        // type.
        int tmpAllDay = source.readInt();
        if (tmpAllDay == 0) {
            activityStartType = JalvolorDateType.JalvolorDate;
        } else if (tmpAllDay == 1) {
            activityStartType = JalvolorDateType.JalvolorDateTime;
        } else {
            activityStartType = null;
        }

        long tmpMarkedAsDoneDateTimeInSeconds = source.readLong();
        // Long.MIN_VALUE marks a missing completion time.
        markedAsDoneDateTimeInSeconds = tmpMarkedAsDoneDateTimeInSeconds == Long.MIN_VALUE ? null : tmpMarkedAsDoneDateTimeInSeconds;

        // Read last, in the same order they are written.
        location = source.readString();
        description = source.readString();

    }

    /**
     * Ask "date and time" info from {@link DateTimeInfo}
     */
    public void request(final DateTimeInfo dateTimeInfo) {
        // Wraps the void callback in a returning one that always returns null, so both forms share
        // the single dispatch in the generic request.
        this.request(new DateTimeInfoWithReturn<String>() {
            @Override
            public String activityHasStartDateTime(JalvolorDateTime dateTime, PdActivitySqlite activity) {
                dateTimeInfo.activityHasStartDateTime(dateTime, activity);
                return null;
            }

            @Override
            public String activityHasStartDate(JalvolorDate date, PdActivitySqlite activity) {
                dateTimeInfo.activityHasStartDate(date, activity);
                return null;
            }

            @Override
            public String activityIsCorruptedToReturnDateTimeInfo(PdActivitySqlite activity) {
                dateTimeInfo.activityIsCorruptedToReturnDateTimeInfo(activity);
                return null;
            }
        });
    }


    /**
     * Ask "date and time" info from {@link DateTimeInfoWithReturn}<br>
     * Will provide one of the following:
     * <ul>
     * <li>{@link DateTimeInfoWithReturn#activityHasStartDateTime(JalvolorDateTime, PdActivitySqlite)} - when activity has start date and start time specified (delivered data type is {@link JalvolorDateTime})</li>
     * <li>{@link DateTimeInfoWithReturn#activityHasStartDate(JalvolorDate, PdActivitySqlite)} - when activity has start date specified, but start time is not specified (delivered data type is {@link JalvolorDate})</li>
     * <li>{@link DateTimeInfoWithReturn#activityIsCorruptedToReturnDateTimeInfo(PdActivitySqlite)} - when activity has neither start date nor start time specified (no delivery data)</li>
     * </ul>
     */
    public <BACKPACK_TO_RETURN> BACKPACK_TO_RETURN request(final DateTimeInfoWithReturn<BACKPACK_TO_RETURN> dateTimeInfo) {
        // activityStart is given as 'Date and time'
        JalvolorDateTime activityDateTime = getActivityStartAsDateTime();
        if (activityDateTime != null) {
            // Date-and-time is tried before date-only; since each getter checks activityStartType,
            // at most one of the two can yield a value.
            return dateTimeInfo.activityHasStartDateTime(activityDateTime, this);
        }

        // activityStart is given as 'Date' (no time)
        JalvolorDate activityDate = getActivityStartAsDate();
        if (activityDate != null) {
            return dateTimeInfo.activityHasStartDate(activityDate, this);
        }

        // Reached when neither typed getter yields a value, including when the start type is null.
        return dateTimeInfo.activityIsCorruptedToReturnDateTimeInfo(this);
    }

    public void setActivityStartAt(JalvolorDateTime dateTime, TimeDuration duration) {
        // Sets the type and the seconds together so the typed getters read the new start
        // correctly; the duration is replaced as well, and null clears it.
        activityStartType = JalvolorDateType.JalvolorDateTime;
        activityStartInSeconds = dateTime.getTimeInSeconds();
        setDuration(duration);
    }

    public void setActivityStartAt(JalvolorDate date, TimeDuration duration) {
        // Same as the date-and-time overload, but marks the start as date only.
        activityStartType = JalvolorDateType.JalvolorDate;
        activityStartInSeconds = date.getTimeInSeconds();
        setDuration(duration);
    }

    /**
     * Callback that receives the activity start and returns a value.
     */
    public abstract static class DateTimeInfoWithReturn<BACKPACK_TO_RETURN> {

        public abstract BACKPACK_TO_RETURN activityHasStartDate(JalvolorDate date, PdActivitySqlite activity);

        public abstract BACKPACK_TO_RETURN activityHasStartDateTime(JalvolorDateTime dateTime, PdActivitySqlite activity);

        /**
         * Returns null by default, so callers that do not override it get null for activities
         * without a usable start.
         */
        public BACKPACK_TO_RETURN activityIsCorruptedToReturnDateTimeInfo(PdActivitySqlite activity) {
            return null;
        }
    }

    /**
     * Callback that receives the activity start.
     */
    public abstract static class DateTimeInfo {

        public abstract void activityHasStartDate(JalvolorDate date, PdActivitySqlite activity);

        public abstract void activityHasStartDateTime(JalvolorDateTime dateTime, PdActivitySqlite activity);

        /**
         * Does nothing by default when no usable start exists.
         */
        public void activityIsCorruptedToReturnDateTimeInfo(PdActivitySqlite activity) {
        }
    }

    /**
     * Deflating an {@link PdActivitySqlite} for the use of data-source.
     */
    public static class PdActivityDeflaterForDataSource {

        /**
         * Holds a reference to the activity, not a copy, and reads its private fields directly, so
         * later changes to the activity show up in these results.
         */
        private final PdActivitySqlite mActivityToDeflate;

        public PdActivityDeflaterForDataSource(PdActivitySqlite activityToBeDeflated) {
            mActivityToDeflate = activityToBeDeflated;
        }

        /**
         * @return Element to deflate or null, when not defined
         */
        @Nullable
        public Long getActivityStartInSeconds() {
            return mActivityToDeflate.activityStartInSeconds;
        }

        /**
         * @return Element to deflate or null, when not defined
         */
        @Nullable
        public Long getActivityEndInSeconds() {
            // Needs both a start and a duration; for example, a start of 1000 and a 1200-second
            // duration give an end of 2200, which the builder turns back into the same duration.
            if (mActivityToDeflate.activityStartInSeconds == null || mActivityToDeflate.duration == null) {
                return null;
            }

            return mActivityToDeflate.activityStartInSeconds + TimeDurationKt.toTotalSeconds(mActivityToDeflate.duration);
        }

        @Nullable
        public Integer getStartDateTimeType() {
            // Maps the start type to the data-source codes (Date is 1, DateTime is 0); a null type
            // gives null.
            if (mActivityToDeflate.activityStartType == JalvolorDateType.JalvolorDate) {
                return PdActivityBuilderForDataSource.PdActivityStartDateTimeType.Date.getSqlValue();
            } else if (mActivityToDeflate.activityStartType == JalvolorDateType.JalvolorDateTime) {
                return PdActivityBuilderForDataSource.PdActivityStartDateTimeType.DateTime.getSqlValue();
            }

            return null;
        }

    }

    /**
     * Builder to construct {@link PdActivitySqlite} out of values from data-source
     */
    public static class PdActivityBuilderForDataSource {

        /**
         * Integer codes for the start type in the data source, independent of the JalvolorDateType
         * ordinals used in parcels; changing them alters the meaning of values the deflater wrote
         * earlier.
         */
        public enum PdActivityStartDateTimeType {
            DateTime(0),
            Date(1);

            private final int valueForSql;

            PdActivityStartDateTimeType(int valueForSql) {
                this.valueForSql = valueForSql;
            }

            /**
             * @return int value for SQL query
             */
            public int getSqlValue() {
                return valueForSql;
            }
        }

        private final PdActivitySqlite mActivityToBuild;

        public PdActivityBuilderForDataSource(ActivityTypeModel activityType) {
            // Starts from a new activity of the given type; the caller fills it in and collects it
            // with getActivityBeingBuilt.
            mActivityToBuild = new PdActivitySqlite(activityType);
        }

        public PdActivitySqlite getActivityBeingBuilt() {
            return mActivityToBuild;
        }

        /**
         * Decodes a stored start, end and start-type code into the activity being built.
         */
        public PdActivityBuilderForDataSource setActivityStartAndEnd(Long activityStartInSeconds, Long activityEndInSeconds, Integer startDateTimeType) {
            // Set activity start-end time
            JalvolorDateType type = null;
            if (startDateTimeType != null) {
                // An unknown code leaves the type null, so the typed start getters will return
                // null.
                if (startDateTimeType == PdActivityStartDateTimeType.Date.getSqlValue()) {
                    type = JalvolorDateType.JalvolorDate;
                } else if (startDateTimeType == PdActivityStartDateTimeType.DateTime.getSqlValue()) {
                    type = JalvolorDateType.JalvolorDateTime;
                }
            }
            mActivityToBuild.activityStartType = type;
            mActivityToBuild.activityStartInSeconds = activityStartInSeconds;

            // The duration is derived from the stored end. For example, a start of 1000 and an end
            // of 2200 give 1200 seconds. If either end is null, null is passed on to
            // TimeDuration.fromSeconds.
            Long duration = null;
            if (activityEndInSeconds != null && activityStartInSeconds != null) {
                duration = activityEndInSeconds - activityStartInSeconds;
            }
            mActivityToBuild.setDuration(TimeDuration.fromSeconds(duration));

            // Returns the builder so calls can be chained.
            return this;
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes below must match readFromParcel field by field; adding or moving a write
        // without the matching read shifts every later value.
        super.writeToParcel(dest, flags);

        dest.writeString(subject);
        dest.writeString(note);
        dest.writeInt(done ? FIELD_VALUE_DONE_DONE : FIELD_VALUE_DONE_UNDONE);
        dest.writeSerializable(type);
        // Long.MIN_VALUE is written as the null marker for a missing duration.
        dest.writeLong(duration == null ? Long.MIN_VALUE : TimeDurationKt.toTotalSeconds(duration));
        // A null id is written as 0, and readFromParcel turns 0 back into null.
        dest.writeLong(assignedUserId == null ? 0 : assignedUserId);
        dest.writeInt(isActive ? 1 : 0);
        // The getters used here return the raw entities, and each may be null.
        dest.writeParcelable(getPersonSqlite(), flags);
        dest.writeParcelable(getOrganizationSqlite(), flags);
        dest.writeParcelable(getDealSqlite(), flags);
        dest.writeLong((leadLocalId != null ? leadLocalId : 0));
        dest.writeLong(activityStartInSeconds == null ? Long.MIN_VALUE : activityStartInSeconds);
        // Writes the enum ordinal, or Integer.MIN_VALUE when there is no type; readFromParcel maps
        // any unknown value to null.
        dest.writeInt(activityStartType == null ? Integer.MIN_VALUE : activityStartType.ordinal());
        dest.writeLong(markedAsDoneDateTimeInSeconds == null ? Long.MIN_VALUE : markedAsDoneDateTimeInSeconds);

        dest.writeString(location);
        dest.writeString(description);

    }

    /**
     * The platform uses this creator to rebuild instances through the private parcel constructor,
     * which runs readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PdActivitySqlite createFromParcel(Parcel p) {
            return new PdActivitySqlite(p);
        }

        @Override
        public PdActivitySqlite[] newArray(int size) {
            return new PdActivitySqlite[size];
        }
    };

    @Override
    public PdActivitySqlite getDeepCopy() {
        // Round-trips this object through a Parcel to get a separate instance with the same field
        // values.
        PdActivitySqlite clonedActivity = ParcelUtils.cloneParcelable(this);

        // Associated entities are replaced with their own deep copies

        if (this.personSqlite != null) {
            clonedActivity.personSqlite = personSqlite.getDeepCopy();
        }
        if (this.getOrganization() != null) {
            clonedActivity.organizationSqlite = organizationSqlite.getDeepCopy();
        }
        if (this.dealSqlite != null) {
            clonedActivity.dealSqlite = dealSqlite.getDeepCopy();
        }

        return clonedActivity;
    }


    @NonNull
    @Override
    public String toString() {
        // Combines the SQL id with a Gson JSON rendering of this object.
        return String.format("SqlId: %s JSON: %s", this.getSqlIdOrNull(), GsonProvider.getGson().toJson(this));
    }

    @Override
    public String getHtmlContent() {
        // The note doubles as the HTML content for NoteContent; setHtmlContent writes the same
        // field.
        return getNote();
    }

    public void setHtmlContent(String htmlContent) {
        setNote(htmlContent);
    }

    @Override
    public Long getHtmlContentAddTime() {
        return null;
    }

    @Override
    public @Nullable
    Long getNoteRemoteId() {
        return null;
    }

    @Override
    public String getHtmlContentMetaInfo(@NonNull String keyValueSeparator, @NonNull String metaInfoItemSeparator, boolean appendAddTime) {
        StringBuilder sb = new StringBuilder();
        // Joins deal title, person name and organization name in that order, skipping blank ones
        // and adding the separator only between present items; for example, deal "A", no person
        // and organization "C" with separator " · " give "A · C".
        if (this.getDealSqlite() != null && !TextHelper.isBlank(this.getDealSqlite().getTitle())) {
            sb.append(this.getDealSqlite().getTitle());
        }
        if (this.getPerson() != null && !TextHelper.isBlank(this.getPerson().getName())) {
            if (sb.length() > 0) {
                sb.append(metaInfoItemSeparator);
            }
            sb.append(this.getPerson().getName());
        }
        if (this.getOrganization() != null && !TextHelper.isBlank(this.getOrganization().getName())) {
            if (sb.length() > 0) {
                sb.append(metaInfoItemSeparator);
            }
            sb.append(this.getOrganization().getName());
        }

        return sb.toString();
    }

    @Override
    public boolean isAllAssociationsExisting() {
        // Returns false at the first linked entity that is present but whose isExisting is false;
        // with no links it returns true.
        if (this.getPerson() != null && !this.getPersonSqlite().isExisting()) {
            return false;
        } else if (this.getOrganization() != null && !this.getOrganizationSqlite().isExisting()) {
            return false;
        } else if (this.getDealSqlite() != null && !this.getDealSqlite().isExisting()) {
            return false;
        }

        return true;
    }

    @Override
    public NoteMetaInfo getNoteMetaInfo() {
        // Returns a new empty meta info object on each call.
        return new NoteMetaInfo();
    }

    private PdActivitySqlite(Parcel parcel) {
        // All fields, including those of the base class, come from readFromParcel; within this
        // class, only CREATOR calls this constructor.
        this.readFromParcel(parcel);
    }

    public final @Nullable
    String getDurationString() {
        // Uses TimeDuration's own toString format; null when no duration is set.
        return duration == null ? null : duration.toString();
    }

    @Deprecated
    public @Nullable
    DateTimeValue getDueTime() {
        JalvolorDateTime start = this.getActivityStartAsDateTime();
        // Only date-and-time starts give a value, converted to milliseconds; date-only or missing
        // starts give null.
        return start == null ? null : DateTimeValue.of(start.getTimeInMillis());
    }
}
