// Stand-in for the program's REST backend (not part of the program): the endpoints of the
// program's Retrofit interfaces, each answer computed from the Store, i.e. from the seed and what
// earlier requests sent. Most resources follow one pattern (list with filters and paging, read,
// create, update, delete, and lists under a parent such as persons/{id}/deals); the rest (login,
// the user and company of the session, the recents change feed, search, summaries, timelines)
// are written out below.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import session.cookies.SessionConfig

class Api(private val store: Store) {

    private val gates = LoginGates(store)

    fun handle(request: Request): Reply {
        val path = request.path
        val first = path.firstOrNull() ?: return Reply(404, error("not_found", "no path"))
        if (first == "auth") return auth(request)
        if (first == "2fa") return synchronized(store) { if (request.method == "GET") gates.linkPage(request) else gates.verify(request) }
        if (first == "wf" && path.getOrNull(1) == "click") return synchronized(store) { gates.clicked(request) }
        val session = request.session ?: return Reply(401, error("unauthorized", "no session"))
        gates.paymentRequired(session, path)?.let { return it }
        return synchronized(store) { route(request, path, session) }
    }

    // ---- login and the session ------------------------------------------------------------

    private fun auth(request: Request): Reply = synchronized(store) {
        when (request.path.drop(1).joinToString("/")) {
            "mobile/login" -> {
                val user = userWithEmail(request.body.string("email"))?.takeIf { it.string("password") == request.body.string("password") }
                    ?: return Reply(401, error("unauthorized", "Invalid email or password"))
                loginPastGates(user, request)
            }
            // The Google ID token that Play services gave the app (a JWT): its e-mail claim names the
            // seeded user; its signature is Google's, which this stand-in cannot check.
            "google/login/mobile" -> {
                val claims = runCatching {
                    String(java.util.Base64.getUrlDecoder().decode(request.body.string("token").split(".")[1]), Charsets.UTF_8)
                        .let { com.google.gson.JsonParser.parseString(it).asJsonObject }
                }.getOrNull()
                val user = claims?.let { userWithEmail(it.string("email")) }
                    ?: return Reply(401, error("unauthorized", "No user with this Google account"))
                loginPastGates(user, request)
            }
            // The company's SSO page that the login's Custom Tab opens, as its sign-in form posts it (the
            // identity provider is not rebuilt: the posted e-mail names the seeded user). With the mobile
            // protocol, it hands a new session to the app's callback link.
            "sso" -> {
                val user = userWithEmail(request.body.string("email"))
                if (user == null || request.param("protocol") != "mobile_v2") return Reply(401, error("unauthorized", "No SSO sign-in for this e-mail"))
                val token = store.newSession(user.long("id"), user.long("company_id"))
                val cookies = JsonObject().apply { add(SessionConfig.cookieName, JsonObject().apply { addProperty("val", token) }) }
                val domain = store.get("companies", user.string("company_id"))!!.string("domain")
                val callback = "https://${SessionConfig.host}/?session_token=$token&domain=$domain&cookies=" +
                    java.net.URLEncoder.encode(cookies.toString(), "UTF-8")
                Reply(302, ok(JsonNull.INSTANCE), headers = mapOf("Location" to callback))
            }
            "mobile/switchCompany" -> {
                val session = request.session ?: return Reply(401, error("unauthorized", "no session"))
                val companyId = request.body.long("companyId")
                if (store.get("companies", companyId.toString()) == null) return Reply(404, error("not_found", "no such company"))
                login(store.get("users", session.first.toString())!!, companyId)
            }
            "mobile/logout" -> {
                request.headers["cookie"].orEmpty().flatMap { it.split(";") }.map { it.trim() }
                    .filter { it.startsWith("${StandInServer.TOKEN_COOKIE}=") }
                    .forEach { store.sessions.remove(it.substringAfter("=")) }
                Reply(200, ok(JsonNull.INSTANCE), listOf("${StandInServer.TOKEN_COOKIE}=; Path=/; Max-Age=0"))
            }
            else -> Reply(404, error("not_found", "unknown auth endpoint"))
        }
    }

    private fun login(user: JsonObject, companyId: Long): Reply {
        val company = store.get("companies", companyId.toString())!!
        val token = store.newSession(user.long("id"), companyId)
        val data = JsonObject().apply {
            add("defaultCompany", JsonObject().apply {
                addProperty("company_id", companyId)
                addProperty("domain", company.string("domain"))
            })
            addProperty("sid", token)
            addProperty("email", user.string("email"))
            add("redirectUrl", JsonNull.INSTANCE)
            add("cookies", JsonObject().apply {
                addProperty("name", StandInServer.TOKEN_COOKIE)
                addProperty("value", token)
                addProperty("path", "/")
            })
        }
        return Reply(200, ok(data), listOf("${StandInServer.TOKEN_COOKIE}=$token; Path=/"))
    }

