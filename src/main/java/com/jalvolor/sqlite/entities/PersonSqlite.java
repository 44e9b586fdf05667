/*
 * Holds one person record as a Parcelable entity, with phone, email and instant-message lists, an
 * organization, a postal address, optional coordinates and a picture id. The static factories
 * check the id and name first and return null instead of throwing on bad input. The list setters
 * keep only entries whose value is not blank. writeToParcel and readFromParcel must stay in the
 * same field order after the superclass fields. getDeepCopy relies on that parcel round trip and
 * then swaps in deep copies of the organization and the lists.
 */
package com.jalvolor.sqlite.entities;

import model.communication.CommunicationMedium;
import model.communication.Email;
import model.communication.InstantMessage;
import model.communication.PhoneNumber;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.models.organization.Organization;

import com.jalvolor.models.ContactType;
import app.models.organization.OrganizationBase;

import app.serialization.GsonProvider;

import analytics3.CrashReporter;
import logging.ModelErrorCode;

import deepcopy.DeepCopyable;

import annotations.Association;

import parcels.ParcelUtils;

@Deprecated
@Instrumented
public class PersonSqlite extends ContactSqlite<PersonSqlite> implements AssociatedDatasourceEntity, DeepCopyable {
	public static boolean INCLUDE_VISIBLE_TO_IN_JSON = false;

	/**
	 * Android rebuilds instances from a Parcel through this creator, which delegates to the Parcel
	 * constructor.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public PersonSqlite createFromParcel(Parcel in) {
			return new PersonSqlite(in);
		}

		@Override
		public PersonSqlite[] newArray(int size) {
			return new PersonSqlite[size];
		}
	};

	/**
	 * The lists are final and only their contents change, so the getters hand out the live lists
	 * and a caller's edits change this person directly.
	 */
	@Association
	private final List<PhoneNumber> phones = new ArrayList<>();
	@Association
	private final List<Email> emails = new ArrayList<>();

	private final List<InstantMessage> ims = new ArrayList<>();

	@Association
	private OrganizationSqlite organizationSqlite;

	private String postalAddress;

	private Double addressLatitude;

	@Association
	private Double addressLongitude;

	private Integer pictureId;

	private final int OPTIONAL_FIELD_EXIST = 1;
	private final int OPTIONAL_FIELD_DOES_NOT_EXIST = 0;
	private final String DEFAULT_POSTAL_ADDRESS_FIELD = "postal_address";

	@Deprecated
	public PersonSqlite() {
		super();
	}

	/**
	 * Both failure cases return null, but only the empty-name case logs to the crash reporter. For
	 * example, (0L, "Ann") returns null silently, while (5L, "") logs and returns null.
	 */
	public static PersonSqlite createFullPerson(Long jalvolorId, String name) {
		if (TextUtils.isEmpty(name)) {
			CrashReporter.log(ModelErrorCode.MODEL_CANNOT_CREATE_NON_SHADOW_PERSON_WITH_EMPTY_NAME);
			return null;
		}
		if (jalvolorId == null || jalvolorId <= 0) {
			return null;
		}

		return new PersonSqlite(jalvolorId, name);
	}

	public static PersonSqlite createLocalPerson(final String name) {
		// The name must not be null, since isEmpty is called on it directly. No jalvolorId is
		// set, so the person exists only locally.
		if (name.isEmpty()) {
			CrashReporter.log(ModelErrorCode.MODEL_CANNOT_CREATE_NON_SHADOW_PERSON_WITH_EMPTY_NAME);
			return null;
		}

		return new PersonSqlite(null, name);
	}

	/**
	 * Creates a placeholder person holding only its id and name, marked with object state 1.
	 */
	public static PersonSqlite createShadowPerson(final Long jalvolorId, final String name) {
		// The id is unboxed here, so a null jalvolorId throws NullPointerException rather than
		// returning null.
		if (jalvolorId <= 0) {
			return null;
		}

		final PersonSqlite person = new PersonSqlite(jalvolorId, name);
		person.setObjectState(1);

		return person;
	}

	/**
	 * True for null, for "" and for whitespace-only text such as "  ", because getTrimmedLength
	 * drops leading and trailing characters at or below a space.
	 */
	private boolean isTrimmedAndEmpty(CharSequence cs) {
		return TextUtils.isEmpty(cs) || TextUtils.getTrimmedLength(cs) == 0;
	}

