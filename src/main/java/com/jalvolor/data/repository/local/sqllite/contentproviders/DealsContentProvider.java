/*
 * Answers deal queries for one content authority, choosing the table, join and WHERE clause from
 * whichever of six URI patterns matches. For all deals and for deals by owner, query sets up a
 * plain SQLiteQueryBuilder on the deals table. The filter case joins filter_deals to deals on the
 * Jalvolor id and renames columns through PROJECTION_MAP. The person and organization cases build
 * a raw UNION query split by deal status, and the single-deal case delegates to DealsDataSource.
 * buildDealFromCursor turns one row into a DealSqlite, loading the linked person, organization and
 * products over the same connection.
 */
package com.jalvolor.data.repository.local.sqllite.contentproviders;

import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.jalvolor.data.repository.local.datasource.sqlite.DealsDataSource;
import com.jalvolor.data.repository.local.datasource.sqlite.OrganizationDataSource;
import com.jalvolor.data.repository.local.datasource.sqlite.PersonDataSource;
import com.jalvolor.models.DealStatus;
import com.jalvolor.sqlite.entities.DealSqlite;
import com.jalvolor.sqlite.entities.OrganizationSqlite;
import com.jalvolor.sqlite.entities.PersonSqlite;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import dbutils.CursorUtils;

/**
 * A content provider for accessing Deals, Filter_Deals tables
 */
@Instrumented
public class DealsContentProvider extends BaseContentProvider {

    /**
     * Maps each URI under the deals authority to one of the CODE_ constants. A URI that matches
     * none of them yields NO_MATCH, and query then throws.
     */
    private static final UriMatcher URI_MATCHER;
    /**
     * Used only by the filter_deals join. Keys are the column names a caller may request; values
     * are the SQL emitted for them.
     */
    private static final HashMap<String, String> PROJECTION_MAP;

    // Columns
    private static final String DEALS_JALVOLOR_ID_COLUMN;
    /**
     * Qualified with its table name because both tables appear in the join's ON clause and WHERE
     * clause.
     */
    private static final String FILTER_DEALS_JALVOLOR_ID_COLUMN;
    private static final String FILTER_DEALS_FILTER_JALVOLOR_ID_COLUMN;

    // Uri match codes
    private static final int CODE_ALL_FILTER_DEALS_PLUS_DEALS = 10;
    private static final int CODE_FILTER_DEALS_PLUS_DEALS_BY_USER_ID = 30;
    private static final int CODE_FILTER_DEALS_PLUS_DEALS_BY_FILTER_ID = 40;
    /**
     * Codes 50 and 60 share one branch in query, which tells them apart only to pick the
     * foreign-key column.
     */
    private static final int CODE_DEALS_BY_PERSON_SQL_ID = 50;
    private static final int CODE_DEALS_BY_ORGANIZATION_SQL_ID = 60;
    private static final int CODE_DEAL_BY_DEAL_SQL_ID = 70;

    static {

        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.dealscontentprovider",
                "filter_deals",
                CODE_ALL_FILTER_DEALS_PLUS_DEALS
        );