    private fun userWithEmail(email: String?): JsonObject? =
        store.all("users").firstOrNull { it.string("email").equals(email, ignoreCase = true) }

    /** The login of [user], or the verification step the gates ask for first. */
    private fun loginPastGates(user: JsonObject, request: Request): Reply =
        gates.verificationDue(user, user.long("company_id"), request.body.string("deviceId"))
            ?: login(user, user.long("company_id"))

    private fun userOf(session: Pair<Long, Long>): JsonObject {
        val user = store.get("users", session.first.toString())!!.deepCopy()
        user.remove("password")
        user.remove("permissions")
        user.addProperty("company_id", session.second)
        return user
    }

    private fun companyOf(session: Pair<Long, Long>) = store.get("companies", session.second.toString())!!

    /** The companies of the user, keyed by id, as the profile answers them. */
    private fun companiesOf(userId: Long): JsonObject = JsonObject().apply {
        store.all("users").filter { it.long("id") == userId }.map { it.long("company_id") }.distinct()
            .mapNotNull { store.get("companies", it.toString()) }
            .forEach { add(it.string("id"), it) }
    }

    // ---- routing -------------------------------------------------------------------------

    private fun route(request: Request, path: List<String>, session: Pair<Long, Long>): Reply {
        val joined = path.joinToString("/")
        val get = request.method == "GET"
        return when {
            joined == "user/profile" -> Reply(200, ok(userOf(session).apply { add("companies", companiesOf(session.first)) },
                JsonObject().apply {
                    addProperty("company_id", session.second)
                    addProperty("domain", companyOf(session).string("domain"))
                }))
            joined == "users/me" -> Reply(200, ok(userOf(session)))
            joined == "fe-navigation-api/user-self" -> Reply(200, ok(JsonObject().apply {
                add("user", userOf(session))
                add("company", companyOf(session))
                // the seed's feature switches of the company (products, teams, ...); none seeded, none on
                add("companyFeatures", companyOf(session).get("features") ?: JsonObject())
                add("userAccess", userOf(session).get("access") ?: JsonArray())
                // the seed's permissions of the user (can_add_people, ...); none seeded, none granted
                add("userPermissions", store.get("users", session.first.toString())!!.get("permissions") ?: JsonObject())
                // the seed's settings of the company (notes_per_deal, followup_activity_disabled_pipelines); none seeded, none given
                add("companySettings", companyOf(session).get("settings") ?: JsonObject())
            }))
            joined == "fe-navigation-api/promo-codes" -> Reply(200, ok(JsonObject()))
            joined == "auth-settings/session-info" -> Reply(200, ok(JsonObject().apply {
                add("companies", Store.array(companiesOf(session.first).entrySet().map { (_, entry) ->
                    val company = entry.asJsonObject
                    JsonObject().apply {
                        add("id", company.get("id"))
                        add("domain", company.get("domain"))
                        addProperty("inside_cookie", true)
                        add("accessible_with", JsonArray().apply { add("password") })
                        addProperty("switch_requires_auth", false)
                    }
                }))
            }))
            joined == "users" -> list(request, store.all("users").filter { it.long("company_id") == session.second }.map { it.deepCopy().apply { remove("password"); remove("permissions") } })
            // the user's BCC address for mails sent outside the app: the company's domain and the user's id at the mail host
            joined == "users/legacy_emails" -> Reply(200, ok(JsonObject().apply {
                addProperty("cc_email", "${companyOf(session).string("domain")}${session.first}@mail.example")
            }))
            joined == "users/counts" -> Reply(200, ok(JsonObject().apply { addProperty("active_users", store.all("users").size) }))
            path.size == 3 && path[0] == "users" && path[2] == "roleSettings" -> Reply(200, ok(JsonObject()))
            joined == "recents" -> recents(request, ITEMS.keys.toList())
            joined == "mailbox/mailThreads/recents" -> recents(request, listOf("mailThreads"))
            joined == "mailbox/mailConnections" -> Reply(200, JsonObject().apply { add("data", JsonArray()) })
            // the onboarding actions done, as far as the store shows them (a deal's stage move is not recorded)
            joined == "onboardingActions" -> list(request, listOfNotNull(
                "add_deal_or_contact_action".takeIf { listOf("deals", "persons", "organizations").any { store.all(it).isNotEmpty() } },
                "schedule_activity_action".takeIf { store.all("activities").isNotEmpty() },
                "has_synced_email_action".takeIf { store.all("mailThreads").isNotEmpty() },
            ).map { JsonPrimitive(it) })
            joined == "deals/summary" -> Reply(200, ok(dealSummary(filtered(request, "deals"))))
            joined == "deals/suggestedByPersonIds" -> {
                val ids = request.param("ids").orEmpty().split(",").map { it.trim() }
                list(request, store.all("deals").filter { it.string("person_id") in ids })
            }
            path.size == 2 && path[1] == "nearby" -> list(request, nearby(request, path[0]))
            joined == "itemSearch" || joined == "itemSearch/mobile" -> search(request, joined == "itemSearch")
            joined == "searchResults/personDuplicates" -> list(request, duplicates("persons", request))
            joined == "searchResults/orgDuplicates" -> list(request, duplicates("organizations", request))
            path.size == 3 && path[0] == "duplicate-spotter" -> list(request, duplicates(path[1], request))
            path.size == 3 && path[0] == "flow" -> list(request, flow(path[1], path[2]))
            // the inbox's owner filter (user_id) picks the leads that user owns
            joined == "leads/list" -> list(request, filtered(request, "leads", mapOf("user_id" to "owner_id")))
            joined == "currencies/exchangeRates" -> Reply(200, ok(JsonArray()))
            // the rules as one object: requiredFields and importantFields, each by entity (a rule's "type")
            joined == "data-police/dataQualityRules" -> Reply(200, ok(JsonObject().apply {
                for (rule in listOf("requiredFields", "importantFields")) add(rule, byEntity(store.all("dataQualityRules").filter { it.string("rule") == rule }, "type"))
            }))
            joined == "fieldGroups" -> Reply(200, ok(byEntity(store.all("fieldGroups"), "group_entity")))
            joined == "fastis/sync/active" -> Reply(200, ok(JsonPrimitive(false)))
            // a feature's cap in the company's plan (the seed's usage_caps; none: -1, unlimited) and its use so far
            path.size == 3 && path[0] == "usage-caps" -> {
                val cap = companyOf(session).getAsJsonObject("usage_caps")?.get(path[2])?.asInt
                Reply(200, ok(JsonObject().apply {
                    addProperty("cap", cap ?: -1)
                    addProperty("usage", store.all(path[2]).size)
                    addProperty("isCapped", cap != null)
                }))
            }
            path.getOrNull(0) == "mobile-dm" -> mobileDm(request, path.drop(1))
            joined == "visibility-api/v1/pipelines/restrictedUsers" -> list(request, emptyList())
            joined == "mobile-file-converter/upload" -> Reply(200, ok(store.create("files", request.body)))
            path.size == 3 && path[2] == "download" -> Reply(200, ok(store.get(path[0], path[1]) ?: JsonNull.INSTANCE))
            path.size == 3 && path[0] == "persons" && path[2] == "picture" && !get -> {
                val picture = store.create("pictures", request.body.apply { addProperty("person_id", path[1].toLong()) })
                store.update("persons", path[1], JsonObject().apply { add("picture_id", picture.get("id")) })
                Reply(200, ok(picture))
            }
            path.size == 3 && path[0] == "mailbox" && path[1] == "mailTemplates" -> Reply(200, ok(store.get("mailTemplates", path[2]) ?: JsonObject()))
            path.size == 4 && path[0] == "mailbox" && path[3] == "content" -> Reply(200, ok(store.get("mailTemplates", path[2]) ?: JsonObject()))
            path.size == 4 && path[2] == "followers" && path[3] == "ids" ->
                list(request, store.all("followers").filter { it.string(link(path[0])) == path[1] }.map { it.get("user_id") })
            joined == "projects/list" -> list(request, filtered(request, "projects"))
            // the boards and each board's phases; the plan: each activity and task of the project, as its kind,
            // its phase (stage_id) and the record
            joined == "projects/boards" -> list(request, store.all("projectBoards"))
            joined == "projects/phases" -> list(request, filtered(request, "projectPhases"))
            path.size == 3 && path[0] == "projects" && path[2] == "planItems" ->
                list(request, listOf("activities" to "activity", "tasks" to "task").flatMap { (collection, type) ->
                    store.all(collection).filter { it.string("project_id") == path[1] }.map { record ->
                        JsonObject().apply { addProperty("type", type); add("stage_id", record.get("phase_id")); add("data", record) }
                    }
                })
            path.size == 5 && path[0] == "projects" && path[2] == "plan" -> {
                val record = store.update(path[3], path[4], request.body.apply { addProperty("project_id", path[1].toLong()) })
                if (record == null) notFound() else Reply(200, ok(record))
            }
            path.size == 3 && path[0] == "leads" && path[2] == "post-convert-actions" -> Reply(200, ok(JsonObject()))
            path.getOrNull(0) == "mailbox" -> resource(request, path.drop(1))
            else -> resource(request, path)
        }
    }