	/**
	 * Uses iterator.remove so that entries can be dropped during the loop without a
	 * ConcurrentModificationException.
	 */
	private void removeEmptyItems(List<? extends CommunicationMedium> phones) {
		Iterator<? extends CommunicationMedium> iterator = phones.iterator();
		while (iterator.hasNext()) {
			CommunicationMedium next = iterator.next();
			if (isTrimmedAndEmpty(next.getValue())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Two persons are equal only if the runtime class matches, the superclass check passes and
	 * both serialize to identical JSON with the shared Gson. That makes every serialized field
	 * take part in the comparison.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		PersonSqlite thatPerson = (PersonSqlite) o;
		final Gson gson = GsonProvider.getGson();
		String thatSerialized = gson instanceof Gson ? GsonInstrumentation.toJson(gson, thatPerson) : gson.toJson(thatPerson);
		final Gson thisGson = GsonProvider.getGson();
		String thisSerialized = thisGson instanceof Gson ? GsonInstrumentation.toJson(thisGson, this) : thisGson.toJson(this);
		return thatSerialized.equals(thisSerialized);
	}

	public Double getAddressLatitude() {
		return addressLatitude;
	}

	public Double getAddressLongitude() {
		return addressLongitude;
	}

	public String getAddress() {
		return null;
	}

	/**
	 * Gives the first stored email's value, or null when there are none. getPhone works the same
	 * way for phones.
	 */
	public String getEmail() {
		return !emails.isEmpty() ? emails.get(0).getValue() : null;
	}

	public List<Email> getEmails() {
		return emails;
	}

	@Override
	public OrganizationBase getEntityType() {
		return PersonSqliteExtensionKt.toPerson(this);
	}

	public List<InstantMessage> getIms() {
		return ims;
	}

	public Organization getOrganization() {
		return OrganizationSqliteExtensionKt.toOrganization(organizationSqlite);
	}

	@Deprecated
	public OrganizationSqlite getOrganizationSqlite() {
		return organizationSqlite;
	}

	public String getPhone() {
		return !phones.isEmpty() ? phones.get(0).getValue() : null;
	}

	@Override
	public List<PhoneNumber> getPhones() {
		return phones;
	}

	public Integer getPictureId() {
		return pictureId;
	}

	public String getPostalAddress() {
		return postalAddress;
	}

	/**
	 * Tests only for non-empty values, so a whitespace-only value counts here. The setters never
	 * store such values, but code that edits the live list can.
	 */
	public boolean hasEmails() {
		if (emails.isEmpty()) {
			return false;
		} else {
			for (Email email : emails) {
				if (!TextUtils.isEmpty(email.getValue())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Counts entries whatever their values are.
	 */
	public boolean hasMultiplePhones() {
		return phones.size() > 1;
	}

	public boolean hasPhones() {
		if (phones.isEmpty()) {
			return false;
		} else {
			for (PhoneNumber phone : phones) {
				if (!TextUtils.isEmpty(phone.getValue())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Folds the organization, owner id, name and custom-field JSON together with the usual 31
	 * multiplier, and treats a null part as 0.
	 */
	@Override
	public int hashCode() {
		int result = organizationSqlite != null ? organizationSqlite.hashCode() : 0;
		result = 31 * result + (getOwnerJalvolorId() != null ? getOwnerJalvolorId().hashCode() : 0);
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		result = 31 * result + (getCustomFieldJsonArray() != null ? getCustomFieldJsonArray().hashCode() : 0);
		return result;
	}

	/**
	 * A person with no organization passes. Otherwise the stored organization must report that it
	 * exists.
	 */
	@Override
	public boolean isAllAssociationsExisting() {
		return getOrganization() == null || getOrganizationSqlite().isExisting();
	}

	@Override
	@Deprecated
	protected void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
		this.organizationSqlite = in.readParcelable(OrganizationSqlite.class.getClassLoader());
		// The lists pass through the setters, so any blank values in the parcel are dropped on
		// read.
		setPhones(JsonListUtils.fromJson(in.readString(), ContactType.PHONE));
		setEmails(JsonListUtils.fromJson(in.readString(), ContactType.EMAIL));
		setIms(JsonListUtils.fromJson(in.readString(), ContactType.IM));
		setPostalAddress(in.readString());
		// A flag of 1 means a double follows. Any other flag means no double was written, and the
		// field keeps its current value.
		if (in.readInt() == 1) {
			this.addressLatitude = in.readDouble();
		}
		if (in.readInt() == 1) {
			this.addressLongitude = in.readDouble();
		}
		int imgId = in.readInt();
		// Integer.MIN_VALUE is the marker that writeToParcel uses for a null picture id.
		if (imgId != Integer.MIN_VALUE) {
			this.pictureId = imgId;
		} else {
			this.pictureId = null;
		}
	}

	/**
	 * Applies the same blank-value filter that the setters use to lists that may have been edited
	 * through the getters.
	 */
	public void removeEmptyCommunicationMediums() {
		removeEmptyItems(phones);
		removeEmptyItems(emails);
		removeEmptyItems(ims);
	}

	public void setAddressLatitude(Double addressLatitude) {
		this.addressLatitude = addressLatitude;
	}

	public void setAddressLongitude(Double addressLongitude) {
		this.addressLongitude = addressLongitude;
	}

	public void setEmails(List<Email> newEmails) {
		this.emails.clear();
		if (newEmails != null) {
			for (Email email : newEmails) {
				if (!isTrimmedAndEmpty(email.getValue())) {
					// Exclude empty values
					this.emails.add(email);
				}
			}
		}
	}

	public void setIms(List<InstantMessage> newIms) {
		this.ims.clear();
		if (newIms != null) {
			for (InstantMessage im : newIms) {
				if (!isTrimmedAndEmpty(im.getValue())) {
					// Exclude empty values
					this.ims.add(im);
				}
			}
		}
	}

	/**
	 * Converts the domain Organization into its SQLite form before storing it.
	 */
	public void setOrganization(Organization o) {
		this.organizationSqlite = OrganizationSqliteExtensionKt.toOrganizationSqlite(o);
	}

	@Deprecated
	public void setOrganizationSqlite(OrganizationSqlite organizationSqlite) {
		this.organizationSqlite = organizationSqlite;
	}

	public void setPhones(List<PhoneNumber> newPhones) {
		this.phones.clear();
		if (newPhones != null) {
			for (PhoneNumber phone : newPhones) {
				if (!isTrimmedAndEmpty(phone.getValue())) {
					// Exclude empty values
					this.phones.add(phone);
				}
			}
		}
	}

	public void setPictureId(Integer pictureId) {
		this.pictureId = pictureId;
	}

	public void setPostalAddress(String postalAddress) {
		this.postalAddress = postalAddress;
	}

	@Override
	public String toString() {
		// The first value shown is hashCode, not an identity hash. The ims, postal address and
		// coordinates are left out of the output.
		return String.format("Person (%s) SQL id=%s; [jalvolorId=%s; name=%s; " +
						"firstLetter=%s; updateTime=%s; addTime=%s; " +
						"ownerJalvolorId=%s; visibleTo=%s; " +
						"getPhonesJsonString()=%s; " +
						"getEmailsJsonString()=%s; " +
						"][%s]]",
				this.hashCode(), getSqlIdOrNull(), getJalvolorIdOrNull(), getName(),
				getFirstLetter(), getUpdateTime(), getAddTime(),
				getOwnerJalvolorId(), getVisibleTo(),
				JsonListUtils.toJson(phones),
				JsonListUtils.toJson(emails),
				getOrganizationSqlite());
	}

	@Override
	@Deprecated
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeParcelable(getOrganizationSqlite(), flags);
		out.writeString(JsonListUtils.toJson(phones));
		out.writeString(JsonListUtils.toJson(emails));
		out.writeString(JsonListUtils.toJson(ims));
		out.writeString(postalAddress);
		if (addressLatitude != null) {
			out.writeInt(1);
			out.writeDouble(addressLatitude);
		} else {
			out.writeInt(0);
		}
		if (addressLongitude != null) {
			out.writeInt(1);
			out.writeDouble(addressLongitude);
		} else {
			out.writeInt(0);
		}
		out.writeInt(pictureId != null ? pictureId : Integer.MIN_VALUE);
	}

	@Override
	public PersonSqlite getDeepCopy() {
		// The parcel round trip copies every parcelled field. The organization and the three lists
		// are then replaced with deep copies, so the copy does not share them with this person.
		PersonSqlite deepCopy = ParcelUtils.cloneParcelable(this);

		if (getOrganization() != null) {
			deepCopy.organizationSqlite = getOrganizationSqlite().getDeepCopy();
		}

		deepCopy.setPhones(JsonListUtils.deepCopy(this.phones));
		deepCopy.setEmails(JsonListUtils.deepCopy(this.emails));
		deepCopy.setIms(JsonListUtils.deepCopy(this.ims));
		return deepCopy;
	}

	public PersonSqlite(Parcel in) {
		super();
		// Fills every field from the parcel in the order that writeToParcel used.
		readFromParcel(in);
	}

	public PersonSqlite(Long jalvolorId, String name) {
		super();

		// A null id leaves the jalvolorId unset, as for a local person.
		if (jalvolorId != null) {
			this.setJalvolorId(jalvolorId);
		}
		this.setName(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