        // The # segment matches only digits, so filter_deals/user_id/abc gets NO_MATCH and query
        // throws instead of appending non-numeric text to the WHERE clause.
        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.dealscontentprovider",
                "filter_deals" + "/" + "user_id" + "/" + "#",
                CODE_FILTER_DEALS_PLUS_DEALS_BY_USER_ID
        );

        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.dealscontentprovider",
                "filter_deals" + "/" + "filter_id" + "/" + "#",
                CODE_FILTER_DEALS_PLUS_DEALS_BY_FILTER_ID
        );

        // The contact_sql_id and org_id patterns feed the status UNION branch of query. Despite
        // the filter_deals prefix, they read only the deals table.
        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.dealscontentprovider",
                "filter_deals" + "/" + "contact_sql_id" + "/" + "#",
                CODE_DEALS_BY_PERSON_SQL_ID
        );

        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.dealscontentprovider",
                "filter_deals" + "/" + "org_id" + "/" + "#",
                CODE_DEALS_BY_ORGANIZATION_SQL_ID
        );

        // ContentUris.parseId later reads the trailing number of this pattern as the deal's local
        // SQL id.
        URI_MATCHER.addURI(
                "com.jalvolor.contentproviders.dealscontentprovider",
                "filter_deals" + "/" + "deal_sql_id" + "/" + "#",
                CODE_DEAL_BY_DEAL_SQL_ID
        );

        // These qualified names serve both as parts of the join condition and as PROJECTION_MAP
        // keys.
        FILTER_DEALS_JALVOLOR_ID_COLUMN = "filter_deals" + "." + "filter_deals_jalvolor_id";
        FILTER_DEALS_FILTER_JALVOLOR_ID_COLUMN = "filter_deals" + "." + "filter_deals_filter_jalvolor_id";
        DEALS_JALVOLOR_ID_COLUMN = "deals" + "." + "d_pd_id";
        PROJECTION_MAP = new HashMap<>();
        // A request for deals._id is emitted as deals._id AS _id, so the joined cursor still
        // exposes a plain _id column.
        PROJECTION_MAP.put("deals" + "." + "_id", "deals" + "." + "_id" + " AS " + "_id");
        PROJECTION_MAP.put(DEALS_JALVOLOR_ID_COLUMN, DEALS_JALVOLOR_ID_COLUMN + " AS " + "d_pd_id");

        // The remaining deal columns map to themselves unqualified, so they are requested and
        // returned under the same names.
        PROJECTION_MAP.put("d_title", "d_title");
        PROJECTION_MAP.put("d_value", "d_value");
        PROJECTION_MAP.put("d_currency", "d_currency");
        PROJECTION_MAP.put("d_stage", "d_stage");
        PROJECTION_MAP.put("d_status", "d_status");
        PROJECTION_MAP.put("d_lost_reason", "d_lost_reason");
        PROJECTION_MAP.put("d_person_id_sql", "d_person_id_sql");
        PROJECTION_MAP.put("d_org_id_sql", "d_org_id_sql");
        PROJECTION_MAP.put("d_pipeline_id", "d_pipeline_id");
        PROJECTION_MAP.put("d_next_task_date", "d_next_task_date");
        PROJECTION_MAP.put("d_next_task_time", "d_next_task_time");
        PROJECTION_MAP.put("d_undone_activities_count", "d_undone_activities_count");
        PROJECTION_MAP.put("d_formatted_value", "d_formatted_value");
        PROJECTION_MAP.put("d_rotten_time", "d_rotten_time");
        PROJECTION_MAP.put("d_custom_fields", "d_custom_fields");
        PROJECTION_MAP.put("d_dropbox_address", "d_dropbox_address");
        PROJECTION_MAP.put("d_visible_to", "d_visible_to");
    }

    public DealsContentProvider(Context context) {
        super(context);
    }

    public DealsContentProvider() {}

    /**
     * @return bulk uri
     */
    public Uri getFilterDealsUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.jalvolor.contentproviders.dealscontentprovider")
                .appendPath("filter_deals");

        return uriBuild(uriBuilder.build());
    }

    /**
     * Reads only the cursor's current row, so the caller must position the cursor first. The
     * connection is reused to load the linked person, organization and deal products, which means
     * each call runs further queries beyond reading the row.
     */
    public static DealSqlite buildDealFromCursor(
            @NonNull final SQLiteDatabase dbConnection,
            @NonNull final Cursor dbDataCursor
            ) {
        DealSqlite deal = new DealSqlite();

        // The SQL id and Jalvolor id are set only when CursorUtils yields a non-null value;
        // otherwise the entity keeps its defaults.
        Long sqlId = CursorUtils.getLong(dbDataCursor, "d_sql_id");
        if (sqlId != null) {
            deal.setSqlIdOrNull(sqlId);
        }

        Long jalvolorId = CursorUtils.getLong(dbDataCursor, "d_pd_id");
        if (jalvolorId != null) {
            deal.setJalvolorId(jalvolorId);
        }

        deal.setTitle(dbDataCursor.getString(dbDataCursor.getColumnIndex("d_title")));
        deal.setValue(dbDataCursor.getDouble(dbDataCursor.getColumnIndex("d_value")));
        deal.setCurrencyCode(dbDataCursor.getString(dbDataCursor.getColumnIndex("d_currency")));
        deal.setStage(dbDataCursor.getLong(dbDataCursor.getColumnIndex("d_stage")));
        deal.setStatus(DealStatus.from(dbDataCursor.getString(dbDataCursor.getColumnIndex("d_status"))));

        // A NULL person key leaves the person unset. Otherwise whatever findBySqlId returns is
        // stored.
        int personIdSqliteColumnIndex = dbDataCursor.getColumnIndex("d_person_id_sql");
        if (!dbDataCursor.isNull(personIdSqliteColumnIndex)) {
            long personIdSqllite = dbDataCursor.getLong(personIdSqliteColumnIndex);
            PersonDataSource personDataSource = new PersonDataSource(dbConnection);
            PersonSqlite person = personDataSource.findBySqlId(personIdSqllite);
            deal.setPersonSqlite(person);
        }

        int organizationIdSqliteColumnIndex = dbDataCursor.getColumnIndex("d_org_id_sql");
        if (!dbDataCursor.isNull(organizationIdSqliteColumnIndex)) {
            long organizationIdSqllite = dbDataCursor.getLong(organizationIdSqliteColumnIndex);
            OrganizationDataSource organizationDataSource = new OrganizationDataSource(dbConnection);
            OrganizationSqlite organization = organizationDataSource.findBySqlId(organizationIdSqllite);
            deal.setOrganizationSqlite(organization);
        }

        deal.setPipelineId(dbDataCursor.getLong(dbDataCursor.getColumnIndex("d_pipeline_id")));
        deal.setNextActivityDateStr(dbDataCursor.getString(dbDataCursor.getColumnIndex("d_next_task_date")));
        deal.setNextActivityTime(dbDataCursor.getString(dbDataCursor.getColumnIndex("d_next_task_time")));
        deal.setUndoneActivitiesCount(dbDataCursor.getInt(dbDataCursor.getColumnIndex("d_undone_activities_count")));

        deal.setFormattedValue(dbDataCursor.getString(dbDataCursor.getColumnIndex("d_formatted_value")));
        deal.setRottenDateTime(dbDataCursor.getString(dbDataCursor.getColumnIndex("d_rotten_time")));
        deal.setOwnerJalvolorId(dbDataCursor.getLong(dbDataCursor.getColumnIndex("d_owner_pd_id")));

        // Custom fields are a UTF-8 blob holding a JSON array. A null or empty blob is skipped. A
        // decoding or parse failure is logged and leaves custom fields unset rather than failing
        // the whole row.
        byte[] customFieldsBlob = dbDataCursor.getBlob(dbDataCursor.getColumnIndex("d_custom_fields"));
        if (customFieldsBlob != null && customFieldsBlob.length > 0) {
            try {
                final String customFieldsString = new String(customFieldsBlob, "UTF-8");
                deal.setCustomFields(new JSONArray(customFieldsString));
            } catch (JSONException | UnsupportedEncodingException e) {
                logging.Logger.logError(e);
            }
        }

        int dropboxAddressColumnIndex = dbDataCursor.getColumnIndex("d_dropbox_address");
        // Checked for NULL so that the setter is called only when an address is stored.
        if (!dbDataCursor.isNull(dropboxAddressColumnIndex)) {
            deal.setDropBoxAddress(dbDataCursor.getString(dropboxAddressColumnIndex));
        }

        deal.setVisibleTo(dbDataCursor.getInt(dbDataCursor.getColumnIndex("d_visible_to")));
        deal.setOwnerName(CursorUtils.getString(dbDataCursor, "d_owner_name"));
        deal.setExpectedCloseDate(CursorUtils.getString(dbDataCursor, "d_expected_close_date"));
        deal.setAddTime(CursorUtils.getString(dbDataCursor, "d_add_time"));
        deal.setUpdateTime(CursorUtils.getString(dbDataCursor, "d_update_time"));
        deal.setWonTime(CursorUtils.getString(dbDataCursor, "d_won_time"));
        deal.setLostTime(CursorUtils.getString(dbDataCursor, "d_lost_time"));
        deal.setLostReason(CursorUtils.getString(dbDataCursor, "d_lost_reason"));
        deal.setProductCount(CursorUtils.getDouble(dbDataCursor, "d_product_count"));

        // Runs after the ids are set, because findByDeal receives the deal object itself.
        deal.setDealProducts(new dealproducts.DealProductsDataSource(dbConnection).findByDeal(deal));

        return deal;
    }

    /**
     * Appends the status condition to the already bound selection. For example, "d_value > 100"
     * with WON gives "d_value > 100 AND d_status = '<WON as text>'". The result is one UNION part
     * built on the builder's table and its appended person or org WHERE clause. The discriminator
     * column name matches none of the deals columns, so no discriminator column is emitted, and
     * every column in projectionSet is selected as is.
     */
    private String buildStatusQuery(
            SQLiteQueryBuilder queryBuilder,
            DealStatus dealStatus,
            String selection,
            Set<String> projectionSet,
            SQLiteDatabase db
    ) {
        String statusQuerySelection = selection +
                (TextUtils.isEmpty(selection)
                        ? ""
                        : " AND ")
                + "d_status"
                + " = " + "'" + dealStatus + "'";

        return queryBuilder.buildUnionSubQuery("_column_not_defined_",
                new DealsDataSource(db).getAllColumns(),
                projectionSet,
                0, "_not_used_", statusQuerySelection, null, null);
    }

    /**
     * Inlines the arguments because the same selection is copied into up to three UNION parts and
     * the raw query runs without bind arguments. Each ? is replaced in order. Digit-only values go
     * in as they are; all others are quoted with sqlEscapeString. Arguments beyond the last ? are
     * ignored. Example: "d_title = ? AND d_value > ?" with ["it's", "5"] becomes "d_title =
     * 'it''s' AND d_value > 5".
     */
    private static String bindSelectionArgs(String selection, String[] selectionArgs) {

        // Search for the next placeholder after the values already bound
        int searchFrom = 0;
        for (String selectionArg : selectionArgs) {
            String replacement = selectionArg;
            if(!TextUtils.isDigitsOnly(replacement)) {
                replacement = DatabaseUtils.sqlEscapeString(replacement);
            }
            int placeholderIndex = selection.indexOf('?', searchFrom);
            if (placeholderIndex < 0) {
                break;
            }
            selection = selection.substring(0, placeholderIndex) + replacement + selection.substring(placeholderIndex + 1);
            // Skips past the inserted text, so a ? inside an argument is never taken for a
            // placeholder. For example, inserting 'a?b' at index 10 moves searchFrom to 15.
            searchFrom = placeholderIndex + replacement.length();
        }

        return selection;
    }

    /**
     * Branches that leave cursor null only configure qb. The shared qb.query after the switch then
     * runs them with the caller's projection, selection, arguments and sort order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase db) {

        DealsDataSource dataSource = new DealsDataSource(db);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        Cursor cursor = null;

        int match = URI_MATCHER.match(uri);
        switch (match) {
            case CODE_ALL_FILTER_DEALS_PLUS_DEALS:
                qb.setTables("deals");
                break;

            case CODE_FILTER_DEALS_PLUS_DEALS_BY_USER_ID:
                qb.setTables("deals");
                // Safe to append because the # pattern guarantees that the last segment is all
                // digits.
                qb.appendWhere("d_owner_pd_id" + "=" + uri.getLastPathSegment());
                break;

            case CODE_FILTER_DEALS_PLUS_DEALS_BY_FILTER_ID:
                // Deals are joined on the Jalvolor id, so only deals listed for the filter id in
                // the URI are returned.
                qb.setTables("filter_deals" + " " +
                                "JOIN " + "deals" + " " +
                                "ON (" + FILTER_DEALS_JALVOLOR_ID_COLUMN + " = " + DEALS_JALVOLOR_ID_COLUMN + " ) "
                );
                qb.appendWhere(FILTER_DEALS_FILTER_JALVOLOR_ID_COLUMN + "=" + uri.getLastPathSegment());
                // Requested column names are translated to their PROJECTION_MAP values so that
                // they resolve against the join.
                qb.setProjectionMap(PROJECTION_MAP);
                break;

            case CODE_DEALS_BY_PERSON_SQL_ID:
            case CODE_DEALS_BY_ORGANIZATION_SQL_ID:
                qb.setTables("deals");
                qb.appendWhere((match == CODE_DEALS_BY_PERSON_SQL_ID ? "d_person_id_sql" : "d_org_id_sql")
                        + "=" + uri.getLastPathSegment());

                // A) Build projectionSet
                Set<String> projectionSet = new HashSet<>(Arrays.asList(dataSource.getAllColumns()));

                // B) Bind selectionArgs into selection
                selection = bindSelectionArgs(selection, selectionArgs);

                // C) Build query for each query group

                // If status not defined then build a union of queries, one for each status
                String query;
                // When DealStatus.from returns null for the status parameter, the OPEN, WON and
                // LOST subqueries are combined with UNION. Otherwise only the one matching
                // subquery runs.
                DealStatus status = DealStatus.from(uri.getQueryParameter("status"));
                if (status == null) {
                    query = qb.buildUnionQuery(new String[]{
                            buildStatusQuery(qb, DealStatus.OPEN, selection, projectionSet, db),
                            buildStatusQuery(qb, DealStatus.WON, selection, projectionSet, db),
                            buildStatusQuery(qb, DealStatus.LOST, selection, projectionSet, db)
                    }, null, null);
                } else {
                    query = buildStatusQuery(qb, status, selection, projectionSet, db);
                }

                // D) Execute query
                SQLiteDatabase dbConnection = dataSource.getDatabase();
                // The selection was bound earlier, so no arguments are passed. SQLiteDatabase
                // connections go through SQLiteInstrumentation.rawQuery.
                cursor = dbConnection instanceof SQLiteDatabase
                        ? SQLiteInstrumentation.rawQuery(dbConnection, query, null)
                        : dbConnection.rawQuery(query, null);

                break;

            case CODE_DEAL_BY_DEAL_SQL_ID:
                // The data source returns the cursor directly, so projection, selection and sort
                // order play no part in this lookup.
                long dealSqlId = ContentUris.parseId(uri);
                cursor = dataSource.findCursorBySqlId(dealSqlId);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (cursor == null) {
            cursor = qb.query(dataSource.getDatabase(), projection, selection, selectionArgs,
                    null, null, sortOrder);
        }

        // Make sure that potential listeners are getting notified
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }
}