    // ---- the common pattern: collections, records and children of records -------------------

    private fun resource(request: Request, path: List<String>): Reply {
        val session = request.session!!
        return when (path.size) {
            1 -> when (request.method) {
                "GET" -> list(request, filtered(request, path[0]))
                "POST" -> refused(request, path[0], null) ?: Reply(201, ok(create(path[0], request.body, session)))
                else -> notFound()
            }
            2 -> record(request, path[0], path[1])
            3 -> {
                // Children of a record, e.g. persons/5/deals, deals/5/participants, notes/5/comments
                val child = path[2]
                val linkField = link(path[0])
                when (request.method) {
                    "GET" -> {
                        val children = filtered(request, child).filter { it.string(linkField) == path[1] }
                        val summary = if (child == "deals") dealStatusSummary(children) else null
                        list(request, children, summary)
                    }
                    "POST" -> Reply(201, ok(create(child, request.body.apply { addProperty(linkField, path[1].toLongOrNull() ?: return notFound()) }, session)))
                    else -> notFound()
                }
            }
            4 -> record(request, path[2], path[3])
            else -> notFound()
        }
    }

    private fun record(request: Request, collection: String, id: String): Reply = refused(request, collection, id) ?: when (request.method) {
        "GET" -> store.get(collection, id)?.let { Reply(200, ok(it)) } ?: notFound()
        "PUT", "PATCH" -> store.update(collection, id, request.body)?.let { Reply(200, ok(it)) } ?: notFound()
        "DELETE" -> store.delete(collection, id)?.let {
            // Deleting a note answers whether it went; the other resources answer the id.
            Reply(200, ok(if (collection == "notes") JsonPrimitive(true).also { _ -> countNotes(it) } else JsonObject().apply { add("id", it.get("id")) }))
        } ?: notFound()
        else -> notFound()
    }

