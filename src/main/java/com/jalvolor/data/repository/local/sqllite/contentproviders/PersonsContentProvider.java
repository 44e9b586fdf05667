/*
 * Answers person lookups for the contacts authority and builds the matching URIs. query accepts
 * three patterns: a person by local SQL id, by Jalvolor id, or by organization SQL id. It parses
 * the trailing number with ContentUris.parseId and hands it to a PersonDataSource finder, so the
 * caller's projection, selection, arguments and sort order are not applied. getPersonFromUri runs
 * such a query through a ContentResolver and converts the first row with the active session's
 * database. buildUri picks the SQL id or Jalvolor id form from the field key.
 */
package com.jalvolor.data.repository.local.sqllite.contentproviders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvolor.JalvolorApp;
import com.jalvolor.data.repository.local.datasource.sqlite.PersonDataSource;
import com.jalvolor.sqlite.entities.PersonSqlite;

import fields.FieldDefinition;

import session.Session;

/**
 * A content provider for accessing Persons table
 */
public class PersonsContentProvider extends BaseContentProvider {

    /**
     * Provider for persons by local SQL id, Jalvolor id, or organization SQL id. There is no URI
     * for all persons.
     */
    private static final UriMatcher URI_MATCHER;

    // Uri match codes
    private static final int CODE_PERSON_BY_SQL_ID = 20;
    private static final int CODE_PERSON_BY_JALVOLOR_ID = 30;
    private static final int CODE_PERSON_BY_ORG_SQL_ID = 50;

    static {

        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.contactscontentprovider",
                "contacts" + "/" + "#",
                CODE_PERSON_BY_SQL_ID
        );

        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.contactscontentprovider",
                "contacts" + "/" +
                        "jalvolor_id" + "/" + "#",
                CODE_PERSON_BY_JALVOLOR_ID
        );

        // This pattern can match many persons. getUriByOrgSqlId builds URIs for it.
        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.contactscontentprovider",
                "contacts" + "/" +
                        "org_sql_id" + "/" + "#",
                CODE_PERSON_BY_ORG_SQL_ID
        );
        
    }

    public PersonsContentProvider(Context context) {
        super(context);
    }

    public PersonsContentProvider() {}

    /**
     * Get person from Uri
     *
     * @return Person if found, null otherwise
     */
    @Nullable
    public static PersonSqlite getPersonFromUri(ContentResolver cr, Uri personUri) throws IllegalStateException {
        if (personUri == null) {
            return null;
        }

        // Checked before querying because the session's database later reads the row. Without a
        // session the method returns null without touching the resolver.
        final Session session = JalvolorApp.getActiveSession();
        if (session == null) {
            return null;
        }

        // A null projection asks for all columns. A null cursor from the resolver is treated as
        // not found.
        Cursor cursor = cr.query(personUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        try {
            // Only the first row is converted, and an empty cursor gives null. The finally block
            // closes the cursor on every path, including that early return.
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }

            PersonDataSource datasource = new PersonDataSource(session.getDatabase());
            return datasource.fromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    @Nullable
    public static Uri buildUri(@NonNull FieldDefinition field,
                               @NonNull final Session session,
                               @Nullable final Long selectedItemID) {
        String fieldKey = field.getKey();
        // A null id returns null before the key is examined, so both branches below receive a
        // non-null id to unbox.
        if (selectedItemID == null) {
            return null;
        }
        // A key starting with sql_id_ selects the local SQL id form, which also returns null for
        // ids of zero or less.
        return fieldKey != null && fieldKey.startsWith("sql_id_")
                ? new PersonsContentProvider(session.getContext()).getUriBySqlId(selectedItemID)
                : new PersonsContentProvider(session.getContext()).getUriByJalvolorId(selectedItemID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase db) {

        PersonDataSource dataSource = new PersonDataSource(db);

        Cursor cursor = null;

        // default is listed first, but it still handles only unmatched codes; the order of case
        // labels does not affect which branch runs.
        switch (URI_MATCHER.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

            case CODE_PERSON_BY_SQL_ID:
                long personSqlId = ContentUris.parseId(uri);
                cursor = dataSource.findCursorBySqlId(personSqlId);
                break;

            case CODE_PERSON_BY_JALVOLOR_ID:
                // parseId reads the last segment, which here is the number after jalvolor_id/.
                long jalvolorPersonId = ContentUris.parseId(uri);
                cursor = dataSource.findCursorByJalvolorId(jalvolorPersonId);
                break;

            case CODE_PERSON_BY_ORG_SQL_ID:
                long orgSqlId = ContentUris.parseId(uri);
                cursor = dataSource.findCursorByOrganizationSqlId(orgSqlId);
                break;

        }

        // Make sure that potential listeners are getting notified
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    public Uri getUriBySqlId(long personID) {
        // Zero or negative local ids return null instead of a URI.
        if (personID <= 0) {
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.jalvolor.contentproviders.contactscontentprovider")
                .appendPath("contacts");
        ContentUris.appendId(uriBuilder, personID);
        return uriBuild(uriBuilder.build());
    }

    public Uri getUriByJalvolorId(Long personID) {
        if (personID == null) {
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.jalvolor.contentproviders.contactscontentprovider")
                .appendPath("contacts");
        uriBuilder.appendPath("jalvolor_id");
        ContentUris.appendId(uriBuilder, personID);
        return uriBuild(uriBuilder.build());
    }

    /**
     * Builds the CODE_PERSON_BY_ORG_SQL_ID form. For example, 7 gives contacts/org_sql_id/7 before
     * uriBuild.
     */
    public Uri getUriByOrgSqlId(long orgSqlId) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.jalvolor.contentproviders.contactscontentprovider")
                .appendPath("contacts");
        uriBuilder.appendPath("org_sql_id");
        ContentUris.appendId(uriBuilder, orgSqlId);
        return uriBuild(uriBuilder.build());
    }
}
