/*
 * Answers organization queries for one content authority and provides static helpers that build
 * those URIs and load an OrganizationSqlite through a ContentResolver. query first checks the
 * requested projection against the data source's columns. It then reads all rows, filters the id
 * column by the number in the URI, or delegates a local SQL id lookup to OrganizationDataSource.
 * Cursors are registered on a separate orgdatachanged URI rather than the one requested, so a
 * notification on that single URI reaches any organization cursor registered this way.
 * getUriBySqlId and getUriByJalvolorId build URIs for the patterns registered in the static block.
 */
package com.jalvolor.data.repository.local.sqllite.contentproviders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvolor.data.repository.local.datasource.sqlite.OrganizationDataSource;
import com.jalvolor.sqlite.entities.OrganizationSqlite;

import java.util.Arrays;
import java.util.HashSet;

import fields.FieldDefinition;

import prefs.SharedSessionPrefs;

import org.kodein.di.e_2;
import org.kodein.di.f_2;
import org.kodein.di.r_2;

import types.TypeTokens;

/**
 * A content provider for accessing Organization table
 */
public class OrganizationContentProvider extends BaseContentProvider {

    /**
     * Provider for the organizations table, addressed by local SQL id or by Jalvolor id.
     */
    private static final UriMatcher URI_MATCHER;

    // Uri match codes
    private static final int CODE_ALL_ORGANIZATIONS = 10;
    private static final int CODE_ORGANIZATION_BY_SQL_ID = 20;
    private static final int CODE_ORGANIZATION_BY_JALVOLOR_ID = 30;

    static {

        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.organizationcontentprovider",
                "organizations",
                CODE_ALL_ORGANIZATIONS
        );

        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.organizationcontentprovider",
                "organizations" + "/" + "#",
                CODE_ORGANIZATION_BY_SQL_ID
        );

        // Registered as its own three-segment pattern, so organizations/jalvolor_id/5 never
        // collides with organizations/5.
        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.organizationcontentprovider",
                "organizations" + "/" +
                        "jalvolor_id" + "/" + "#",
                CODE_ORGANIZATION_BY_JALVOLOR_ID
        );

    }

    public OrganizationContentProvider(Context context) {
        super(context);
    }

    public OrganizationContentProvider() {}

    @Deprecated
    private void checkProjection(SQLiteDatabase db, String[] projection) {

        OrganizationDataSource dataSource = new OrganizationDataSource(db);

        // Check if all columns which are requested are available
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<>(Arrays.asList(dataSource.getAllColumns()));
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Built fresh on each call. query uses it as the notification URI for every cursor it
     * registers.
     */
    private static Uri getOrgDataChangedUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.jalvolor.contentproviders.organizationcontentprovider")
                .appendPath("/orgdatachanged");

        return uriBuilder.build();
    }

    /**
     * Get organization from Uri
     *
     * @param context for Kodein.
     * @param cr that will be used to perform ContentResolver request.
     * @param organizationUri the uri.
     * @return Organization if found, null otherwise
     */
    @Nullable
    public static OrganizationSqlite getOrganizationFromUri(Context context, ContentResolver cr, Uri organizationUri) {
        // Returns null for a null URI before anything else is looked up.
        if (organizationUri == null) {
            return null;
        }

        e_2 diContext = (e_2) org.kodein.di.android.a_2.f(context).a(context, null).getValue();
        r_2 di = f_2.e(diContext);

        // Get data source and session prefs
        OrganizationDataSource organizationDataSource = di.b(TypeTokens.from(OrganizationDataSource.class), null);
        SharedSessionPrefs sessionPrefs = di.b(TypeTokens.from(SharedSessionPrefs.class), null);

        // With no session, no query is issued and the method returns null.
        if (sessionPrefs.getSession() == null) {
            return null;
        }
        di.b(TypeTokens.from(SharedSessionPrefs.class), null);

        // Requests every organization column so that fromCursor can read the full row. Only the
        // first row is used, and the finally block closes the cursor even if fromCursor throws.
        Cursor cursor = cr.query(organizationUri, organizationDataSource.getAllColumns(), null, null, null);
        OrganizationSqlite organization = null;
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                // After moveToFirst, isAfterLast is true only for an empty result, which leaves
                // organization null.
                if (!cursor.isAfterLast()) {
                    organization = organizationDataSource.fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return organization;
    }

    /**
     * A field key starting with sql_id_ means selectedItemID is a local SQL id; any other key
     * treats it as a Jalvolor id. A null id yields null on both paths: explicitly on the first,
     * and through getUriByJalvolorId on the second. For example, id 12 gives organizations/12 or
     * organizations/jalvolor_id/12 before uriBuild.
     */
    @Nullable
    public static Uri buildUri(@NonNull FieldDefinition field,
                               @NonNull final Context context,
                               @Nullable final Long selectedItemID) {
        String fieldKey = field.getKey();
        return fieldKey != null && fieldKey.startsWith("sql_id_")
                ? (selectedItemID == null ? null : new OrganizationContentProvider(context).getUriBySqlId(selectedItemID))
                : new OrganizationContentProvider(context).getUriByJalvolorId(selectedItemID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase db) {

        OrganizationDataSource dataSource = new OrganizationDataSource(db);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cursor = null;

        // Runs before routing, so an unknown projection column fails even for the SQL id lookup,
        // which does not use the projection.
        checkProjection(db, projection);

        // The table is set once for all branches, but only the all-rows and Jalvolor id branches
        // go through qb.
        qb.setTables("organizations");

        switch (URI_MATCHER.match(uri)) {
            case CODE_ALL_ORGANIZATIONS:
                break;

            case CODE_ORGANIZATION_BY_SQL_ID:
                long orgSqlId = ContentUris.parseId(uri);
                // The data source returns this cursor directly, so selection, arguments and sort
                // order are not applied.
                cursor = dataSource.findCursorBySqlId(orgSqlId);
                break;

            case CODE_ORGANIZATION_BY_JALVOLOR_ID:
                // Filters the id column by the digits-only last segment. For example,
                // organizations/jalvolor_id/42 adds id=42.
                qb.appendWhere("id" + "=" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (cursor == null) {
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        // Make sure that potential listeners are getting notified
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), OrganizationContentProvider.getOrgDataChangedUri());
        }

        return cursor;
    }

    /**
     * Zero or negative local ids return null instead of a URI.
     */
    public Uri getUriBySqlId(long orgID) {
        if (orgID <= 0) {
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.jalvolor.contentproviders.organizationcontentprovider")
                .appendPath("organizations");
        ContentUris.appendId(uriBuilder, orgID);
        return uriBuild(uriBuilder.build());
    }

    public Uri getUriByJalvolorId(Long orgID) {
        if (orgID == null) {
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.jalvolor.contentproviders.organizationcontentprovider")
                .appendPath("organizations");
        uriBuilder.appendPath("jalvolor_id");
        ContentUris.appendId(uriBuilder, orgID);
        return uriBuild(uriBuilder.build());
    }

}