    /**
     * The 403 of a change that the seeded permissions of the session's user don't grant (none seeded,
     * none granted): adding a deal, person, organization or lead, deleting one (leads excepted, as no
     * permission names that), and changing one that another user owns.
     */
    private fun refused(request: Request, collection: String, id: String?): Reply? {
        val noun = PERMISSION_NOUNS[collection] ?: return null
        val permission = when (request.method) {
            "POST" -> "can_add_$noun"
            "DELETE" -> if (collection == "leads") return null else "can_delete_$noun"
            "PUT", "PATCH" -> {
                val owner = store.get(collection, id!!)?.string(if (collection == "deals") "user_id" else "owner_id") ?: return null
                if (owner == request.session!!.first.toString()) return null
                "can_edit_other_users_$noun"
            }
            else -> return null
        }
        val permissions = store.get("users", request.session!!.first.toString())!!.getAsJsonObject("permissions")
        return if (permissions?.get(permission)?.asBoolean == true) null
        else Reply(403, error("forbidden", "No permission: $permission"))
    }

    /**
     * A new record with the fields the server fills itself: the owner, the times and, for a deal,
     * its pipeline, status, currency and the names of its person and organization.
     */
    private fun create(collection: String, body: JsonObject, session: Pair<Long, Long>): JsonObject {
        val fields = body.deepCopy()
        val owner = userOf(session)
        fun default(name: String, value: JsonElement) {
            if (!fields.has(name) || fields.get(name).isJsonNull) fields.add(name, value)
        }
        when (collection) {
            "deals" -> {
                default("status", JsonPrimitive("open"))
                default("value", JsonPrimitive(0))
                default("currency", JsonPrimitive(owner.string("default_currency")))
                default("stage_id", JsonPrimitive(store.all("stages").first().long("id")))
                default("user_id", JsonPrimitive(session.first))
                default("owner_name", JsonPrimitive(owner.string("name")))
                default("visible_to", JsonPrimitive("3"))
                // the labels sent as a list are kept as the server answers them: their ids, joined by commas
                fields.get("label")?.takeIf { it.isJsonArray }?.let { ids -> fields.addProperty("label", ids.asJsonArray.joinToString(",") { it.asString }) }
                default("label", JsonPrimitive(""))
                // a deal without an expected close date (the app sends an empty one) is stored with none
                if (fields.string("expected_close_date").isEmpty()) fields.add("expected_close_date", JsonNull.INSTANCE)
                default("undone_activities_count", JsonPrimitive(0))
                store.get("stages", fields.string("stage_id"))?.let { fields.add("pipeline_id", it.get("pipeline_id")) }
                store.get("persons", fields.string("person_id"))?.let { fields.add("person_name", it.get("name")) }
                store.get("organizations", fields.string("org_id"))?.let { fields.add("org_name", it.get("name")) }
                fields.addProperty("formatted_value", "${fields.string("value")} ${fields.string("currency")}")
            }
            "persons", "organizations" -> {
                default("owner_id", JsonPrimitive(session.first))
                default("owner_name", JsonPrimitive(owner.string("name")))
                default("active_flag", JsonPrimitive(true))
                default("visible_to", JsonPrimitive("3"))
                store.get("organizations", fields.string("org_id"))?.let { fields.add("org_name", it.get("name")) }
            }
            "activities" -> {
                default("done", JsonPrimitive(false))
                default("user_id", JsonPrimitive(session.first))
                default("active_flag", JsonPrimitive(true))
            }
            "notes" -> {
                default("user_id", JsonPrimitive(session.first))
                default("active_flag", JsonPrimitive(true))
            }
            "comments" -> {
                // A comment is known by its uuid, also in the paths that update or delete it.
                default("user_id", JsonPrimitive(session.first))
                fields.addProperty("uuid", java.util.UUID.randomUUID().toString())
                fields.add("id", fields.get("uuid"))
            }
            "leads" -> {
                default("owner_id", JsonPrimitive(session.first))
                default("is_archived", JsonPrimitive(false))
                default("seen", JsonPrimitive(true))
                default("visible_to", JsonPrimitive("3"))
                default("source_name", JsonPrimitive("API"))
            }
            else -> default("user_id", JsonPrimitive(session.first))
        }
        return store.create(collection, fields).also { if (collection == "notes") countNotes(it) }
    }

