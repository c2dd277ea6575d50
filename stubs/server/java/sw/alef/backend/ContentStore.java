/*
 * Stand-in for the app's backend server, which can't be had here (see BackendServer).
 * The content the app reads (adverts, pages, prices, directory, store, news, jobs, quiz data, ...),
 * held in memory as loaded from the JSON data file, plus what the app posts (messages, orders,
 * tickets, search queries) and the per-user read marks and view counts.
 */
package sw.alef.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class ContentStore {

    /** Top-level keys of the data file that hold arrays of objects. */
    static final Set<String> LIST_KEYS = Set.of(
            "adverts", "configs", "pages", "gold", "currencies", "stations", "categories",
            "departments", "news", "notifications", "messages", "events", "jobs", "services",
            "eservices", "blogs", "store_categories", "pservices", "quiz_agents", "quiz_questions",
            "quiz_result_ranges", "quiz_job_cards", "accounts");

    /** Top-level keys of the data file that hold one object. */
    static final Set<String> OBJECT_KEYS = Set.of("corona", "weather", "quiz_versions");

    /** Dates the app shows and substrings (substring(0,10) compared with today's dd-MM-yyyy). */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm", Locale.ROOT);

    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, JsonObject> objects = new HashMap<>();
    private final Map<String, Set<String>> readMarks = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final List<JsonObject> queries = new ArrayList<>();

    private ContentStore() {
        for (String k : LIST_KEYS) {
            lists.put(k, new ArrayList<>());
        }
    }

    /** Reads the data file: one JSON object whose keys are LIST_KEYS and OBJECT_KEYS (all optional). */
    static ContentStore load(Path dataFile) throws IOException {
        JsonElement root;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r);
        }
        if (!root.isJsonObject()) {
            throw new IllegalArgumentException(dataFile + ": the data file must hold one JSON object");
        }
        ContentStore store = new ContentStore();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            String key = e.getKey();
            JsonElement v = e.getValue();
            if (LIST_KEYS.contains(key)) {
                if (!v.isJsonArray()) {
                    throw new IllegalArgumentException(dataFile + ": \"" + key + "\" must be an array");
                }
                for (JsonElement item : v.getAsJsonArray()) {
                    if (!item.isJsonObject()) {
                        throw new IllegalArgumentException(dataFile + ": \"" + key + "\" must hold objects");
                    }
                    store.lists.get(key).add(item.getAsJsonObject().deepCopy());
                }
            } else if (OBJECT_KEYS.contains(key)) {
                if (!v.isJsonObject()) {
                    throw new IllegalArgumentException(dataFile + ": \"" + key + "\" must be an object");
                }
                store.objects.put(key, v.getAsJsonObject().deepCopy());
            } else {
                throw new IllegalArgumentException(dataFile + ": unknown top-level key \"" + key + "\"");
            }
        }
        return store;
    }

    JsonArray accountsData() {
        return toArray(lists.get("accounts"));
    }

    // ---------------------------------------------------------------- plain reads

    /** Every item of a list, in file order (copies). */
    List<JsonObject> all(String key) {
        return copies(lists.get(key));
    }

    /** An object entry (corona, weather, quiz_versions); 404 when the data file has none. */
    JsonObject object(String key) {
        JsonObject o = objects.get(key);
        if (o == null) {
            throw ApiException.notFound("no " + key);
        }
        return o.deepCopy();
    }

    JsonObject objectOrNull(String key) {
        JsonObject o = objects.get(key);
        return o == null ? null : o.deepCopy();
    }

    /** The item of the list with that id; 404 for an unknown id. */
    JsonObject byId(String key, String id) {
        return find(key, id).deepCopy();
    }

    /** Items of the list that pass the test (copies). */
    List<JsonObject> where(String key, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : lists.get(key)) {
            if (test.test(o)) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- categories

    /**
     * The id and the ids of every category below it, over the directory and the store category
     * trees ("categories", "store_categories": parent_id links). A list asked for a category also
     * holds the items of its sub-categories.
     */
    Set<String> categoryTree(String id) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(id);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (String key : List.of("categories", "store_categories")) {
                for (JsonObject c : lists.get(key)) {
                    String cid = str(c, "id");
                    if (cid != null && ids.contains(str(c, "parent_id")) && ids.add(cid)) {
                        grown = true;
                    }
                }
            }
        }
        return ids;
    }

    /** A test: true for every item when the id is "0" or empty, else when a key holds an id in the tree. */
    Predicate<JsonObject> inCategory(String id, String... keys) {
        if (isAll(id)) {
            return o -> true;
        }
        Set<String> tree = categoryTree(id.trim());
        return o -> {
            for (String k : keys) {
                for (String v : values(o, k)) {
                    if (tree.contains(v)) {
                        return true;
                    }
                }
            }
            return false;
        };
    }

    /** Categories whose parent is the id (the top level, parent "0" or none, for an empty id). */
    List<JsonObject> childCategories(String key, String parentId) {
        String p = parentId == null ? "" : parentId.trim();
        return where(key, c -> {
            String cp = str(c, "parent_id");
            if (isAll(p)) {
                return cp == null || isAll(cp);
            }
            return p.equals(cp);
        });
    }

    // ---------------------------------------------------------------- directory

    /**
     * A department with what belongs to it: its store services (pservices[]) and the counts of its
     * services, jobs and works.
     */
    JsonObject departmentDetails(String id) {
        JsonObject d = byId("departments", id);
        String did = str(d, "id");
        List<JsonObject> services = where("pservices", s -> did.equals(str(s, "department_id")));
        d.add("pservices", toArray(services));
        if (!d.has("our_works") || !d.get("our_works").isJsonArray()) {
            d.add("our_works", new JsonArray());
        }
        d.addProperty("count_services", services.size());
        d.addProperty("count_jobs", where("jobs", j -> did.equals(str(j, "employer_id"))).size());
        d.addProperty("count_works", d.getAsJsonArray("our_works").size());
        return d;
    }

    /** The newest departments first (by numeric id), at most ten, optionally of one sector/category. */
    List<JsonObject> latestDepartments(String sectorId) {
        List<JsonObject> list = where("departments", inCategory(sectorId, "sector_id", "category_id", "pcategory_id"));
        list.sort((a, b) -> Long.compare(num(str(b, "id")), num(str(a, "id"))));
        return list.size() > 10 ? new ArrayList<>(list.subList(0, 10)) : list;
    }

    /**
     * What a department published, newest data first as in the file: its jobs (employer_id),
     * news (dep_id) and events (department_id), as {id,title,updated_at,category_name,activity_type}.
     */
    List<JsonObject> departmentNews(String departmentId) {
        String id = departmentId == null ? "" : departmentId.trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : where("jobs", o -> id.equals(str(o, "employer_id")))) {
            out.add(activity(j, "jobs", str(j, "updated_at"), str(j, "category_name")));
        }
        for (JsonObject n : where("news", o -> id.equals(str(o, "dep_id")))) {
            out.add(activity(n, "news", str(n, "ctd_at"), str(n, "cat_name")));
        }
        for (JsonObject e : where("events", o -> id.equals(str(o, "department_id")))) {
            out.add(activity(e, "events", str(e, "updated_at"), str(e, "category_name")));
        }
        return out;
    }

    private static JsonObject activity(JsonObject src, String type, String updated, String category) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(src, "id"));
        o.addProperty("title", nullText(str(src, "title")));
        o.addProperty("updated_at", nullText(updated));
        o.addProperty("category_name", nullText(category));
        o.addProperty("activity_type", type);
        return o;
    }

    // ---------------------------------------------------------------- store

    /** Whether a store service is a main service (no parent) rather than a sub-service. */
    static boolean isMainService(JsonObject s) {
        return isAll(str(s, "parent_id"));
    }

    /** Store categories of the top level, each with its services under sub_categories.data[]. */
    List<JsonObject> storeCategoriesWithServices() {
        List<JsonObject> cats = childCategories("store_categories", "");
        for (JsonObject c : cats) {
            JsonObject sub = new JsonObject();
            sub.add("data", toArray(where("pservices", inCategory(str(c, "id"), "category_id"))));
            c.add("sub_categories", sub);
        }
        return cats;
    }

    /** Departments offering store services in the category (or below it), in file order. */
    List<JsonObject> departmentsByServiceCategory(String categoryId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject s : where("pservices", inCategory(categoryId, "category_id"))) {
            ids.add(str(s, "department_id"));
        }
        return where("departments", d -> ids.contains(str(d, "id")));
    }

    /** A sub-service in the shape of the app's SubPService list items. */
    JsonObject asSubService(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : List.of("id", "title", "logo", "about", "city", "created_at", "available",
                "department_id", "department_name", "department_logo", "category_id")) {
            o.addProperty(k, nullText(str(s, k)));
        }
        String parentId = str(s, "parent_id");
        o.addProperty("pservice_id", nullText(parentId));
        String main = str(s, "main_service");
        if (main == null && parentId != null) {
            for (JsonObject p : lists.get("pservices")) {
                if (parentId.equals(str(p, "id"))) {
                    main = str(p, "title");
                }
            }
        }
        o.addProperty("main_service", nullText(main != null ? main : str(s, "sector_name")));
        return o;
    }

    // ---------------------------------------------------------------- notifications and messages

    /** A notification by id, counting one view (visit + 1). 404 for an unknown id. */
    JsonObject viewNotification(String id) {
        JsonObject n = find("notifications", id);
        n.addProperty("visit", String.valueOf(num(str(n, "visit")) + 1));
        return n.deepCopy();
    }

    /**
     * The messages a user sees, newest first: global ones (is_global "1") and those sent to or by
     * the account. is_read shows the user's own read marks. A null account id sees global ones only.
     */
    List<JsonObject> messagesFor(String accountId) {
        Set<String> read = accountId == null ? Set.of() : readMarks.getOrDefault(accountId, Set.of());
        List<JsonObject> out = where("messages", m -> "1".equals(str(m, "is_global"))
                || (accountId != null && (accountId.equals(str(m, "receiver_id")) || accountId.equals(str(m, "sender_id")))));
        for (JsonObject m : out) {
            if (read.contains(str(m, "id"))) {
                m.addProperty("is_read", "1");
            }
        }
        return out;
    }

    /** Marks a message the user sees as read for that user. 404 when the user does not see it. */
    void markRead(String accountId, String messageId) {
        String id = messageId == null ? "" : messageId.trim();
        for (JsonObject m : messagesFor(accountId)) {
            if (id.equals(str(m, "id"))) {
                readMarks.computeIfAbsent(accountId, k -> new HashSet<>()).add(id);
                return;
            }
        }
        throw ApiException.notFound("unknown message");
    }

    /** Stores a message from the user to the app team; it leads the user's message list. */
    JsonObject addMessage(JsonObject sender, String title, String body, String isRead) {
        String now = LocalDateTime.now().format(DATE);
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId(lists.get("messages"))));
        m.addProperty("title", nullText(title));
        m.addProperty("body", nullText(body));
        m.addProperty("sender_id", str(sender, "id"));
        m.addProperty("sender_name", str(sender, "name"));
        m.addProperty("sender_email", str(sender, "email"));
        m.addProperty("receiver_id", "1");
        m.addProperty("receiver_name", "null");
        m.addProperty("receiver_email", "null");
        m.addProperty("is_read", isRead == null || isRead.isBlank() ? "1" : isRead.trim());
        m.addProperty("is_global", "0");
        m.addProperty("created_at", now);
        m.addProperty("updated_at", now);
        m.addProperty("link", "null");
        m.addProperty("facebook", "null");
        m.addProperty("mobile", str(sender, "mobile"));
        m.addProperty("whatsapp", "null");
        m.addProperty("email", str(sender, "email"));
        lists.get("messages").add(0, m);
        return m.deepCopy();
    }

    // ---------------------------------------------------------------- other posts

    /** Keeps a posted order, ticket or search query (kind "orders", "tickets", "queries"). */
    JsonObject addPost(String kind, Map<String, String> fields, String accountId) {
        List<JsonObject> list = posts(kind);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(list.size() + 1));
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!e.getKey().equals("token")) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        o.addProperty("account_id", accountId == null ? "null" : accountId);
        o.addProperty("created_at", LocalDateTime.now().format(DATE));
        list.add(o);
        return o.deepCopy();
    }

    /** What was posted so far, oldest first (copies). */
    List<JsonObject> posted(String kind) {
        return copies(posts(kind));
    }

    private List<JsonObject> posts(String kind) {
        switch (kind) {
            case "orders":
                return orders;
            case "tickets":
                return tickets;
            case "queries":
                return queries;
            case "messages":
                return lists.get("messages");
            default:
                throw new IllegalArgumentException(kind);
        }
    }

    // ---------------------------------------------------------------- search

    /**
     * Title search over the sections named in the comma list, in that order. Section names are the
     * app's: jobs, news, events, departments, services (also "green"), eservices ("black"),
     * pservices ("blue": main store services) and store (sub-services). Each hit is a search
     * result {id, department_id, activity_type, title, name, image, updated_at}.
     */
    List<JsonObject> search(String query, String activity) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        if (q.isEmpty()) {
            return out;
        }
        Set<String> sections = new LinkedHashSet<>();
        for (String s : (activity == null || activity.isBlank() ? "jobs,news,green,store,blue,black,departments" : activity).split(",")) {
            switch (s.trim()) {
                case "green":
                    sections.add("services");
                    break;
                case "black":
                    sections.add("eservices");
                    break;
                case "blue":
                    sections.add("pservices");
                    break;
                case "all":
                    sections.addAll(List.of("jobs", "news", "services", "store", "pservices", "eservices", "departments"));
                    break;
                default:
                    sections.add(s.trim());
            }
        }
        for (String section : sections) {
            switch (section) {
                case "jobs":
                    hits(out, "jobs", q, "title", "jobs", "employer_id", "department_name", "department_logo", "updated_at", null);
                    break;
                case "news":
                    hits(out, "news", q, "title", "news", "dep_id", "dep_name", "dep_img", "ctd_at", null);
                    break;
                case "events":
                    hits(out, "events", q, "title", "events", "department_id", "department_name", "department_logo", "updated_at", null);
                    break;
                case "services":
                    hits(out, "services", q, "title", "services", "department_id", "department_name", "department_logo", "updated_at", null);
                    break;
                case "eservices":
                    hits(out, "eservices", q, "title", "eservices", "department_id", "department_name", "department_logo", "updated_at", null);
                    break;
                case "pservices":
                    hits(out, "pservices", q, "title", "pservices", "department_id", "department_name", "logo", "created_at", ContentStore::isMainService);
                    break;
                case "store":
                    hits(out, "pservices", q, "title", "store", "department_id", "department_name", "logo", "created_at", s -> !isMainService(s));
                    break;
                case "departments":
                    hits(out, "departments", q, "name", "departments", "id", "name", "logo", "updated_at", null);
                    break;
                default:
                    // A section the server does not know finds nothing.
            }
        }
        return out;
    }

    private void hits(List<JsonObject> out, String key, String q, String titleKey, String type, String depIdKey,
                      String nameKey, String imageKey, String updatedKey, Predicate<JsonObject> extra) {
        for (JsonObject o : lists.get(key)) {
            String title = str(o, titleKey);
            if (title == null || !title.toLowerCase(Locale.ROOT).contains(q) || (extra != null && !extra.test(o))) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", str(o, "id"));
            r.addProperty("department_id", nullText(str(o, depIdKey)));
            r.addProperty("activity_type", type);
            r.addProperty("title", title);
            r.addProperty("name", nullText(str(o, nameKey)));
            r.addProperty("image", nullText(str(o, imageKey)));
            r.addProperty("updated_at", nullText(str(o, updatedKey)));
            out.add(r);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private JsonObject find(String key, String id) {
        String want = id == null ? "" : id.trim();
        if (!want.isEmpty()) {
            for (JsonObject o : lists.get(key)) {
                if (want.equals(str(o, "id"))) {
                    return o;
                }
            }
        }
        throw ApiException.notFound("no such item in " + key + ": " + want);
    }

    /** A key's value as text: null when absent or JSON null; arrays and objects as JSON text. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A key's values: the elements of an array, or the one value. */
    static List<String> values(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return Collections.emptyList();
        }
        List<String> out = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    out.add(x.getAsString());
                }
            }
        } else if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** "0", empty or absent: no filter. */
    static boolean isAll(String id) {
        return id == null || id.isBlank() || id.trim().equals("0");
    }

    static String nullText(String s) {
        return s == null ? "null" : s;
    }

    static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long nextId(List<JsonObject> list) {
        long max = 1;
        for (JsonObject o : list) {
            max = Math.max(max, num(str(o, "id")));
        }
        return max + 1;
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list.size());
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }
}
