/*
 * Answers a global search by running one SQL UNION of three sub-selects over deals, persons and
 * organizations. Each sub-select uses LEFT JOINs so that all three return the same column layout,
 * and each tags its rows with a literal item type (3 deal, 1 person, 2 organization) and a sort
 * key. queryDatabase reads the term from the URI built by buildSearchUri and asks each repository
 * for its WHERE selection. It orders the union case-insensitively and registers the cursor on a
 * fixed data-changed URI, so notifySearchDataChanged refreshes every open search cursor. The
 * static readers turn a row of the union back into a model according to its type column.
 */
package com.jalvolor.data.repository.local.sqllite.contentproviders;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.jalvolor.appcore.context.ActivityContext;
import com.jalvolor.datalayer.repository.local.sqlite.repositories.DealSqliteRepository;
import com.jalvolor.datalayer.repository.local.sqlite.repositories.OrganizationSqliteRepository;
import com.jalvolor.datalayer.repository.local.sqlite.repositories.PersonSqliteRepository;
import com.jalvolor.diagnostics.errors.ErrorReporter;
import com.jalvolor.sqlite.entities.DealSqlite;
import com.jalvolor.sqlite.entities.OrganizationSqliteExtensionKt;
import com.jalvolor.sqlite.entities.PersonSqliteExtensionKt;
import com.jalvolor.models.SearchConstraint;
import com.jalvolor.models.items.SearchItem;

/**
 * Content provider for global search.
 */
@Instrumented
public class GlobalSearchContentProvider extends BaseSqliteContentProvider {
    /**
     * Query parameter key that buildSearchUri writes and queryDatabase reads. Changing it on only
     * one side breaks the lookup.
     */
    private final String searchParamName = "searchfor";

    public static final String URI_SEGMENT_SEARCH_ALL_ITEMS = "global_search";
    public static final String URI_SEGMENT_SEARCH_DATA_CHANGED = "searchdatachanged";

    /**
     * Alias of the literal type number that every sub-select adds. getItemType looks the column up
     * by this exact name.
     */
    private static final String GLOBAL_SEARCH_ALL_COLUMN_ITEM_TYPE = "global_search_item_type";
    /**
     * Each sub-select puts its own search field under this alias (deal title, person name or
     * organization name). Ordering the union by it interleaves the three kinds alphabetically.
     */
    private static final String GLOBAL_SEARCH_ALL_COLUMN_SORT_ORDER = "global_search_sort_order";

    public GlobalSearchContentProvider() {
    }

    public GlobalSearchContentProvider(final ActivityContext activityContext) {
        super(activityContext);
    }