    /** The notes_count of the deal that [note] belongs to: the notes stored for that deal. */
    private fun countNotes(note: JsonObject) {
        val deal = note.string("deal_id")
        if (store.get("deals", deal) == null) return
        store.update("deals", deal, JsonObject().apply { addProperty("notes_count", store.all("notes").count { it.string("deal_id") == deal }) })
    }

    /**
     * The records whose fields equal the query's filters (a filter the records do not have is not
     * applied); deals also by status (open by default when asked, all_not_deleted), persons and
     * organizations by first_char, all sorted by "sort" (field and ASC/DESC).
     */
    private fun filtered(request: Request, collection: String, fields: Map<String, String> = emptyMap()): List<JsonObject> {
        var records = store.all(collection)
        for ((query, values) in request.query) {
            val value = values.firstOrNull() ?: continue
            // a query parameter names the field it filters, unless [fields] maps it to another
            val name = fields[query] ?: query
            records = when {
                name in NOT_FILTERS -> records
                name == "status" && value == "all_not_deleted" -> records.filter { it.string("status") != "deleted" }
                name == "status" && value == "all" -> records
                name == "first_char" -> records.filter { it.string("name").startsWith(value, ignoreCase = true) }
                // a saved filter: the records its conditions hold for
                name == "filter_id" -> store.get("filters", value)?.let { filter -> records.filter(holds(filter.get("conditions"))) } ?: records
                else -> records.filter { !it.has(name) || it.string(name) == value || it.flag(name) == value }
            }
        }
        val sort = request.param("sort")?.replace("+", " ")?.split(" ", ",")?.filter { it.isNotBlank() }
        if (!sort.isNullOrEmpty()) {
            val field = sort[0]
            records = records.sortedBy { it.string(field) }
            if (sort.getOrNull(1).equals("DESC", ignoreCase = true)) records = records.reversed()
        }
        return records
    }

    /**
     * The test of whether a saved filter's [condition] holds for a record: a group ("conditions", joined by its
     * "glue", and unless "or"; an empty group holds), or one comparison of the field that "field_id"
     * names (a field's id in the object's fields, else the field's key) with "value" by "operator"
     * (=, !=, <, >, <=, >=, or LIKE for a part of the text). The field is looked up once, not per record.
     */
    private fun holds(condition: JsonElement?): (JsonObject) -> Boolean {
        val rule = condition?.takeIf { it.isJsonObject }?.asJsonObject ?: return { true }
        rule.getAsJsonArray("conditions")?.let { group ->
            val parts = group.map { holds(it) }
            val or = rule.string("glue") == "or"
            return { record -> parts.isEmpty() || if (or) parts.any { it(record) } else parts.all { it(record) } }
        }
        val fieldId = rule.string("field_id")
        val key = store.all(rule.string("object") + "Fields").firstOrNull { it.string("id") == fieldId }?.string("key") ?: fieldId
        val expected = rule.string("value")
        val operator = rule.string("operator")
        return { record ->
            val actual = record.string(key)
            val order = actual.toDoubleOrNull()?.let { a -> expected.toDoubleOrNull()?.let { a.compareTo(it) } } ?: actual.compareTo(expected)
            when (operator) {
                "=" -> order == 0
                "!=" -> order != 0
                "<" -> order < 0
                ">" -> order > 0
                "<=" -> order <= 0
                ">=" -> order >= 0
                else -> actual.contains(expected.trim('%', '$', '\'', ' '), ignoreCase = true)
            }
        }
    }

    /** One page of [items] after start/limit, with its pagination (and a summary, if given). */
    /** The records grouped by entity ([field]: deal, lead, organization, person), each group a list. */
    private fun byEntity(records: List<JsonObject>, field: String) = JsonObject().apply {
        for (entity in listOf("deal", "lead", "organization", "person")) add(entity, Store.array(records.filter { it.string(field) == entity }))
    }

    private fun list(request: Request, items: List<JsonElement>, summary: JsonObject? = null): Reply {
        val start = request.param("start")?.toIntOrNull() ?: 0
        val limit = request.param("limit")?.toIntOrNull() ?: 100
        val page = items.drop(start).take(limit)
        val more = start + page.size < items.size
        val additional = JsonObject().apply {
            add("pagination", pagination(start, limit, more))
            summary?.let { add("summary_per_status_per_currency", it) }
        }
        return Reply(200, ok(Store.array(page), additional))
    }

    // ---- the recents change feed -----------------------------------------------------------

    /**
     * What changed after since_timestamp in the requested items, one entry per record with its
     * latest state (data null: deleted), oldest first; the cursor to send as the next
     * since_timestamp is the time of the newest of those changes.
     */
    private fun recents(request: Request, collections: List<String>): Reply {
        val since = Store.parseTime(request.param("since_timestamp"))
        val wanted = request.param("items")?.split(",")?.map { it.trim() }?.toSet()
        val latest = LinkedHashMap<String, Change>()
        store.changes.filter { it.time > since && it.collection in collections }
            .filter { wanted == null || ITEMS[it.collection] in wanted }
            .forEach {
                val key = it.collection + "/" + Store.key(it.id)
                latest.remove(key)
                latest[key] = it
            }
        val entries = latest.values.map { change ->
            if (change.collection == "mailThreads") {
                change.data ?: JsonObject().apply { add("id", change.id) }
            } else JsonObject().apply {
                addProperty("item", ITEMS[change.collection])
                add("id", change.id)
                add("data", when {
                    change.data == null -> JsonNull.INSTANCE
                    change.collection == "users" -> JsonArray().apply { add(change.data) }
                    else -> change.data
                })
            }
        }
        val reply = list(request, entries)
        val newest = latest.values.maxOfOrNull { it.time } ?: since
        reply.body.getAsJsonObject("additional_data").addProperty("cursor", Store.cursor(newest))
        return reply
    }

    // ---- summaries, search, timelines --------------------------------------------------------

    private fun dealSummary(deals: List<JsonObject>): JsonObject = JsonObject().apply {
        val total = deals.sumOf { it.double("value") }
        val weighted = deals.sumOf { deal ->
            deal.double("value") * (store.get("stages", deal.string("stage_id"))?.double("deal_probability") ?: 100.0) / 100
        }
        addProperty("total_count", deals.size)
        addProperty("total_currency_converted_value_formatted", "%.2f".format(total))
        addProperty("total_weighted_currency_converted_value_formatted", "%.2f".format(weighted))
    }

    private fun dealStatusSummary(deals: List<JsonObject>): JsonObject = JsonObject().apply {
        for (status in listOf("open", "won", "lost")) {
            add(status, JsonObject().apply {
                add("total", JsonObject().apply { addProperty("count", deals.count { it.string("status") == status }) })
            })
        }
    }