    @Override
    public Cursor queryDatabase(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, final SQLiteDatabase database) {
        // Question marks are stripped before the constraint is built, e.g. "acme?" becomes "acme".
        // Only the selection string of each repository result is used below, and the final query
        // runs with no bind arguments.
        SearchConstraint searchTerm = SearchConstraint.create(uri.getQueryParameter(searchParamName).replaceAll("\\?", ""));

        // The UNION needs all three sub-selects to project the same columns in the same order.
        // Each one lists the deal, person and organization columns, then n_content, then the type
        // and the sort key.
        String dealsQuery = buildDealQuery(database, searchTerm);
        String personsQuery = buildPersonQuery(database, searchTerm);
        String organizationsQuery = buildOrganizationQuery(database, searchTerm);

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // buildUnionQuery joins the sub-selects with UNION and appends the ORDER BY on the sort
        // alias. The null limit means no row cap.
        String rawQuery = builder.buildUnionQuery(new String[]{dealsQuery, personsQuery, organizationsQuery}, GLOBAL_SEARCH_ALL_COLUMN_SORT_ORDER + " COLLATE NOCASE", null);
        Cursor cursor = SQLiteInstrumentation.rawQuery(database, rawQuery, null);

        // The cursor watches the shared data-changed URI rather than the request URI. One
        // notifyChange therefore reaches every search cursor, whatever its term. Nothing is
        // registered without a context.
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), buildDataChangedUri());
        }

        return cursor;
    }

    /**
     * Builds the entire query all way from the inner table joins to the final WHERE clause
     */
    private String buildDealQuery(final SQLiteDatabase database, final SearchConstraint searchTerm) {
        // The repository is created on the same database only to supply the WHERE selection for
        // the search term.
        final DealSqliteRepository dealRepository = new DealSqliteRepository(database);

        SQLiteQueryBuilder dealsQueryBuilder = new SQLiteQueryBuilder();

        // Build the JOINs
        dealsQueryBuilder.setTables("deals LEFT JOIN persons ON persons._id = deals.d_person_id_sql LEFT JOIN organizations ON organizations._id = deals.d_org_id_sql LEFT JOIN notes ON notes.n_deal_sql_id = deals._id AND notes.n_is_active = 1");

        // Grouping by deals._id keeps one row per deal even when several active notes join to it.
        // SQLite picks which note's n_content stays in that row. The literal 3 marks these rows as
        // deals.
        return dealsQueryBuilder.buildQuery(new String[]{
                        "DISTINCT(deals._id) AS _id",
                        getDealColumns(),
                        getPersonColumns(),
                        getOrganizationColumns(),
                        "n_content",
                        "3 AS " + GLOBAL_SEARCH_ALL_COLUMN_ITEM_TYPE,
                        "deals.d_title_search_field AS " + GLOBAL_SEARCH_ALL_COLUMN_SORT_ORDER
                },
                dealRepository.getSearchSelection(searchTerm).getSelection(),
                "deals._id",
                null, null, null);
    }

    /**
     * Builds the entire query all way from the inner table joins to the final WHERE clause
     */
    private String buildPersonQuery(final SQLiteDatabase database, final SearchConstraint searchTerm) {
        final PersonSqliteRepository personRepository = new PersonSqliteRepository(database);

        // The persons query joins deals on deals._id = -1 only to bring the deal columns into the
        // projection. When no deal has that id, those columns come back null.
        SQLiteQueryBuilder personsQueryBuilder = new SQLiteQueryBuilder();

        // Build the JOINs
        personsQueryBuilder.setTables("persons LEFT JOIN organizations ON organizations._id = persons.c_org_id_sql LEFT JOIN deals ON deals._id = -1 LEFT JOIN notes ON notes.n_person_sql_id = persons._id AND notes.n_is_active = 1");

        // Grouping by persons._id collapses the extra rows produced by multiple active notes. The
        // literal 1 marks persons, and the sort key is c_name_search_field.
        return personsQueryBuilder.buildQuery(new String[]{
                        "DISTINCT(persons._id) AS _id",
                        getDealColumns(),
                        getPersonColumns(),
                        getOrganizationColumns(),
                        "n_content",
                        "1 AS " + GLOBAL_SEARCH_ALL_COLUMN_ITEM_TYPE,
                        "persons.c_name_search_field AS " + GLOBAL_SEARCH_ALL_COLUMN_SORT_ORDER
                },
                personRepository.getSearchSelection(searchTerm, true, false).getSelection(),
                "persons._id",
                null, null, null);
    }

    /**
     * Builds the entire query all way from the inner table joins to the final WHERE clause
     */
    private String buildOrganizationQuery(final SQLiteDatabase database, final SearchConstraint searchTerm) {
        final OrganizationSqliteRepository organizationRepository = new OrganizationSqliteRepository(database);

        // Persons and deals are both joined on the constant id -1 here. This gives organization
        // rows the person and deal columns the union needs, null when no row has that id.
        SQLiteQueryBuilder organizationsQueryBuilder = new SQLiteQueryBuilder();

        // Build the JOINs
        organizationsQueryBuilder.setTables("organizations LEFT JOIN persons ON persons._id = -1 LEFT JOIN deals ON deals._id = -1 LEFT JOIN notes ON notes.n_org_sql_id = organizations._id AND notes.n_is_active = 1");

        // Grouping by organizations._id keeps one row per organization. The literal 2 marks
        // organizations, and the sort key is org_name_search_field.
        return organizationsQueryBuilder.buildQuery(new String[]{
                        "DISTINCT(organizations._id) AS _id",
                        getDealColumns(),
                        getPersonColumns(),
                        getOrganizationColumns(),
                        "n_content",
                        "2 AS " + GLOBAL_SEARCH_ALL_COLUMN_ITEM_TYPE,
                        "organizations.org_name_search_field AS " + GLOBAL_SEARCH_ALL_COLUMN_SORT_ORDER
                },
                organizationRepository.getSearchSelection(searchTerm, true).getSelection(),
                "organizations._id",
                null, null, null);
    }

    public Uri buildSearchUri(final SearchConstraint pSearchTerm) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content")
                .authority("com.jalvolor.contentproviders.globalsearchcontentprovider")
                .appendPath(URI_SEGMENT_SEARCH_ALL_ITEMS);
        // The constraint is written with toString and parsed again by SearchConstraint.create in
        // queryDatabase, so the two must round-trip.
        builder.appendQueryParameter(searchParamName, pSearchTerm.toString());

        return decorateUri(builder.build());
    }

    /**
     * Builds URI for subscription to the data change. No real db data CRUD behind it.
     */
    private static Uri buildDataChangedUri() {
        // Static so that both queryDatabase (registration) and the static notifySearchDataChanged
        // (notification) build exactly the same URI. Observers only match if both sides stay
        // identical.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content")
                .authority("com.jalvolor.contentproviders.globalsearchcontentprovider")
                .appendPath("/" + URI_SEGMENT_SEARCH_DATA_CHANGED);

        return builder.build();
    }

    private String getDealColumns() {
        // Comma-joined projection column names from the repository. The same string goes into
        // every sub-select, which keeps the union's columns aligned.
        return TextUtils.join(",", DealSqliteRepository.getDealProjection());
    }

    private String getOrganizationColumns() {
        return TextUtils.join(",", OrganizationSqliteRepository.getOrganizationProjection());
    }

    private String getPersonColumns() {
        return TextUtils.join(",", PersonSqliteRepository.getPersonProjection());
    }

    /**
     * To be used to get the item type from the unioned cursor
     */
    public static int getItemType(final Cursor pCursor) {
        // Reads the literal number the row's sub-select wrote: 1 for a person, 2 for an
        // organization, 3 for a deal.
        return pCursor.getInt(pCursor.getColumnIndex(GLOBAL_SEARCH_ALL_COLUMN_ITEM_TYPE));
    }

    /**
     * To be used to get Item from unioned deal, person and organization cursor type
     */
    public static SearchItem readSearchItem(final ActivityContext activityContext, final Cursor pCursor) {
        // Types 2 and 1 are mapped through their repository's fromCursor and the model extension.
        // Any other type, including 3 for deals, falls through to null. Deal rows are read through
        // readDeal instead.
        final int itemType = getItemType(pCursor);

        try {
            // 2 = organization, 1 = person
            if (2 == itemType) {
                return OrganizationSqliteExtensionKt.toOrganization(
                    new OrganizationSqliteRepository(activityContext.getDatabase()).fromCursor(pCursor)
                );
            } else if (1 == itemType) {
                return PersonSqliteExtensionKt.toPerson(new PersonSqliteRepository(activityContext.getDatabase()).fromCursor(pCursor));
            }
        } catch (Exception e) {
            // A failure while mapping is logged and swallowed, so the caller gets null instead of
            // an exception.
            ErrorReporter.logException(e);
        }

        return null;
    }

    /**
     * To be used to get Deal from unioned deal, person and organization cursor type
     */
    public static DealSqlite readDeal(final ActivityContext activityContext, final Cursor pCursor) {
        // Every union row carries the deal columns. On person and organization rows those columns
        // hold only null values.
        return new DealSqliteRepository(activityContext.getDatabase()).fromCursor(pCursor);
    }

    /**
     * Notifies data change
     */
    public static void notifySearchDataChanged(final Context c) {
        // A null context is ignored, and no notification is sent.
        if (c == null) {
            return;
        }

        // Passing a null observer notifies everyone registered on the data-changed URI, including
        // all cursors returned by queryDatabase. No table rows change.
        c.getContentResolver().notifyChange(buildDataChangedUri(), null);
    }
}