    /** The records with coordinates inside the box lat_south..lat_north, long_west..long_east. */
    private fun nearby(request: Request, resource: String): List<JsonObject> {
        val south = request.param("lat_south")?.toDoubleOrNull() ?: return emptyList()
        val north = request.param("lat_north")?.toDoubleOrNull() ?: return emptyList()
        val west = request.param("long_west")?.toDoubleOrNull() ?: return emptyList()
        val east = request.param("long_east")?.toDoubleOrNull() ?: return emptyList()
        fun inside(place: JsonObject?, prefix: String): Boolean {
            val lat = place?.get("${prefix}_lat")?.takeIf { !it.isJsonNull }?.asDouble ?: return false
            val long = place.get("${prefix}_long")?.takeIf { !it.isJsonNull }?.asDouble ?: return false
            return lat in south..north && long in west..east
        }
        return when (resource) {
            "persons" -> store.all("persons").filter { inside(it, "postal_address") }
            "organizations" -> store.all("organizations").filter { inside(it, "address") }
            // a deal carries its organization, whose address places the deal on the map
            else -> store.all("deals").mapNotNull { deal ->
                store.get("organizations", deal.string("org_id"))?.takeIf { inside(it, "address") }
                    ?.let { deal.deepCopy().apply { add("organization", it) } }
            }
        }
    }

    /**
     * The records of item_types whose name, title, e-mail or phone contains the term (or equals it
     * with exact_match=1), in the two shapes the search APIs answer.
     */
    private fun search(request: Request, peoplePicker: Boolean): Reply {
        val term = request.param("term").orEmpty()
        val exact = request.param("exact_match") == "1"
        val types = request.param("item_types")?.split(",")?.map { it.trim() } ?: listOf("person")
        val hits = types.flatMap { type ->
            val collection = SEARCH_TYPES[type] ?: return@flatMap emptyList()
            store.all(collection).filter { record ->
                listOf("name", "title", "subject", "email", "phone").any { field ->
                    record.texts(field).any { if (exact) it.equals(term, true) else it.contains(term, true) }
                }
            }.map { type to it }
        }
        return if (peoplePicker) {
            Reply(200, ok(JsonObject().apply {
                // the pickers' hits in the form app.api.model.Person reads: plain e-mail and phone
                // lists, the organization and owner as references
                add("items", Store.array(hits.map { (type, record) ->
                    JsonObject().apply {
                        addProperty("result_score", 1)
                        add("item", record.deepCopy().apply {
                            addProperty("type", type)
                            add("emails", Store.array(record.texts("email").map(::JsonPrimitive)))
                            add("phones", Store.array(record.texts("phone").map(::JsonPrimitive)))
                            record.get("org_id")?.takeUnless { it.isJsonNull }?.let { org ->
                                add("organization", if (org.isJsonObject) org else JsonObject().apply {
                                    add("id", org)
                                    add("name", record.get("org_name"))
                                })
                            }
                            if (record.has("owner_id")) add("owner", JsonObject().apply { add("id", record.get("owner_id")) })
                        })
                    }
                }))
            }))
        } else {
            // the mobile search's rows carry the record, with its type, under "item" (SearchItemJsonAdapter)
            list(request, hits.map { (type, record) ->
                JsonObject().apply { add("item", record.deepCopy().apply { addProperty("type", type) }) }
            })
        }
    }

    private fun duplicates(resource: String, request: Request): List<JsonObject> {
        val collection = if (resource.startsWith("org")) "organizations" else "persons"
        val name = request.param("name") ?: request.param("term") ?: request.path.lastOrNull()
            ?.let { id -> store.get(collection, id)?.string("name") } ?: return emptyList()
        return store.all(collection).filter { it.string("name").equals(name, ignoreCase = true) }
            .map { record ->
                JsonObject().apply {
                    add("id", record.get("id"))
                    add("title", record.get("name"))
                }
            }
    }

    /** The timeline of an item: its activities, notes and files, newest first. */
    private fun flow(type: String, id: String): List<JsonObject> {
        val linkField = link(if (type.endsWith("s")) type else "${type}s")
        return listOf("activities" to "activity", "notes" to "note", "files" to "file")
            .flatMap { (collection, objectName) ->
                store.all(collection).filter { it.string(linkField) == id }.map { record ->
                    JsonObject().apply {
                        addProperty("object", objectName)
                        add("timestamp", record.get("update_time"))
                        add("data", record)
                    }
                }
            }
            .sortedByDescending { it.string("timestamp") }
    }

    // ---- the device endpoints (push registration, calls, Intercom) ----------------------------

    private fun mobileDm(request: Request, path: List<String>): Reply {
        val joined = path.joinToString("/")
        return when {
            joined == "devices" -> Reply(200, ok(store.create("devices", request.body)))
            path.firstOrNull() == "devices" && path.size == 3 -> {
                val device = store.all("devices").firstOrNull { it.string("udid") == path[1] }
                    ?: return notFound()
                val updated = store.update("devices", device.string("id"), JsonObject().apply { add(path[2], request.body) })
                Reply(200, ok(updated!!))
            }
            path.firstOrNull() == "web-to-mobile-calls" -> Reply(200, ok(store.create("calls", request.body.apply { addProperty("call_id", path[1]) })))
            joined == "intercom-identity-verification" -> Reply(200, ok(JsonObject().apply {
                addProperty("user_id_hash", Integer.toHexString(request.body.string("user_id").hashCode()))
            }))
            joined.startsWith("sales-assistant/notifications/count") ->
                Reply(200, ok(JsonObject().apply { addProperty("count", store.all("notifications").count { !it.bool("read_flag") }) }))
            joined == "sales-assistant/notifications/read" -> {
                store.all("notifications").forEach { store.update("notifications", it.string("id"), JsonObject().apply { addProperty("read_flag", true) }) }
                Reply(200, ok(JsonNull.INSTANCE))
            }
            path.size == 4 && joined.startsWith("sales-assistant/notifications/read") -> {
                store.update("notifications", path[3], JsonObject().apply { addProperty("read_flag", true) })
                Reply(200, ok(JsonNull.INSTANCE))
            }
            joined == "sales-assistant/notifications" -> {
                // the page of notifications goes under data.notifications (NotificationsListResponse)
                val page = list(request, store.all("notifications"))
                val body = page.body
                body.add("data", JsonObject().apply { add("notifications", body.get("data")) })
                page
            }
            else -> notFound()
        }
    }

    companion object {
        /** The item names of the recents feed, by collection. */
        private val ITEMS = linkedMapOf(
            "deals" to "deal", "persons" to "person", "organizations" to "organization",
            "activities" to "activity", "notes" to "note", "leads" to "lead", "pipelines" to "pipeline",
            "stages" to "stage", "users" to "user", "filters" to "filter", "activityTypes" to "activityType",
            "files" to "file", "products" to "product",
        )

        /** The word for each collection in the permissions' names (can_add_people, ...). */
        private val PERMISSION_NOUNS = mapOf(
            "deals" to "deals", "persons" to "people", "organizations" to "organizations", "leads" to "leads",
        )

        private val SEARCH_TYPES = mapOf(
            "person" to "persons", "organization" to "organizations", "deal" to "deals",
            "lead" to "leads", "activity" to "activities", "project" to "projects", "product" to "products",
            "file" to "files", "mail_attachment" to "files",
        )

        private val NOT_FILTERS = setOf(
            "start", "limit", "sort", "session_token", "get_summary", "archived_status", "everyone",
            "include_comments_summary", "include_body", "items", "since_timestamp", "term", "item_types",
        )

        /** The field that links a child to a record of [parent], e.g. persons -> person_id. */
        private fun link(parent: String): String = when (parent) {
            "organizations" -> "org_id"
            "mailThreads" -> "mail_thread_id"
            "activities" -> "activity_id"
            else -> parent.removeSuffix("s") + "_id"
        }

        private fun pagination(start: Int, limit: Int, more: Boolean) = JsonObject().apply {
            addProperty("start", start)
            addProperty("limit", limit)
            addProperty("more_items_in_collection", more)
            if (more) addProperty("next_start", start + limit)
        }

        fun ok(data: JsonElement, additional: JsonObject? = null) = JsonObject().apply {
            addProperty("success", true)
            add("data", data)
            additional?.let { add("additional_data", it) }
        }

        fun error(code: String, info: String) = JsonObject().apply {
            addProperty("success", false)
            addProperty("error", code)
            addProperty("error_info", info)
        }

        private fun notFound() = Reply(404, error("not_found", "no such item"))

        private fun JsonObject.string(name: String): String =
            get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

        private fun JsonObject.long(name: String): Long = string(name).toLongOrNull() ?: 0L

        /** A true/false field as the API's 1/0 query filters name it (done=0), else null. */
        private fun JsonObject.flag(name: String): String? =
            get(name)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.let { if (it.asBoolean) "1" else "0" }

        private fun JsonObject.double(name: String): Double = string(name).toDoubleOrNull() ?: 0.0

        private fun JsonObject.bool(name: String): Boolean = string(name) == "true"

        /** A field's text, or the "value" of each entry when it is a list (phones, e-mails). */
        private fun JsonObject.texts(name: String): List<String> = when (val value = get(name)) {
            null, is JsonNull -> emptyList()
            is JsonArray -> value.mapNotNull { (it as? JsonObject)?.string("value") ?: it.takeIf { e -> e.isJsonPrimitive }?.asString }
            else -> listOfNotNull(value.takeIf { it.isJsonPrimitive }?.asString)
        }
    }
}
